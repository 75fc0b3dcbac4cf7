package com.lorletia.eaglesecurity_free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: starts the local server stand-in behind the server settings,
 * opens a screen of the app under Robolectric the way the launcher does, runs the main looper,
 * follows the screens the app opens by itself, then prints the texts on the last screen and
 * writes a PNG of it.
 * -Dstart=old|new picks a program's launcher entry from the manifest; any other value names an
 * activity class, relative to the package (".SettingsActivity", ".activity.MainActivity").
 * -Dseconds=N runs the looper for N seconds (default 12); -Dpng=FILE names the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int port = new localserver.LocalServer().start(0);
        String local = "http://127.0.0.1:" + port;
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
                .putString("server_url", local + "/appserver/rest/")
                .putString("unwiredlabs_url", local + "/v2/process.php")
                .putString("yandex_url", local + "/geolocation").commit();
        String start = System.getProperty("start", "old");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String pkg = "com.lorletia.eaglesecurity_free";
        String name = pkg + (start.startsWith(".") ? start : "." + start);
        if (start.equals("old") || start.equals("new")) {
            List<ResolveInfo> entries = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent.setPackage(pkg), 0);
            name = entries.get(start.equals("old") ? 0 : 1).activityInfo.name;
        }
        intent.setClassName(pkg, name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 12);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("opens " + next.getComponent().getClassName());
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
            Thread.sleep(50);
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
