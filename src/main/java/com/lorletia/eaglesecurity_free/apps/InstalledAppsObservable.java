/*
 * Lists apps that have a launcher activity through PackageManager and turns each into an AppInfo
 * emitted to subscribers. For every package it keeps only granted platform permissions and
 * resolves each through a PermissionRegistry loaded from assets. It then links the shared
 * AppRegistry record for that package and fills in signing, install-time and version data. apps
 * and appCount are reset on each scan and can be read afterwards.
 */
package com.lorletia.eaglesecurity_free.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.util.model.AppInfo;

import io.reactivex.Observer;

import java.util.LinkedList;
import java.util.List;

public class InstalledAppsObservable extends io.reactivex.Observable<com.lorletia.eaglesecurity_free.apps.AppInfo> {

    protected PackageManager packageManager;
    /**
     * Taken from the application singleton when the object is built, so records created during a
     * scan are shared with every other user of that registry.
     */
    protected AppRegistry appRegistry = EagleApp.getInstance().getAppRegistry();
    protected Context context;
    protected List<com.lorletia.eaglesecurity_free.apps.AppInfo> apps;
    /**
     * Holds the number of launcher activities found, not the number of apps emitted. Entries
     * skipped by the loop are still counted, and a package with two launcher activities counts
     * twice.
     */
    protected int appCount = 0;

    public InstalledAppsObservable(Context context) {
        super();
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    @Override
    protected void subscribeActual(Observer<? super com.lorletia.eaglesecurity_free.apps.AppInfo> callback) {

    }


    /**
     * The scan runs on each subscription and replaces apps with a new list, so two subscriptions
     * scan twice.
     */
    public io.reactivex.Observable<com.lorletia.eaglesecurity_free.apps.AppInfo> scanInstalledApps() {
        return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<com.lorletia.eaglesecurity_free.apps.AppInfo>) subscriber -> {

            apps = new LinkedList<>();


            com.lorletia.eaglesecurity_free.apps.AppInfo info;
            PackageInfo packageInfo = null;
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Get all launcher activities.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

            List<String> perms;
            PermissionRegistry permissionRegistry = new PermissionRegistry(context);

            // Set before any filtering: with 40 launcher entries of which 3 fail lookup, appCount
            // is 40 while 37 apps are emitted.
            appCount = list.size();
            for (ResolveInfo appInfo : list) {
                try {
                    // GET_PERMISSIONS fills requestedPermissions and requestedPermissionsFlags as
                    // parallel arrays, which the loop below indexes together.
                    packageInfo = getPackageManager().getPackageInfo(appInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                } catch (Exception ex) {
                    // The lookup failure is printed, and this entry is skipped while the loop goes
                    // on.
                    ex.printStackTrace();
                    packageInfo = null;
                }

                if (packageInfo == null) {
                    continue;
                } else {

                    try {
                        perms = new LinkedList<>();
                        List<String> filteredPerms = new LinkedList<>();

                        if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {

                            // Index i selects the same permission in both arrays. A permission is
                            // kept only when its granted flag is set and its name starts with
                            // "android.permission.", so a custom permission declared outside that
                            // namespace is dropped even when granted.
                            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {

                                // skip permissions that are not granted or not platform permissions
                                if (((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0)
                                        || !packageInfo.requestedPermissions[i].startsWith("android.permission.")) {
                                    continue;
                                }

                                perms.add(packageInfo.requestedPermissions[i]);
                            }
                        }

                        // The array length equals the number of filtered permissions. If the
                        // registry failed to load its JSON, findPermission throws here and the
                        // catch below skips this app.
                        PermissionInfo[] permissions = new PermissionInfo[perms.size()];
                        for (int i = 0; i < perms.size(); i++) {
                            permissions[i] = permissionRegistry.findPermission(perms.get(i));
                        }

                        final String packageName = packageInfo.packageName;
                        // The title is the launcher activity's label, which may differ from the
                        // application label.
                        String title = appInfo.activityInfo.loadLabel(packageManager).toString();

                        // Reusing the registry record keeps one record per package across scans
                        // and across launcher entries of the same package.
                        AppInfo existingApp = appRegistry.getOrCreate(title, packageName);

                        //load to app object

                        info = new com.lorletia.eaglesecurity_free.apps.AppInfo(permissions, null, existingApp);

                        // Runs before onNext so subscribers already see signing and install data
                        // on the emitted object.
                        fillPackageInfo(packageName, info);

                        apps.add(info);
                        subscriber.onNext(info);

                    } catch (Exception ex) {

                        // Any failure while building this app is printed and the app is neither
                        // stored nor emitted; the loop goes on with the next entry.
                        ex.printStackTrace();

                    }
                }
            }

            subscriber.onComplete();

        });

    }

    /**
     * Reads signing state, install and update times and version name into out. On Android P and
     * later, signing comes from signingInfo's APK content signers; earlier versions read the
     * signatures array. Signed means at least one signer or signature is present. An unknown
     * package leaves out with its defaults: unsigned, times 0 and version null.
     */
    protected void fillPackageInfo(String packageName, com.lorletia.eaglesecurity_free.apps.AppInfo out) {
        try {
            PackageManager pm = getPackageManager();
            int sdkVersion = Build.VERSION.SDK_INT;

            PackageInfo pac;


            ApplicationInfo ai;

            if (sdkVersion >= Build.VERSION_CODES.P) {
                pac = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

                boolean hasCert = (pac.signingInfo != null && pac.signingInfo.getApkContentsSigners() != null && pac.signingInfo.getApkContentsSigners().length > 0);
                out.setSigned(hasCert);


                out.setFirstInstallTime(pac.firstInstallTime);
                out.setLastUpdateTime(pac.lastUpdateTime);
                out.setVersionName(pac.versionName);
                ai = pac.applicationInfo;
            } else {
                pac = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                boolean hasCert = (pac.signatures != null && pac.signatures.length > 0);
                out.setSigned(hasCert);


                out.setFirstInstallTime(pac.firstInstallTime);
                out.setLastUpdateTime(pac.lastUpdateTime);
                out.setVersionName(pac.versionName);
                ai = pac.applicationInfo;
            }


            out.setDataDir(ai.dataDir);

        } catch (PackageManager.NameNotFoundException nnfe) {

        }
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    public int getAppCount() {
        return appCount;
    }
}
