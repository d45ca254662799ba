/*
 * Checks that the position screen puts one marker at a driver's last reported location; markers is
 * shared with the navigation tests.
 */
package com.welteria.app.ui.driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welteria.app.R;
import com.welteria.app.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowPositionActivityTest {

    /** Where the markers on the map stand-in are (it keeps its overlays to itself). */
    public static List<LatLng> markers(Activity screen, int mapId) {
        try {
            // Reads the private mOverlays list of the view's BaiduMap and keeps the position of
            // each Marker in list order; other overlay types are skipped.
            Field overlays = BaiduMap.class.getDeclaredField("mOverlays");
            overlays.setAccessible(true);
            List<LatLng> at = new ArrayList<>();
            for (Object o : (List<?>) overlays.get(((MapView) screen.findViewById(mapId)).getMap())) {
                if (o instanceof Marker) at.add(((Marker) o).getPosition());
            }
            return at;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the calling test instead of returning an empty
            // list.
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsWhereTheDriverLastWas() {
        TestSupport.loggedIn(2);
        long driver = TestSupport.register(1, TestSupport.newPhone());
        // The driver's location is posted through the server, and the screen given that driver's
        // id must place its marker at these coordinates within 1e-6.
        TestSupport.api("Driver/ln_la", "uid", driver, "latitude", 30.6296, "longitude", 104.1413, "address", "成都市");
        Activity position = Robolectric.buildActivity(ShowPositionActivity.class,
                new Intent().putExtra(ShowPositionActivity.PARAM_DID, driver)).setup().get();
        TestSupport.waitFor(() -> markers(position, R.id.tmv_mapview).size() == 1);
        assertEquals(30.6296, markers(position, R.id.tmv_mapview).get(0).latitude, 1e-6);
        assertEquals(104.1413, markers(position, R.id.tmv_mapview).get(0).longitude, 1e-6);
    }
}
