/*
 * Lists installed apps that request the RECORD_AUDIO permission. A refresh click runs ScanAppTask.
 * onPreExecute disables the button, empties micApps and shows the progress bar, and doInBackground
 * calls refresh() to fill scannedApps. onPostExecute then moves those rows into micApps, clears
 * scannedApps and notifies the adapter. Only the two UI-thread callbacks change micApps, which the
 * adapter holds directly.
 */
package com.lorletia.eaglesecurity_free;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

public class MicModuleActivity extends EagleSecurityActivity {
    ListView appListView;
    List<App> micApps = new ArrayList<>();
    // Filled by the background scan; handed to micApps on the UI thread.
    List<App> scannedApps = new ArrayList<>();
    AppAdapter appAdapter;
    ProgressBar progressBar;
    Button refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mic_module_activity_layout);
        appListView = (ListView) findViewById(R.id.listView);
        // The adapter keeps micApps itself, so clear and addAll on it appear after
        // notifyDataSetChanged.
        appAdapter = new AppAdapter(getBaseContext(), 12, micApps);
        appListView.setAdapter(appAdapter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView serviceState = (TextView) findViewById(R.id.service_state);
        serviceState.setBackgroundColor(Color.RED);
        // The state label is set once here in red, and nothing in this class changes it.
        serviceState.setText("Остановлена");
        refresh = (Button) findViewById(R.id.refresh);
        refresh.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click needs a new task, because an AsyncTask instance executes only once.
                // onPreExecute disables the button before the scan starts, so scans do not
                // overlap.
                ScanAppTask task = new ScanAppTask();
                task.execute();
            }
        }));
    }

    // Collects installed apps that request microphone access
    void refresh() {
        // Runs on the AsyncTask's background thread. It only appends to scannedApps, which
        // micApps takes afterwards on the UI thread.
        PackageManager pm = getPackageManager();
        // The requested permissions are read per package through getPackageInfo below, not from
        // these ApplicationInfo entries.
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_PERMISSIONS);
        for (ApplicationInfo applicationInfo : packages) {
            PackageInfo packageInfo = null;
            // A package removed between the two calls throws NameNotFoundException, which is
            // printed. The null check below then skips that package.
            try {
                packageInfo = getPackageManager().getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (packageInfo == null) {
                continue;
            }

            String[] requestedPermissions = packageInfo.requestedPermissions;

            if (requestedPermissions != null) {
                // The loop does not stop at a match, so a package that lists RECORD_AUDIO twice
                // adds two rows. The label and icon are loaded here, on the background thread.
                for (int i = 0; i < requestedPermissions.length; i++) {
                    if (requestedPermissions[i]
                            .equals("android.permission.RECORD_AUDIO")) {
                        scannedApps.add(new App(packageInfo.applicationInfo
                                .loadLabel(getPackageManager()).toString(),
                                packageInfo.applicationInfo
                                        .loadIcon(getPackageManager()), ""));
                    }
                }
            }
        }
    }


    private class ScanAppTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            refresh.setEnabled(false);
            micApps.clear();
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
            refresh.setText("Обновить");
            progressBar.setVisibility(View.GONE);
            // Only now does the list take the rows found off the UI thread.
            micApps.addAll(scannedApps);
            scannedApps.clear();
            appAdapter.notifyDataSetChanged();

        }
    }
}
