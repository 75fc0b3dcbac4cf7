/*
 * Holds one permission string and its display label; the name and isSystem constructor arguments
 * are discarded, and getLabel falls back to the permission when the label is null or empty.
 */
package com.lorletia.eaglesecurity_free.apps;

public class PermissionInfo {

    protected String label;
    protected String permission;

    public PermissionInfo(String name, String label, String permission, Boolean isSystem) {
        this.label = label;
        this.permission = permission;
    }

    public String getLabel() {
        if (label == null || label.isEmpty()) {
            return permission;
        }

        return label;
    }

    public String getPermission() {
        return permission;
    }
}
