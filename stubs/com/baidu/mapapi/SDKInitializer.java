package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for Baidu's SDK initialiser: there is no key to check with Baidu here, so it has nothing to do. */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
