/*
 * A location shared in chat (latitude, longitude, address) that can travel between components
 * inside a Parcel.
 */
package com.welteria.app.ui.general.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天中发送的位置
 */
public class LocationInfo implements Parcelable {

    private double mLat;
    private double mLon;
    private String mAddress;

    public LocationInfo() {
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLon(double lon) {
        mLon = lon;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here is latitude, longitude, address; createFromParcel must read
        // the fields back in exactly this order, or the values end up in the wrong fields.
        dest.writeDouble(mLat);
        dest.writeDouble(mLon);
        dest.writeString(mAddress);
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            LocationInfo info = new LocationInfo();
            // Fields are read in the order writeToParcel wrote them: two doubles, then the string.
            info.mLat = in.readDouble();
            info.mLon = in.readDouble();
            info.mAddress = in.readString();
            return info;
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
