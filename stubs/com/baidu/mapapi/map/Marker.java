package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for a marker on a Baidu map: position, icon and the caller's extra Bundle. */
public class Marker extends Overlay {
    final LatLng mPosition;
    final Bundle mExtraInfo;
    BitmapDescriptor mIcon;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        mPosition = position;
        mIcon = icon;
        mExtraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }
}
