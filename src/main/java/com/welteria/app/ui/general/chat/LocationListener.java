/*
 * Receives AMap location callbacks. Each successful fix is copied into a new LocationInfo holding
 * coordinates, administrative areas, address, speed and bearing, and both the raw fix and that
 * copy go to an optional OnLocationListener. The listener can be passed to a constructor or set
 * later through setOnLocationListener. While it is null, fixes are still read but reach no one.
 */
package com.welteria.app.ui.general.chat;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welteria.app.ui.general.chat.location.LocationInfo;

public class LocationListener implements AMapLocationListener {
    private OnLocationListener mLocationListener;
    /**
     * Defaults to true. Only the three-argument constructor or setSaveLocationInfo changes it.
     */
    private boolean mSaveLocationInfo = true;
    private Context mContext;

    public LocationListener(Context context) {
        this.mContext = context;
    }

    public LocationListener(Context context, OnLocationListener listener) {
        this.mContext = context;
        this.mLocationListener = listener;
    }

    public LocationListener(Context context, boolean isSaveLocaInfo,
                            OnLocationListener listener) {
        this.mContext = context;
        this.mSaveLocationInfo = isSaveLocaInfo;
        this.mLocationListener = listener;
    }

    public boolean isSaveLocationInfo() {
        return mSaveLocationInfo;
    }

    public void setSaveLocationInfo(boolean mSaveLocationInfo) {
        this.mSaveLocationInfo = mSaveLocationInfo;
    }

    public OnLocationListener getLocationListener() {
        return mLocationListener;
    }

    public void setOnLocationListener(OnLocationListener listener) {
        this.mLocationListener = listener;
    }

    /**
     * Callback that receives the raw AMap fix together with the LocationInfo built from it.
     */
    public interface OnLocationListener {
        void setLocationChanged(AMapLocation location, LocationInfo locaInfo);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {

            // A nonzero error code marks a failed fix, which is dropped without a callback, so the
            // listener only ever sees successes.
            if (amapLocation.getAMapException().getErrorCode() == 0) {

                // Each fix gets a fresh LocationInfo. Speed and bearing are stored as strings by
                // concatenation, so a float 12.5 becomes "12.5".
                LocationInfo locaInfo = new LocationInfo();
                locaInfo.lon = amapLocation.getLongitude();
                locaInfo.lat = amapLocation.getLatitude();

                locaInfo.province = amapLocation.getProvince();
                locaInfo.city = amapLocation.getCity();
                locaInfo.cityCode = amapLocation.getCityCode();

                locaInfo.district = amapLocation.getDistrict();
                locaInfo.adCode = amapLocation.getAdCode();

                locaInfo.street = amapLocation.getStreet();
                locaInfo.address = amapLocation.getAddress();
                // 速度
                locaInfo.speed = "" + amapLocation.getSpeed();
                // 方向角
                locaInfo.bearing = "" + amapLocation.getBearing();

                // This null check lets the class be built without a callback and wired up later.
                if (mLocationListener != null) {
                    mLocationListener.setLocationChanged(amapLocation, locaInfo);
                }

                if (mSaveLocationInfo) {
                }

            }
        }
    }
}
