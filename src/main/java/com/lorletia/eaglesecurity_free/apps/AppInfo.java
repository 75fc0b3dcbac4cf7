/*
 * Wraps a stored app record (model) with display data for one installed application: icon, granted
 * permissions, category, signing state and install metadata. The app name and package come from
 * the model's label and url. The category stays DEFAULT_CATEGORY until setCategory is called.
 * Permission checks match case-insensitive substrings against the permission strings.
 */
package com.lorletia.eaglesecurity_free.apps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInfo {

    protected Drawable icon;
    protected PermissionInfo[] permissions;
    protected AppCategory category;
    protected com.lorletia.eaglesecurity_free.util.model.AppInfo model;

    private long firstInstallTime;
    private long lastUpdateTime;
    private String versionName;
    private boolean signed;

    /**
     * Both permissions and icon may be null; AppRegistry.loadApps passes null for both.
     */
    public AppInfo(PermissionInfo[] permissions, Drawable icon, com.lorletia.eaglesecurity_free.util.model.AppInfo model) {
        this.permissions = permissions;
        this.icon = icon;

        this.category = AppCategory.DEFAULT_CATEGORY;
        this.model = model;
    }

    public String getAppName() {
        return model.getLabel();
    }

    public String getPackageName() {
        return model.getUrl();
    }

    /**
     * A null array gives a new empty list; otherwise the list is a fixed-size view over the array,
     * so add or remove on it throws.
     */
    public List<PermissionInfo> getPermissions() {
        if (permissions != null) {
            return Arrays.asList(permissions);
        } else {
            return new ArrayList<>();
        }
    }

    public String getPermissionsText() {

        return joinPermissions(getPermissions());
    }

    public AppCategory getCategoryType() {
        return category;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Matches when the stored permission contains the argument, ignoring case. For example
     * "camera" matches "android.permission.CAMERA". A null argument or a null array returns false.
     */
    public boolean hasPermission(String permission) {
        if (permissions == null || permission == null) {
            return false;
        }

        for (PermissionInfo info : permissions) {
            if (info.getPermission() != null && info.getPermission().toLowerCase().contains(permission.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks every entry, without stopping at the first hit, and ORs the results. An empty array
     * gives false; the array itself must not be null.
     */
    public boolean hasAnyPermission(String[] permissions) {
        boolean result = false;

        for (String permission : permissions) {
            result |= this.hasPermission(permission);
        }

        return result;
    }

    public void setCategory(AppCategory category) {
        this.category = category;
    }

    /**
     * Appends each non-empty label followed by a newline, then trim removes the last one. For
     * example labels "Camera", "" and "SMS" give "Camera\nSMS". Because getLabel falls back to the
     * permission string, an entry is skipped only when both are null or empty.
     */
    public static String joinPermissions(List<PermissionInfo> permissions) {
        StringBuilder builder = new StringBuilder();
        String label;
        for (PermissionInfo current : permissions) {
            label = current.getLabel();
            if (label != null && !label.isEmpty()) {
                builder.append(current.getLabel() + "\n");
            }
        }
        return builder.toString().trim();
    }

    public AppCategory getCategory() {
        return category;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDataDir(String dataDir) {

    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getVersionName() {
        return versionName;
    }
}
