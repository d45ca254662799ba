package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for Baidu's map view: a plain View that draws nothing and hands taps to its BaiduMap. */
public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) mMap.onTap(event.getX(), event.getY());
        return true;
    }
}
