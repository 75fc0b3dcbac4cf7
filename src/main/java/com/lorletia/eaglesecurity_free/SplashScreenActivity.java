/*
 * Runs the launch screen: while a simulated percentage counts up, three chained background scans
 * list installed apps whose requested permissions include the camera, the microphone, or both, and
 * store each list on the AppDataStorage application object. A separate thread polls the volatile
 * scanFinished flag, which only the third scan sets, then opens ApplicationActivity or
 * MainActivity depending on first_launch and closes this screen. Apart from that, a process-wide
 * Timer periodically starts a worker thread that calls DBServerHelper's send methods and then
 * deletes from the logs table by is_send through DBHelper.
 */
package com.lorletia.eaglesecurity_free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.entity.App;
import com.lorletia.eaglesecurity_free.utils.DBHelper;
import com.lorletia.eaglesecurity_free.utils.DBServerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends EagleSecurityActivity {
    Activity mActivity;
    Boolean isReady = false;
    /**
     * The last scan's onPostExecute writes this on the UI thread, and the splash thread reads it
     * in a loop; volatile makes that write visible to the reader.
     */
    volatile Boolean scanFinished;
    /**
     * Counts follow-up scans launched so far. At 0, the finishing camera pass starts the
     * microphone pass. At 1, the microphone pass starts the combined pass. At 2, scanning is done.
     */
    int order = 0;
    /**
     * Running total of counted apps; it is not reset between passes, so the on-screen number keeps
     * growing across all three.
     */
    int count = 0;
    AppDataStorage app;
    DBServerHelper serverHelper;
    DBHelper dbHelper;
    // One upload timer for the process, so a new launch or a recreation of this screen adds none.
    static Timer uploadTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (AppDataStorage) getApplicationContext();
        // The lists belong to the application object, which outlives this activity, so lists from
        // an earlier run are emptied before isCalculated consults them.
        app.getMicApps().clear();
        app.getCameraApps().clear();
        app.getCameraAndMicApps().clear();
        mActivity = this;
        isReady = false;
        scanFinished = false;

        SharedPreferences sPref = getSharedPreferences("pref", MODE_PRIVATE);   //get shared preference
        // A missing key reads as 0, so the first launch stores 1.
        int launchCount = sPref.getInt("launch_count", 0);
        sPref.edit().putInt("launch_count", launchCount + 1).commit();

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_splash_activity);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.load_anim); //run animation
        anim.setFillAfter(true);
        View v = this.findViewById(R.id.load);
        v.startAnimation(anim);

        /*progress scan UI*/
        ProgressAsync progressAsync = new ProgressAsync();
        // Both tasks look up their TextViews in field initializers, so they must be constructed
        // after setContentView has inflated the layout.
        ScanAppTask scanAppTask = new ScanAppTask();

        progressAsync.execute();
        // Only the camera pass is started here; each pass's onPostExecute launches the next.
        scanAppTask.execute(android.Manifest.permission.CAMERA);

        //splash delay
        Thread t = new Thread(Splash_Runnable);
        t.start();
        int delay = 2000;
        TimerTask uploadTask = new UploadTimerTask();
        if (uploadTimer == null) {
            uploadTimer = new Timer();
            // First upload runs 2000 ms after the timer is created, then every 600000 ms, which is
            // ten minutes.
            uploadTimer.schedule(uploadTask, delay, 600000);
        }
    }

    Runnable Splash_Runnable = new Runnable() {
        public void run() {
            try {

                // Polls every 250 ms with no timeout, so navigation always waits for all three
                // scans.
                while (!scanFinished) {
                    Thread.sleep(250);
                }

                SharedPreferences sPref = getSharedPreferences("pref", MODE_PRIVATE);   //get shared preference

                // first_launch stays true until the label in TrackingTypeActivity, or "no" in the
                // dialog of ApplicationActivity, is clicked.
                if (sPref.getBoolean("first_launch", true)) {
                    startActivity(new Intent(SplashScreenActivity.this, ApplicationActivity.class));
                }
                else {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                }
                // Finishing drops the splash screen from the back stack, so back from the next
                // screen does not return here.
                finish();
            } catch (InterruptedException e) {
                // On interruption the wait ends without starting any next screen.
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies the same filter as ScanAppTask.doInBackground, but synchronously. It returns the
     * matching apps and adds one to count per match, with no duplicate check or delay. It stores
     * nothing on AppDataStorage.
     */
    List<App> refresh(TextView appCount, String ...permissions) {
        final PackageManager pm = getPackageManager();
        List<App> res = new ArrayList<App>();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_PERMISSIONS);
        for (ApplicationInfo applicationInfo : packages) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                List<String> per = new ArrayList<String>();
                for (String str : requestedPermissions)
                    per.add(str);
                // value counts how many of the wanted permissions the package requests, and an app
                // qualifies only when it requests all of them. For example, with CAMERA and
                // RECORD_AUDIO, an app requesting only CAMERA reaches 1 of 2 and is skipped.
                int value = 0;
                String permission = "";
                for (String str : permissions) {
                    if (per.contains(str))
                        value++;
                    // The label depends only on what was passed. A single CAMERA gives the camera
                    // text, a single RECORD_AUDIO gives the mic text, and anything else gives the
                    // combined text.
                    if (str.equals(android.Manifest.permission.CAMERA) && permissions.length == 1)
                        permission = getResources().getString(R.string.camera);
                    else if (str.equals(android.Manifest.permission.RECORD_AUDIO) && permissions.length == 1)
                        permission = getResources().getString(R.string.mic);
                    else
                        permission = getResources().getString(R.string.camera_and_mic);
                }
                if (value == permissions.length) {
                    res.add(new App(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString(),
                            packageInfo.applicationInfo.loadIcon(getPackageManager()), permission));
                    count++;
                }
            }
        }
        return res;
    }

    public class ProgressAsync extends AsyncTask<Void, Integer, Void> {

        TextView scan = (TextView) findViewById(R.id.scan);
        TextView process = (TextView) findViewById(R.id.process);

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each publishProgress; k = 42 shows the scan text followed
            // by 42%.
            scan.setText(getResources().getString(R.string.scan) + " " + values[0].toString() + "%");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Timed progress that is not tied to the scan: 100 steps of 30 to 79 ms each take
            // roughly 3 to 8 seconds.
            for (int k = 1; k <= 100; k++) {
                try {
                    Thread.sleep(30 + (long) (Math.random() * 50));
                    publishProgress(k);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the count reaches 100, the process label switches to the working text.
            process.setText(getResources().getString(R.string.working));
        }
    }

    private class ScanAppTask extends AsyncTask<String, Integer, Void> {

        /**
         * Looked up at construction, so each chained pass built in onPostExecute writes to the
         * same view.
         */
        TextView appCount = (TextView) findViewById(R.id.app_count);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String ...permissions) {
            // Runs off the UI thread, so results reach the screen only through publishProgress,
            // and the list is stored on the application object at the end.
            final PackageManager pm = getPackageManager();
            List<App> res = new ArrayList<App>();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_PERMISSIONS);
            for (ApplicationInfo applicationInfo : packages) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    List<String> per = new ArrayList<String>();
                    for (String str : requestedPermissions)
                        per.add(str);
                    int value = 0;
                    String permission = "";
                    for (String str : permissions) {
                        if (per.contains(str))
                            value++;
                        if (str.equals(android.Manifest.permission.CAMERA) && permissions.length == 1)
                            permission = getResources().getString(R.string.camera);
                        else if (str.equals(android.Manifest.permission.RECORD_AUDIO) && permissions.length == 1)
                            permission = getResources().getString(R.string.mic);
                        else
                            permission = getResources().getString(R.string.camera_and_mic);
                    }
                    if (value == permissions.length) {
                        res.add(new App(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString(),
                                packageInfo.applicationInfo.loadIcon(getPackageManager()), permission));
                        try {
                            // Pauses 10 to 19 ms per matched app, which spaces out the counter
                            // updates.
                            Thread.sleep((long)(10 + Math.random() * 10));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // An app is counted only if no earlier pass stored it, so each app counts
                        // once.
                        if (!isCalculated(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString()))
                            publishProgress(++count);
                    }
                }
            }

            // Stores this pass's list in the slot for its permission set. In the combined pass the
            // loop runs twice, setting the combined list both times.
            for (String str : permissions) {
                if (str.equals(android.Manifest.permission.CAMERA) && permissions.length == 1)
                    app.setCameraApps(res);
                else if (str.equals(android.Manifest.permission.RECORD_AUDIO) && permissions.length == 1)
                    app.setMicApps(res);
                else
                    app.setCameraAndMicApps(res);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer ...values) {
            super.onProgressUpdate(values);
            // The text is HTML so that the number renders in red after the danger text.
            appCount.setText(Html.fromHtml(getResources().getString(R.string.danger_app) + " <font color=#ff0000>" + values[0].toString() + "</font>"));
        }

        /**
         * Matches by display label, so two packages with the same label count once. Later passes
         * skip apps because the lists stored by earlier passes are checked here.
         */
        private boolean isCalculated(String appName) {
            for (App a : app.getMicApps()) {
                if (a.getApplicationName().equals(appName))
                    return true;
            }
            for (App b : app.getCameraApps()) {
                if (b.getApplicationName().equals(appName))
                    return true;
            }
            for (App c : app.getCameraAndMicApps()) {
                if (c.getApplicationName().equals(appName))
                    return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Each pass starts the next from here, so the three scans run one after another.
            if (order == 0) {
                order++;
                ScanAppTask scanAppTask = new ScanAppTask();
                scanAppTask.execute(android.Manifest.permission.RECORD_AUDIO);
            }
            else if (order == 1) {
                order++;
                ScanAppTask scanAppTask = new ScanAppTask();
                scanAppTask.execute(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
            }
            else {
                // Set only after the combined pass; this releases the splash thread's wait loop.
                scanFinished = true;
            }
        }
    }

    //this part all for sending data on server
    Runnable Send_Runnable = new Runnable() {
        public void run() {
            // Runs on a new thread per timer tick; the delete on logs happens only after both send
            // calls return.
            serverHelper.sendCell();
            serverHelper.sendLog();

            dbHelper.delete("logs", "is_send", "1");
        }
    };

    class UploadTimerTask extends TimerTask {
        @Override
        public void run() {
            // Helpers are rebuilt on every tick with the application context and stored in the
            // fields that Send_Runnable reads.
            serverHelper = new DBServerHelper(getApplicationContext());
            dbHelper = new DBHelper(getApplicationContext(), AppDataStorage.DATABASE_VERSION);

            Thread t = new Thread(Send_Runnable);
            t.start();
        }
    }
}
