/*
 * Loads permission descriptions from the permissions.json asset with Gson and resolves permission
 * strings against them. A string with no matching entry gets a new entry built from it, which
 * later lookups then find.
 */
package com.lorletia.eaglesecurity_free.apps;

import android.content.Context;

import com.lorletia.eaglesecurity_free.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRegistry {

    protected List<PermissionInfo> permissions;

    public PermissionRegistry(Context context) {

        // On any failure, including a missing asset or bad JSON, the trace is printed and
        // permissions stays null, so findPermission then throws.
        try {
            InputStream is = context.getAssets().open("permissions.json");

            String perms = StreamUtils.readString(is);

            com.google.gson.Gson jsonParser = new com.google.gson.Gson();

            PermissionInfo[] infoArr = jsonParser.fromJson(perms, PermissionInfo[].class);

            is.close();

            permissions = new ArrayList<>(Arrays.asList(infoArr));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first entry whose permission is a substring of the argument, so the order of
     * entries in the JSON decides ties. For example "android.permission.CAMERA" matches an entry
     * "CAMERA". The argument must not be null.
     */
    public PermissionInfo findPermission(String permission) {
        for (PermissionInfo info : permissions) {
            if (info.getPermission() != null && permission.contains(info.getPermission())) {
                return info;
            }
        }

        return addUnknownPermission(permission);
    }

    /**
     * Strips the platform prefix and uses the rest as label and permission. For example
     * "android.permission.FOO" becomes "FOO", and since the entry is appended, the next lookup of
     * the same string matches it.
     */
    protected PermissionInfo addUnknownPermission(String permission) {
        String text = permission.replace("android.permission.", "");

        PermissionInfo result = new PermissionInfo(text, text, text, false);
        permissions.add(result);

        return result;
    }
}
