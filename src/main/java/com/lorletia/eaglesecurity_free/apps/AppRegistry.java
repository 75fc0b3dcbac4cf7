/*
 * Keeps an in-memory list of model app records, looked up by their url (package name), and loads a
 * categorized app list through AppListTask. getOrCreate adds new records to the list. Records that
 * loadApps creates for unknown packages are not added, and loadApps copies version bounds onto any
 * cached record it finds.
 */
package com.lorletia.eaglesecurity_free.apps;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.util.model.AppInfo;
import com.lorletia.eaglesecurity_free.util.task.AppListTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AppRegistry {

    protected List<AppInfo> apps;


    public AppRegistry() {
        EagleApp.getInstance().isOnline();
        apps = new ArrayList<>();
    }

    /**
     * A package already in the list reuses the first matching record; otherwise a new record is
     * created and appended, so later calls for the same package return that same object.
     */
    public AppInfo getOrCreate(String appName, String packageName) {
        AppInfo result = this.findByPackage(packageName);

        if (result == null) {
            result = createApp(appName, packageName);
            apps.add(result);
        }

        return result;
    }


    /**
     * Linear scan comparing each cached url with packageName. Cached records get their url from
     * createApp; returns null when there is no match.
     */
    public AppInfo findByPackage(String packageName) {

        for (AppInfo info : apps) {
            if (info.getUrl().equals(packageName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Loads the application list and emits every entry with its category.
     */
    public io.reactivex.Observable<com.lorletia.eaglesecurity_free.apps.AppInfo> loadApps() {

        // The body runs on each subscription. task.get() is called right after execute(), so the
        // thread that subscribes waits for the task's result before anything is emitted.
        return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<com.lorletia.eaglesecurity_free.apps.AppInfo>) subscriber -> {
            AppListTask task = new AppListTask();
            task.execute();
            try {

                List<AppInfo> fullList = task.get();

                if (fullList != null) {
                    for (AppInfo customInfo : fullList) {
                        // Known packages reuse the cached record, and setting min and max version
                        // on it changes the shared object that other callers hold.
                        AppInfo appInfo = findByPackage(customInfo.getUrl());

                        if (appInfo == null) {
                            appInfo = createApp(customInfo.getLabel(), customInfo.getUrl());
                        }
                        appInfo.setMinVersion(customInfo.getMinVersion());
                        appInfo.setMaxVersion(customInfo.getMaxVersion());

                        com.lorletia.eaglesecurity_free.apps.AppInfo info = new com.lorletia.eaglesecurity_free.apps.AppInfo(null, null, appInfo);
                        // The fetched entry's type string decides the category; an unknown or null
                        // type falls back to DEFAULT_CATEGORY.
                        info.setCategory(AppCategory.fromName(customInfo.getType()));

                        subscriber.onNext(info);
                    }

                }
            } catch (InterruptedException | ExecutionException ex) {

            }
            // Reached both after success and after an interrupted or failed task, whose exception
            // is swallowed, so subscribers always see normal completion, possibly with no items.
            subscriber.onComplete();

        });

    }

    /**
     * Builds a record with both version bounds at 0 and does not add it to the cached list.
     */
    public AppInfo createApp(String label, String packageName) {
        AppInfo app = new AppInfo();
        app.setLabel(label);
        app.setUrl(packageName);
        app.setMaxVersion(0);
        app.setMinVersion(0);

        return app;
    }


}
