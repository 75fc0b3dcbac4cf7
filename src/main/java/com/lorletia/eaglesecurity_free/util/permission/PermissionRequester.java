package com.lorletia.eaglesecurity_free.util.permission;

import android.content.Context;

import com.gun0912.tedpermission.TedPermission;

/**
 * Starts a TedPermission check for the given permissions, showing denyMessage on denial, and
 * routes the result through PermissionCallback to the handler's onGranted or onDenied.
 */
public final class PermissionRequester {

    public static void requestPermissions(
            final PermissionHandler handler,
            Context context,
            String denyMessage,
            String... permissions) {

        TedPermission.with(context)
                .setPermissionListener(new PermissionCallback(handler))
                .setDeniedMessage(denyMessage)
                .setPermissions(permissions)
                .check();
    }
}
