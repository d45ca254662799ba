package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Stand-in for Umeng share's API: no platform app runs here, so there is no result to deliver or release. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
