/*
 * Keeps fields that stay zero until set; no Baidu location client fills them.
 */
package com.baidu.location;

/** Stand-in for Baidu's location fix: coordinates, accuracy radius (m) and direction (degrees). */
public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private float mDirection;

    public double getLatitude() { return mLatitude; }

    public void setLatitude(double latitude) { mLatitude = latitude; }

    public double getLongitude() { return mLongitude; }

    public void setLongitude(double longitude) { mLongitude = longitude; }

    public float getRadius() { return mRadius; }

    public void setRadius(float radius) { mRadius = radius; }

    public float getDirection() { return mDirection; }

    public void setDirection(float direction) { mDirection = direction; }
}
