package com.lorletia.eaglesecurity_free;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: starts the local server stand-in behind the server settings,
 * opens a screen of the app under Robolectric the way the launcher does, runs the main looper,
 * follows the screens the app opens by itself, then prints the texts on the last screen and
 * writes a PNG of it.
 * -Dstart=old|new picks a program's launcher entry from the manifest; any other value names an
 * activity class, relative to the package (".SettingsActivity", ".activity.MainActivity").
 * -Dcells=... gives the phone cells (see phone()); -Dapps=... installs apps (see install());
 * -Dserver=FILE loads what the servers know (see LocalServer.load); -Dclick=id,id... clicks those
 * views, dialog buttons or menu items in turn (by id name) as a user would, and a device-admin
 * request is accepted; -Dseconds=N runs the looper for N seconds before and after each
 * click (default 12); -Dpng=FILE names the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private Activity activity;

    @Test
    public void start() throws Exception {
        localserver.LocalServer server = new localserver.LocalServer();
        if (!System.getProperty("server", "").isEmpty()) {
            server.load(java.nio.file.Paths.get(System.getProperty("server")));
        }
        int port = server.start(0);
        String local = "http://127.0.0.1:" + port;
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pref", 0).edit()
                .putString("server_url", local + "/appserver/rest/")
                .putString("unwiredlabs_url", local + "/v2/process.php")
                .putString("yandex_url", local + "/geolocation").commit();
        String pkg = "com.lorletia.eaglesecurity_free";
        // The user answers yes to each permission the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        phone(app, System.getProperty("cells", ""));
        install(app, System.getProperty("apps", ""));
        // Each service is one instance, which bindService and startService both reach.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(pkg, info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    intent.getComponent(), service(intent).get().onBind(intent));
        }
        String start = System.getProperty("start", "old");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String name = pkg + (start.startsWith(".") ? start : "." + start);
        if (start.equals("old") || start.equals("new")) {
            List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(intent.setPackage(pkg), 0);
            name = entries.get(start.equals("old") ? 0 : 1).activityInfo.name;
        }
        intent.setClassName(pkg, name);
        activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        run(Integer.getInteger("seconds", 12));
        for (String click : System.getProperty("click", "").split(",")) {
            if (!click.isEmpty()) {
                System.out.println("clicks " + click);
                click(click, pkg);
                run(Integer.getInteger("seconds", 12));
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    /** Runs the main looper, opening the screens and starting the services that the app asks for. */
    private void run(int seconds) throws Exception {
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(next.getAction())) {
                // The user accepts: the admin named in the request becomes active.
                System.out.println("activates the device admin");
                shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(
                        next.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
            } else if (next != null && next.getComponent() != null) {
                System.out.println("opens " + next.getComponent().getClassName());
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent() != null) {
                System.out.println("starts " + started.getComponent().getClassName());
                service(started).startCommand(0, 1);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Clicks the view of that id name, in the dialog on the screen if one shows (button1, button2
     * and button3 are its buttons), else on the screen; an id that no view has picks that item of
     * the options menu.
     */
    private void click(String name, String pkg) {
        int id = app.getResources().getIdentifier(name, "id", pkg);
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null ? view : activity.findViewById(id);
        if (view != null) {
            view.performClick();
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
    }

    /**
     * Installs the apps of -Dapps, e.g. "org.snap:Snapper:CAMERA+ACCESS_FINE_LOCATION" (package,
     * label, android.permission names): each has a launcher activity and its permissions granted.
     */
    private static void install(Application app, String apps) {
        for (String entry : apps.isEmpty() ? new String[0] : apps.split(",")) {
            String[] p = entry.split(":");
            String[] permissions = p.length > 2 ? p[2].split("\\+") : new String[0];
            PackageInfo info = new PackageInfo();
            info.packageName = p[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p[0];
            info.applicationInfo.nonLocalizedLabel = p[1];
            info.requestedPermissions = new String[permissions.length];
            info.requestedPermissionsFlags = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                info.requestedPermissions[i] = "android.permission." + permissions[i];
                info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
            ShadowPackageManager packages = shadowOf(app.getPackageManager());
            packages.installPackage(info);
            ComponentName launcher = new ComponentName(p[0], p[0] + ".Main");
            packages.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(launcher, filter);
        }
    }

    private ServiceController<? extends Service> service(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
        }
        return services.get(name);
    }

    /**
     * Gives the phone the cells of -Dcells, e.g. "lte:250:99:7700:123456,gsm:250:99:31:4242"
     * (type:mcc:mnc:tac or lac:cell id, then optionally LTE's PCI or GSM's BSIC); the first is the
     * serving cell and names the operator.
     */
    private static void phone(Application app, String cells) {
        if (cells.isEmpty()) {
            return;
        }
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        List<CellInfo> infos = new ArrayList<>();
        for (String cell : cells.split(",")) {
            String[] p = cell.split(":");
            int area = Integer.parseInt(p[3]);
            int id = Integer.parseInt(p[4]);
            int local = p.length > 5 ? Integer.parseInt(p[5]) : Integer.MAX_VALUE;
            if (infos.isEmpty()) {
                phone.setNetworkOperator(p[1] + p[2]);
                phone.setSimOperator(p[1] + p[2]);
                GsmCellLocation location = new GsmCellLocation();
                location.setLacAndCid(area, id);
                phone.setCellLocation(location);
            }
            infos.add(p[0].equals("lte")
                    ? CellInfoLteBuilder.newBuilder().setRegistered(infos.isEmpty()).setCellIdentity(CellIdentityLteBuilder
                            .newBuilder().setMcc(p[1]).setMnc(p[2]).setTac(area).setCi(id).setPci(local).build()).build()
                    : CellInfoGsmBuilder.newBuilder().setRegistered(infos.isEmpty()).setCellIdentity(CellIdentityGsmBuilder
                            .newBuilder().setMcc(p[1]).setMnc(p[2]).setLac(area).setCid(id).setBsic(local).build()).build());
        }
        phone.setAllCellInfo(infos);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
