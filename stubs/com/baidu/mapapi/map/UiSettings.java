package com.baidu.mapapi.map;

/** Stand-in for the map's gesture switches. */
public class UiSettings {
    boolean mZoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }
}
