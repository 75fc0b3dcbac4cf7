/*
 * Fills a spinner with permission filters, with an "all" entry first. It then scans the installed
 * apps and, once that scan is complete, reads the known apps from the registry, all subscribed on
 * an IO thread. group merges the two lists, copying categories onto matching installed apps and
 * ordering them. The result replaces apps on the main thread before show renders it. show runs
 * again on each spinner selection and rebuilds the adapter from the current apps and filter.
 */
package com.lorletia.eaglesecurity_free.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.lorletia.eaglesecurity_free.DebugLog;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.permission.PermissionFilters;
import com.lorletia.eaglesecurity_free.apps.AppCategory;
import com.lorletia.eaglesecurity_free.apps.AppInfo;
import com.lorletia.eaglesecurity_free.apps.AppRegistry;
import com.lorletia.eaglesecurity_free.apps.InstalledAppsObservable;
import com.lorletia.eaglesecurity_free.util.applist.AppListAdapters;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Installed apps with their granted permissions, dangerous ones first (categories from the app
 * server's list), narrowed by a permission filter.
 */
public class AppListActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Sort order of categories: black, then default, then white. A category missing from this list
     * has index -1 and sorts before all of them.
     */
    static final List<AppCategory> GROUPS = Arrays.asList(AppCategory.BLACK_CATEGORY, AppCategory.DEFAULT_CATEGORY, AppCategory.WHITE_CATEGORY);
    List<AppInfo> apps = new ArrayList<>();
    ListView list;
    Spinner filter;
    Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        list = findViewById(R.id.appList);
        filter = findViewById(R.id.filter);
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.filter_all));
        for (PermissionFilters.PermissionFilter f : PermissionFilters.getFilters(this))
            labels.add(f.label);
        filter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        filter.setOnItemSelectedListener(this);
        AppRegistry registry = EagleApp.getInstance().getAppRegistry();
        // toList waits for the whole scan before the registry is read, so group runs only once
        // both lists are complete.
        loading = new InstalledAppsObservable(this).scanInstalledApps().toList()
                .flatMap(installed -> registry.loadApps().toList().map(known -> group(installed, known)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(grouped -> {
                    // Until this arrives, apps is empty, so a selection event that fires earlier
                    // shows an empty list.
                    apps = grouped;
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    show();
                }, DebugLog::e);
    }

    static List<AppInfo> group(List<AppInfo> installed, List<AppInfo> known) {
        // Every pair is compared by package name, so the cost grows with installed times known. If
        // a package appears twice in known, the later entry's category wins.
        for (AppInfo k : known)
            for (AppInfo app : installed)
                if (app.getPackageName().equals(k.getPackageName()))
                    app.setCategory(k.getCategory());
        // Collections.sort is stable, so apps in the same category keep their scan order. For
        // example, categories white, black, default give indices 2, 0, 1 and sort to black,
        // default, white.
        Collections.sort(installed, (a, b) -> GROUPS.indexOf(a.getCategory()) - GROUPS.indexOf(b.getCategory()));
        return installed;
    }

    void show() {
        // A null filter shows every app, because the check below accepts all apps when f is null.
        PermissionFilters.PermissionFilter f = PermissionFilters.findFilterByLabel((CharSequence) filter.getSelectedItem());
        List<AppInfo> shown = new ArrayList<>();
        for (AppInfo app : apps)
            if (f == null || app.hasAnyPermission(f.permissions))
                shown.add(app);
        list.setAdapter(AppListAdapters.create(this, shown));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onDestroy() {
        // Cancels the scan if it is still running, so the subscriber never updates a destroyed
        // screen.
        loading.dispose();
        super.onDestroy();
    }
}
