package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for Baidu's image factory; fromResource needs no Context (apps call it in static initialisers). */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
