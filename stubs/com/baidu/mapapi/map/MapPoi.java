package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for a labelled place of the base map that the user tapped. */
public class MapPoi {
    private final String mName;
    private final LatLng mPosition;

    public MapPoi(String name, LatLng position) {
        mName = name;
        mPosition = position;
    }

    public String getName() {
        return mName;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
