package com.amap.api.location;

/** Stand-in for AMap location's listener in the form the app calls: an Android LocationListener that also takes AMap fixes. */
public interface AMapLocationListener extends android.location.LocationListener {
    void onLocationChanged(AMapLocation location);
}
