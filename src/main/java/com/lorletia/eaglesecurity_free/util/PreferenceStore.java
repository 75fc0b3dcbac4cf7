/*
 * Reads and writes single values in one private SharedPreferences file. Each put opens its own
 * editor and applies it, and every getter returns a fixed default for a missing key.
 */
package com.lorletia.eaglesecurity_free.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("com.lorletia.eaglesecurity_free", Context.MODE_PRIVATE);
    }

    public static void putFloat(Context context, String name, float value){
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put sees the new value.
        getPrefs(context).edit().putFloat(name, value).apply();
    }

    public static void putLong2(Context context, String name, long value){
        getPrefs(context).edit().putLong(name, value).apply();
    }

    public static void putString(Context context, String name, String value){
        getPrefs(context).edit().putString(name, value).apply();
    }

    public static void putBoolean(Context context, String name, boolean value){
        getPrefs(context).edit().putBoolean(name, value).apply();
    }

    public static boolean getBoolean(Context context, String name){
        return getPrefs(context).getBoolean(name, false);
    }

    public static float getFloat(Context context, String name){
        // A missing key gives -1, the same as a stored -1, so callers cannot tell the two apart.
        // getLong2 works the same way.
        return getPrefs(context).getFloat(name, -1);
    }

    public static long getLong2(Context context, String name){
        return getPrefs(context).getLong(name, -1);
    }

    public static String getString(Context context, String name){
        return getPrefs(context).getString(name, null);
    }

    public static void remove(Context context, String name){
        getPrefs(context).edit().remove(name).apply();
    }
}
