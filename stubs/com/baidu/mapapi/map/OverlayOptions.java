package com.baidu.mapapi.map;

/** Stand-in for Baidu's overlay description; BaiduMap.addOverlay turns it into an Overlay. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
