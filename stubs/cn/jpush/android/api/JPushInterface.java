package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for JPush: no push service runs on this host; the alias set for this device is kept. */
public class JPushInterface {
    private static String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }
}
