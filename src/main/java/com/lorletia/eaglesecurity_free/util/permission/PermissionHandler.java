/*
 * Receives the result of a permission request through onGranted or onDenied, and declares
 * requestPermissions for starting one.
 */
package com.lorletia.eaglesecurity_free.util.permission;

import android.content.Context;

import java.util.List;

public interface PermissionHandler {
    void onGranted();
    void onDenied(List<String> deniedPermissions);
    void requestPermissions(Context context, String denyMessage, String... permissions);
}
