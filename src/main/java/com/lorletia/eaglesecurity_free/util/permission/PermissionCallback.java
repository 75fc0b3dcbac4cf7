/*
 * Adapts TedPermission's listener to a PermissionHandler, passing a grant to onGranted and the
 * list of denied permissions to onDenied.
 */
package com.lorletia.eaglesecurity_free.util.permission;

import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;

class PermissionCallback implements PermissionListener {
    final PermissionHandler callback;

    PermissionCallback(PermissionHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onPermissionGranted() {
        callback.onGranted();
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        callback.onDenied(deniedPermissions);
    }
}
