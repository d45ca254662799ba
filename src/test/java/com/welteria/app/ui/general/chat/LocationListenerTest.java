/*
 * Checks that LocationListener turns an AMapLocation fix into a LocationInfo and hands it to its
 * callback, field by field, and that it drops a fix that carries an AMapLocException.
 */
package com.welteria.app.ui.general.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.location.AMapLocException;
import com.amap.api.location.AMapLocation;
import com.welteria.app.ui.general.chat.location.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationListenerTest {
    /**
     * Set from inside the callback lambda, which cannot assign a local variable.
     */
    private LocationInfo mInfo;

    @Test
    public void fixBecomesLocationInfoUnlessItHasAnError() {
        LocationListener listener = new LocationListener(RuntimeEnvironment.getApplication(),
                (location, info) -> mInfo = info);
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        fix.setProvince("上海市");
        fix.setCity("上海市");
        fix.setCityCode("021");
        fix.setDistrict("黄浦区");
        fix.setAdCode("310101");
        fix.setStreet("南京东路");
        fix.setAddress("上海市黄浦区南京东路1号");
        fix.setSpeed(3.5f);
        fix.setBearing(90f);

        listener.onLocationChanged(fix);
        assertEquals(121.47, mInfo.lon, 0);
        assertEquals(31.23, mInfo.lat, 0);
        assertEquals("上海市", mInfo.province);
        assertEquals("上海市", mInfo.city);
        assertEquals("021", mInfo.cityCode);
        assertEquals("黄浦区", mInfo.district);
        assertEquals("310101", mInfo.adCode);
        assertEquals("南京东路", mInfo.street);
        assertEquals("上海市黄浦区南京东路1号", mInfo.address);
        // Speed and bearing come out as strings: 3.5f gives "3.5" and 90f gives "90.0", the form
        // Float.toString produces.
        assertEquals("3.5", mInfo.speed);
        assertEquals("90.0", mInfo.bearing);

        // Cleared first, so the assertNull below proves the callback was not called rather than
        // seeing the earlier result.
        mInfo = null;
        // The same fix is reused with only an exception added, so the exception alone decides that
        // it is dropped.
        fix.setAMapException(new AMapLocException(12));
        listener.onLocationChanged(fix);
        assertNull(mInfo);
    }
}
