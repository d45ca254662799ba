package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's image: the thumb of a shared page; with no platform here nothing sends it. */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
