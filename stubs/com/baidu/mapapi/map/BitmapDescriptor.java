package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for Baidu's marker image: keeps the bitmap or the drawable id it was made from. */
public class BitmapDescriptor {
    final Bitmap mBitmap;
    final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }
}
