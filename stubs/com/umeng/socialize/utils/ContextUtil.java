package com.umeng.socialize.utils;

import android.content.Context;

/** Stand-in for Umeng share's context holder: nothing on this host needs the context. */
public class ContextUtil {

    public static void setContext(Context context) {
    }
}
