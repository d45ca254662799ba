/*
 * Keeps address fields that stay null until a setter fills them, since no location client fills
 * them here as AMap's client does from each fix.
 */
package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap location's fix: an Android Location with the address parts and the fix's error. */
public class AMapLocation extends Location {
    private String mProvince;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    private String mAdCode;
    private String mStreet;
    private String mAddress;
    private AMapLocException mException = new AMapLocException(0);

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() { return mProvince; }

    public void setProvince(String province) { mProvince = province; }

    public String getCity() { return mCity; }

    public void setCity(String city) { mCity = city; }

    public String getCityCode() { return mCityCode; }

    public void setCityCode(String cityCode) { mCityCode = cityCode; }

    public String getDistrict() { return mDistrict; }

    public void setDistrict(String district) { mDistrict = district; }

    public String getAdCode() { return mAdCode; }

    public void setAdCode(String adCode) { mAdCode = adCode; }

    public String getStreet() { return mStreet; }

    public void setStreet(String street) { mStreet = street; }

    public String getAddress() { return mAddress; }

    public void setAddress(String address) { mAddress = address; }

    public AMapLocException getAMapException() { return mException; }

    public void setAMapException(AMapLocException exception) { mException = exception; }
}
