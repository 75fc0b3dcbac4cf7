/*
 * Builds the adapter for the app list: create returns an anonymous AppListAdapter over AppInfo
 * rows using the app_list_item_permissions layout. bindItem casts each item to AppInfo and hands
 * it to bindView. bindView fills the name, icon, version, package, install and update times and
 * the signature box. It then calls bindPermissions, which shortens the permission list to 20
 * entries when longer and adds a button that toggles between the short and full lists. A second
 * button opens the system settings page for the app.
 */
package com.lorletia.eaglesecurity_free.util.applist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.apps.AppCategory;
import com.lorletia.eaglesecurity_free.apps.AppInfo;
import com.lorletia.eaglesecurity_free.apps.PermissionInfo;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;

import java.util.LinkedList;
import java.util.List;

public class AppListAdapters {

    public static AppListAdapter<AppInfo> create(Context context, List<AppInfo> apps){
        return new AppListAdapter<AppInfo>(context, apps, R.layout.app_list_item_permissions) {

            private void bindPermissions(final TextView tvPermissions, final Button btnMore, final AppInfo app){
                String permsString = "";
                // Up to 20 permissions show in full and the toggle button is hidden. More than 20
                // show the first 20 plus a count line.
                if(app.getPermissions().size() <= 20){
                    tvPermissions.setText(app.getPermissionsText());
                    btnMore.setVisibility(View.GONE);
                } else {
                    List<PermissionInfo> shortList = new LinkedList<>();
                    List<PermissionInfo> perms = app.getPermissions();
                    // Walks the whole list but keeps only indexes 0 to 19.
                    for(int i =0; i < perms.size(); i++){
                        if(i < 20)
                            shortList.add(perms.get(i));
                    }

                    permsString = AppInfo.joinPermissions(shortList);
                    // For example, 25 permissions give the first 20 joined, then and_N_more
                    // formatted with 5.
                    permsString += "\n" + String.format(AppListAdapters.resolveString(R.string.and_N_more), perms.size() - 20);
                    // A final copy, so the click listener can restore the short text.
                    final String fPerms = permsString;
                    tvPermissions.setText(permsString);
                    btnMore.setOnClickListener(new View.OnClickListener() {
                        // Toggle state lives in this listener, and each bind sets a new listener.
                        // Every rebind therefore starts collapsed, with the text view showing the
                        // short list.
                        private boolean collapsed = true;

                        @Override
                        public void onClick(View view) {
                            if(collapsed){
                                btnMore.setText(AppListAdapters.resolveString(R.string.common_collapse));
                                tvPermissions.setText(app.getPermissionsText());
                                collapsed=false;
                            } else {
                                btnMore.setText(AppListAdapters.resolveString(R.string.all_permissions));
                                tvPermissions.setText(fPerms);
                                collapsed=true;
                            }
                        }
                    });
                }

            }

            protected View bindView(View view, final AppInfo app) {
                TextView tvAppName = view.findViewById(R.id.appName);
                TextView tvPermissions = view.findViewById(R.id.appPermissionsCaption);
                ImageView imageIcon = view.findViewById(R.id.itemIcon);
                Button btnMorePerms = view.findViewById(R.id.btnAllPermissions);
                Button btnOpenInfo = view.findViewById(R.id.btnAppInfo);
                TextInputEditText version = view.findViewById(R.id.input_version);
                TextInputEditText packageName = view.findViewById(R.id.input_packageName);
                TextInputEditText firstInstall = view.findViewById(R.id.input_firstInstall);
                TextInputEditText lastUpdateTime = view.findViewById(R.id.input_lastUpdate);
                CheckBox checkSigned = view.findViewById(R.id.checkbox_signature);
                version.setText(app.getVersionName());
                packageName.setText(app.getPackageName());
                firstInstall.setText(TimeFormatter.formatDateTime(app.getFirstInstallTime()));
                lastUpdateTime.setText(TimeFormatter.formatDateTime(app.getLastUpdateTime()));
                // Ticked when the app is signed. Unsigned apps also get the NO SIGNATURE label in
                // red.
                checkSigned.setChecked(app.isSigned());

                if(!app.isSigned()){
                    checkSigned.setText("NO SIGNATURE");
                    checkSigned.setTextColor(context.getResources().getColor(R.color.red));
                }

                // Categories are compared by name rather than by reference, and an app in the
                // black category gets a red name.
                if(app.getCategory().getName().equals(AppCategory.BLACK_CATEGORY.getName()))
                    tvAppName.setTextColor(context.getResources().getColor(R.color.red));

                tvAppName.setText(app.getAppName());
                bindPermissions(tvPermissions, btnMorePerms, app);

                Drawable drawable = app.getIcon();
                imageIcon.setImageDrawable(drawable);

                btnOpenInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The package: URI selects which app's details page opens.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + app.getPackageName()));

                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Starts the settings screen in its own task, because startActivity from a
                        // non-Activity context throws without this flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                return view;
            }

            @Override
            protected View bindItem(View view, Object o) {
                // Throws ClassCastException if the list holds anything other than AppInfo.
                bindView(view, (AppInfo)o);
                return view;
            }
        };


    }

    /**
     * Strings are read through EagleApp.getContext(), not through the adapter's context.
     */
    private static String resolveString(int strId){
        return EagleApp.getContext().getString(strId);
    }
}
