/*
 * Mutable holder for a place or a location fix. Every setter returns this so values can be chained
 * in one expression, and unset fields keep Java defaults (0 or null).
 */
package com.welteria.app.data.bean;

/**
 * 位置/POI 信息：经纬度、精度、方向、标题、地址、所在城市，以及地区编码（城市列表中的 areaid）。
 */
public class PositionBean {
    private double lat;
    private double lon;
    private String title;
    private String address;
    private String city;
    /**
     * Stays 0 unless setCode is called.
     */
    private int code;
    /**
     * Accuracy of a fix; position2BDLocation in the location model passes it on as the radius.
     */
    private float accuracy;
    /**
     * Direction of a fix; the location model fills it from the Location bearing.
     */
    private float direction;

    public double getLat() {
        return lat;
    }

    public PositionBean setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLon() {
        return lon;
    }

    public PositionBean setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PositionBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public PositionBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city;
    }

    public PositionBean setCity(String city) {
        this.city = city;
        return this;
    }

    public int getCode() {
        return code;
    }

    public PositionBean setCode(int code) {
        this.code = code;
        return this;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public PositionBean setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public float getDirection() {
        return direction;
    }

    public PositionBean setDirection(float direction) {
        this.direction = direction;
        return this;
    }
}
