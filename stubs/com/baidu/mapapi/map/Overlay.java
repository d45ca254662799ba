package com.baidu.mapapi.map;

/** Stand-in for an item drawn on a Baidu map (a polyline, or a Marker). */
public class Overlay {
    BaiduMap mMap;

    public void remove() {
        if (mMap != null) mMap.mOverlays.remove(this);
        mMap = null;
    }
}
