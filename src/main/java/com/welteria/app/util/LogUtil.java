/*
 * Writes warning logs under one fixed app tag.
 */
package com.welteria.app.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "welteria";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
