/*
 * Lists installed apps that request the camera permission and lets the user hold the camera open.
 * A refresh click runs ScanAppTask: onPreExecute empties the shown list and disables refresh,
 * refresh() scans packages on the background thread into scannedApps, and onPostExecute moves
 * those into the adapter's list. Start opens and locks the camera, and stop unlocks and releases
 * it. Each of them flips the state label's color and text and which button is enabled, and
 * onDestroy releases a camera still held.
 */
package com.lorletia.eaglesecurity_free;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.adapter.AppAdapter;
import com.lorletia.eaglesecurity_free.entity.App;

import java.util.ArrayList;
import java.util.List;

public class CameraModuleActivity extends EagleSecurityActivity {

    ListView appListView;

    /**
     * The adapter's backing list. It is only changed on the UI thread.
     */
    List<App> cameraApps = new ArrayList<App>();

    // Filled by the background scan; handed to cameraApps on the UI thread.
    List<App> scannedApps = new ArrayList<App>();

    AppAdapter appAdapter;

    /**
     * Null until start opens a camera. It then holds the instance that stop and onDestroy release.
     */
    Camera camera;

    ProgressBar progressBar;

    Button refresh;
    Button startServiceButton;
    Button stopServiceButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_module_activity_layout);

        appListView = (ListView) findViewById(R.id.listView);
        appAdapter = new AppAdapter(getBaseContext(), 12, cameraApps);
        appListView.setAdapter(appAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        TextView serviceState = (TextView) findViewById(R.id.service_state);
        // Starts in the stopped state, with the same red color and text the stop handler sets.
        serviceState.setBackgroundColor(Color.RED);
        serviceState.setText("Остановлена");

        startServiceButton = (Button) findViewById(R.id.start_service);
        stopServiceButton = (Button) findViewById(R.id.stop_service);

        refresh = (Button) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScanAppTask task = new ScanAppTask();
                // A new task is made per click because an AsyncTask runs only once. onPreExecute
                // runs inside execute on the UI thread and disables refresh until onPostExecute,
                // so a second scan cannot start meanwhile.
                task.execute();
            }
        });

        startServiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Camera.open returns null when there is no back-facing camera, which makes
                    // lock throw, and it throws a RuntimeException when the camera is busy. Either
                    // way the catch skips the rest, leaving the label and buttons in the stopped
                    // state.
                    camera = Camera.open();
                    camera.lock();

                    TextView serviceState = (TextView) findViewById(R.id.service_state);
                    serviceState.setBackgroundColor(Color.GREEN);
                    serviceState.setText("Работает");

                    stopServiceButton.setEnabled(true);
                    startServiceButton.setEnabled(false);

                } catch (RuntimeException e) {

                }

            }

        });

        stopServiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // If no camera was ever opened, camera is null and this call throws. The catch
                    // then skips the state change below.
                    camera.unlock();
                    camera.release();

                    TextView serviceState = (TextView) findViewById(R.id.service_state);
                    serviceState.setBackgroundColor(Color.RED);
                    serviceState.setText("Остановлена");

                    stopServiceButton.setEnabled(false);
                    startServiceButton.setEnabled(true);

                } catch (RuntimeException e) {

                }

            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The held camera goes with the screen; a new screen starts in the stopped state.
        if (camera != null)
            camera.release();
    }

    /**
     * Runs on the background thread and only appends to scannedApps. Clearing cameraApps, filling
     * it and notifying the adapter happen on the UI thread in onPreExecute and onPostExecute.
     */
    void refresh() {

        PackageManager pm = getPackageManager();
        // GET_PERMISSIONS is passed again to getPackageInfo below because requestedPermissions is
        // read from PackageInfo, not ApplicationInfo.
        List<ApplicationInfo> packages = pm.getInstalledApplications(
                PackageManager.GET_PERMISSIONS);

        for (ApplicationInfo applicationInfo : packages) {

            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(
                        applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // the package may have been removed since the list was taken
            if (packageInfo == null) {
                continue;
            }

            String permissions[] = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {

                    // Exact string match against the manifest permission name. An app is added
                    // once per matching entry, with an empty string as the third App argument.
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        scannedApps.add(new App(packageInfo.applicationInfo
                                .loadLabel(getPackageManager()).toString(),
                                packageInfo.applicationInfo.loadIcon(getPackageManager()), ""));

                    }
                }
            }
        }
    }

    private class ScanAppTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            refresh.setEnabled(false);
            // Clearing and notifying first makes the list show empty while the progress bar is
            // visible.
            cameraApps.clear();
            appAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            refresh();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            refresh.setEnabled(true);
            // Sets the button text after each scan. Before the first scan the button shows the
            // layout's text.
            refresh.setText("Обновить");

            progressBar.setVisibility(View.GONE);
            // The list takes the new items only here, after the scan has finished.
            cameraApps.addAll(scannedApps);
            scannedApps.clear();
            appAdapter.notifyDataSetChanged();

        }
    }

}
