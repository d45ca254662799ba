package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for Baidu's camera move: a new centre and/or zoom (NaN keeps it), or a box to fit in the view. */
public class MapStatusUpdate {
    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }
}
