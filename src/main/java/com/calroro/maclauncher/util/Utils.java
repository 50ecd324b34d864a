package com.calroro.maclauncher.util;

import android.content.Context;
import android.preference.PreferenceManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Permission check, and the applied theme package kept under "pkg" in the default preferences.
 */
public class Utils {
    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    public static void setPkgName(Context context, String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pkg", pkg).apply();
    }

    /** The applied theme package, or null when none. */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pkg", null);
    }
}
