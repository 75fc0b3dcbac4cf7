package com.lorletia.eaglesecurity_free.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed application found by a permission scan, with the label of the permissions that
 * matched.
 */
public class App {

    private String applicationName;
    private Drawable icon;
    private String permissions;

    public App(String applicationName, Drawable icon, String permissions) {
        this.applicationName = applicationName;
        this.icon = icon;
        this.permissions = permissions;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPermissions() {
        return permissions;
    }
}
