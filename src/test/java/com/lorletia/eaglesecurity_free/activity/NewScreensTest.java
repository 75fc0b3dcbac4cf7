/*
 * Robolectric tests for the screens reached from the newer program's drawer, marks and services:
 * FAQ, app list, locks, hint, subscription and about. Each test gets a fresh LocalServer on a free
 * port; its address is written into the "pref" preferences before the test and the server is
 * stopped after. await() runs the main looper until a condition holds, for at most about 4 s.
 * launcher() registers a launcher entry without installing its package, so a test can decide
 * whether that package really exists.
 */
package com.lorletia.eaglesecurity_free.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.AboutActivity;
import com.lorletia.eaglesecurity_free.FaqActivity;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.apps.AppInfo;
import com.lorletia.eaglesecurity_free.security.mark.RoamingMark;
import com.lorletia.eaglesecurity_free.security.service.MicLockService;
import com.lorletia.eaglesecurity_free.util.DeviceAdminHelper;
import com.lorletia.eaglesecurity_free.util.EagleDeviceAdmin;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;
import com.lorletia.eaglesecurity_free.util.hints.Hint;
import com.lorletia.eaglesecurity_free.util.hints.HintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the newer program's drawer, services, marks and main screen open, each with its content. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    /**
     * JUnit builds a new instance for every test, so each test has its own server and application
     * reference.
     */
    LocalServer server = new LocalServer();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        // start(0) returns the port that was picked; the URL ends in /appserver/rest/.
        app.getSharedPreferences("pref", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + server.start(0) + "/appserver/rest/").commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling plus 20 ms sleeps. The closing assert checks once more, so a
        // condition that becomes true during the last round still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String shown(Activity a) {
        // Works for screens whose content view is a single TextView, such as the hint and
        // subscription screens.
        return ((TextView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void faqShowsTheServersListInTheHintLanguage() throws Exception {
        // A single FAQ entry, given in English and in Russian.
        server.faq("What does the app check?", "Whether the tower is real.", "Что проверяет приложение?", "Настоящая ли вышка.");
        Activity faq = Robolectric.buildActivity(FaqActivity.class, new Intent(app, FaqActivity.class)).setup().get();
        android.widget.LinearLayout list = faq.findViewById(R.id.faqList);
        await(() -> list.getChildCount() == 2);
        assertEquals("What does the app check?", ((TextView) list.getChildAt(0)).getText().toString());
        // Switches the locale for screens built afterwards. The second FaqActivity has no intent
        // and should list the Russian text.
        RuntimeEnvironment.setQualifiers("ru");
        Activity ru = Robolectric.buildActivity(FaqActivity.class).setup().get();
        android.widget.LinearLayout ruList = ru.findViewById(R.id.faqList);
        await(() -> ruList.getChildCount() == 2);
        assertEquals("Что проверяет приложение?", ((TextView) ruList.getChildAt(0)).getText().toString());
    }

    /** A launcher entry of the package, with the package's info to install. */
    PackageInfo launcher(String pkg, String label, String[] permissions, int... flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // requestedPermissions and requestedPermissionsFlags are parallel arrays. The flags are
        // varargs, so passing none gives an empty array.
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = flags;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.activityInfo.nonLocalizedLabel = label;
        // Only the resolve entry for MAIN/LAUNCHER is added here; installing the returned
        // PackageInfo is left to the caller. The label is set on the activity, not on the
        // application.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return info;
    }

    @Test
    public void appListPutsDangerousAppsFirstAndFiltersByPermission() throws Exception {
        // The flags line up with the permissions: CAMERA granted, READ_SMS with flag 0,
        // com.spy.OWN granted.
        PackageInfo spy = launcher("com.spy", "Spy", new String[]{"android.permission.CAMERA", "android.permission.READ_SMS", "com.spy.OWN"},
                PackageInfo.REQUESTED_PERMISSION_GRANTED, 0, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        spy.versionName = "2.1";
        spy.firstInstallTime = 1_000_000_000_000L;
        spy.lastUpdateTime = 1_500_000_000_000L;
        shadowOf(app.getPackageManager()).installPackage(spy);
        // a launcher entry whose package is gone, and an app that only sends SMS
        launcher("com.gone", "Gone", null);
        shadowOf(app.getPackageManager()).installPackage(
                launcher("com.texter", "Texter", new String[]{"android.permission.SEND_SMS"}, PackageInfo.REQUESTED_PERMISSION_GRANTED));
        // The server gives Spy the black category and this app's own package the white one.
        server.app("Spy", "com.spy", "BLACK_CATEGORY").app("Security", app.getPackageName(), "WHITE_CATEGORY");

        AppListActivity a = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.appList);
        await(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Spy", text(row, R.id.appName));
        assertEquals(app.getColor(R.color.red), ((TextView) row.findViewById(R.id.appName)).getCurrentTextColor());
        // Only "Camera" appears as the caption, not READ_SMS (flag 0) and not the package's own
        // permission.
        assertEquals("Camera", text(row, R.id.appPermissionsCaption));
        assertEquals(TimeFormatter.formatDateTime(spy.firstInstallTime), text(row, R.id.input_firstInstall));
        assertEquals(TimeFormatter.formatDateTime(spy.lastUpdateTime), text(row, R.id.input_lastUpdate));
        // The white-listed app itself ends up last in the list.
        assertEquals("WHITE_CATEGORY", ((AppInfo) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getCategory().getName());
        assertEquals("", new AppInfo(null, null, null).getPermissionsText());

        Spinner filter = a.findViewById(R.id.filter);
        // Index 2 is the camera filter (checked at the next assert). The idle lets the spinner's
        // selection listener run.
        filter.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.filter_camera), filter.getSelectedItem());
        assertEquals(1, list.getAdapter().getCount());
        // Index 6 is the SMS filter; it keeps only Texter, whose one permission is SEND_SMS.
        filter.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.filter_sms), filter.getSelectedItem());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Texter", text(list.getAdapter().getView(0, null, list), R.id.appName));
    }

    @Test
    public void locksScreenBlocksCameraAsAdminAndLocksTheMicUnderItsNotification() throws Exception {
        // DeviceAdminHelper is a singleton and is given the application as its context before the
        // screen uses it.
        com.lorletia.eaglesecurity_free.util.DeviceAdminHelper.getInstance().setContext(app);
        MicLockService service = Robolectric.setupService(MicLockService.class);
        // The screen's bind to MicLockService returns this instance's binder, so the test can ask
        // the same service isLocked().
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MicLockService.class), service.onBind(null));
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        assertEquals(a.getString(R.string.admin_inactive), text(root, R.id.adminStatus));
        assertFalse(a.cameraSwitch.isEnabled());

        // The test stands in for the system dialog: it checks the request, makes the admin active
        // in the shadow, then returns RESULT_OK.
        a.findViewById(R.id.btnAdmin).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(app, EagleDeviceAdmin.class);
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.admin_active), text(root, R.id.adminStatus));
        a.cameraSwitch.performClick();
        assertTrue(dpm.getCameraDisabled(admin));
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Silent mode is checked through AudioManager's ringer mode, both ways.
        DeviceAdminHelper.getInstance().setSilentMode(true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        DeviceAdminHelper.getInstance().setSilentMode(false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Times taken before and after the click bracket the lock's start; the title check accepts
        // an end time based on either one.
        long clicked = System.currentTimeMillis();
        a.micSwitch.performClick();
        long locked = System.currentTimeMillis();
        assertEquals(MicLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(service.isLocked());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notification 101 must appear while the microphone is muted, and its tap intent must open
        // AdminActivity.
        await(() -> audio.isMicrophoneMute() && shadowOf(nm).getNotification(101) != null);
        Notification note = shadowOf(nm).getNotification(101);
        assertEquals(AdminActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        // The test unmutes from outside, then waits until the microphone is muted again and the
        // notification has text.
        Thread.sleep(1100);
        audio.setMicrophoneMute(false);
        await(() -> audio.isMicrophoneMute() && shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT) != null);
        // the lock's end, one hour after the click
        String until = shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // The title is passed as the assert's message so a failure shows it.
        assertTrue(until, Arrays.asList(clicked, locked).stream().anyMatch(t -> until.endsWith(TimeFormatter.formatTime(new Date(t + AdminActivity.LOCK_SPAN)))));

        // A second click ends the lock: the microphone is unmuted, notification 101 is removed and
        // the switch is unchecked.
        a.micSwitch.performClick();
        await(() -> !audio.isMicrophoneMute() && shadowOf(nm).getNotification(101) == null);
        assertFalse(service.isLocked());
        assertFalse(a.micSwitch.isChecked());
    }

    @Test
    public void micLockedAgainIsRestartedWhenDestroyed() throws Exception {
        MicLockService service = Robolectric.setupService(MicLockService.class);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The first lock is ended before the second begins, so destroying the service happens
        // during the second lock, with 60000 as its third argument.
        service.lockMicrophone(true, audio, 300);
        service.unlockMicrophone();
        service.lockMicrophone(true, audio, 60000);
        service.onDestroy();
        // The restart request is the first broadcast sent.
        assertEquals("RestartMicLockService", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Ends the lock so the microphone is unmuted again by the end of the test.
        service.unlockMicrophone();
        await(() -> !audio.isMicrophoneMute());
    }

    @Test
    public void markHintOpensItsScreenAndHiddenHintsAreKept() throws Exception {
        // The subscription screen serves only as an activity context for the adapter's row.
        Activity host = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        View row = new com.lorletia.eaglesecurity_free.util.MarkAdapter(host, Arrays.asList(new RoamingMark()))
                .getView(0, null, new ListView(host));
        row.findViewById(R.id.markTitle).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The hint screen is built from the exact intent that the mark's tap started.
        Activity hint = Robolectric.buildActivity(HintActivity.class, opened).setup().get();
        assertEquals("Roaming", hint.getTitle().toString());
        assertTrue(shown(hint).startsWith("Unexpected roaming"));

        Hint roaming = (Hint) opened.getSerializableExtra("hint");
        HintManager.getInstance().hideHint(roaming);
        // An anonymous subclass with an instance initializer can call restoreHiddenHints and read
        // hiddenHints from inside, reading back what hideHint stored for the roaming hint.
        new HintManager() {{
            restoreHiddenHints();
            assertEquals(Arrays.asList("mark:RoamingMark"), hiddenHints);
        }};
        // A hint screen started without a hint finishes at once.
        assertTrue(Robolectric.buildActivity(HintActivity.class, new Intent(app, HintActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void subscriptionAnswersNotSubscribedAndAboutShows() {
        SubscriptionActivity s = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(s.getString(R.string.subscription_none), shown(s));
        s.finish();
        // Finishing without setting a result leaves RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(text(about.findViewById(android.R.id.content), R.id.version).endsWith("1.0"));
    }
}
