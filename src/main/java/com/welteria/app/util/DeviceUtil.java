/*
 * Reads this app's version code and display name from the package manager.
 */
package com.welteria.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的版本与名称
 */
public class DeviceUtil {

    /**
     * Returns 0 if the app's own package cannot be found.
     */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The label is loaded from the application info, which also resolves it when it is a string
     * resource.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
