package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for Baidu's TextureView-based map view; here the same plain view as MapView. */
public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
