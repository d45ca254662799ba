/*
 * Holds the fields of one location fix as public fields, with no behaviour.
 */
package com.welteria.app.ui.general.chat.location;

/**
 * 定位结果
 */
public class LocationInfo {
    public double lon;
    public double lat;
    public String province;
    public String city;
    public String cityCode;
    public String district;
    public String adCode;
    public String street;
    public String address;
    public String speed;
    public String bearing;
}
