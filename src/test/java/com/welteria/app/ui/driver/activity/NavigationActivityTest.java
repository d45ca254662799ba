/*
 * Tests the navigation screen opened from a paid order. It draws markers at the order's start and
 * end, and its Baidu Maps choice starts an intent whose destination is the route's end. A second
 * test replans between two typed places through the edit dialog and checks the new markers and
 * destination. open, navigate and place carry each step, and markers comes from
 * ShowPositionActivityTest.
 */
package com.welteria.app.ui.driver.activity;

import static com.welteria.app.Screens.popup;
import static com.welteria.app.Screens.row;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.ui.driver.ShowPositionActivityTest.markers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.welteria.app.R;
import com.welteria.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /** Opens the screen as an undelivered order's 查看路线 does, with that row, once the route is drawn. */
    private static Activity open() {
        long me = TestSupport.loggedIn(1).getId();
        OrderActivityTest.order(me, TestSupport.PAID);
        // The bill is the first delivery row serialised back to JSON text, the form PARAM_BILL
        // takes.
        String bill = ((JSONArray) TestSupport.api("Order_new/driver_delivery", "uid", me)).getJSONObject(0).toJSONString();
        Activity navigation = Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra(NavigationActivity.PARAM_BILL, bill)).setup().get();
        // Two markers mean the start and end of the route are both drawn.
        TestSupport.waitFor(() -> markers(navigation, R.id.mapView).size() == 2);
        return navigation;
    }

    private static void assertAt(double lat, double lon, LatLng at) {
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lon, at.longitude, 1e-6);
    }

    /** 开始导航, then 百度地图: the map app's intent. */
    private static String navigate(Activity navigation) {
        click(navigation.findViewById(R.id.tv_viewNavi));
        popup().findViewById(R.id.tv_baidu).performClick();
        return shadowOf(navigation).getNextStartedActivity().getDataString();
    }

    /** Types into a field of the dialog and picks the first place the drop-down offers. */
    private static void place(Dialog dialog, int field, String key) {
        ((EditText) dialog.findViewById(field)).setText(key);
        // Suggestions appear in a popup window after typing, so the first row can be tapped only
        // once that window is showing.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        RecyclerView list = (RecyclerView) popup();
        row(list, 0).performClick();
    }

    @Test
    public void drawsTheOrdersRouteAndNavigatesToItsEnd() {
        Activity navigation = open();
        // These are the start and end coordinates that OrderActivityTest.order publishes.
        assertAt(30.6574, 104.0659, markers(navigation, R.id.mapView).get(0));
        assertAt(30.6570, 104.0807, markers(navigation, R.id.mapView).get(1));
        // 30.6570 appears as 30.657 because the double is written without its trailing zero.
        assertEquals("baidumap://map/direction?mode=driving&destination=latlng:30.657,104.0807|name:%E6%98%A5%E7%86%99%E8%B7%AF", navigate(navigation));
    }

    @Test
    public void plansARouteBetweenPlacesITypeIn() {
        Activity navigation = open();
        click(navigation.findViewById(R.id.iv_edt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        place(dialog, R.id.edt_startPoint, "成都东站");
        place(dialog, R.id.edt_endPoint, "成都南站");
        click(dialog.findViewById(R.id.tv_reset));
        // The exact comparison waits for the start marker to move to the first typed place; the
        // end marker then sits at the second.
        TestSupport.waitFor(() -> markers(navigation, R.id.mapView).get(0).latitude == 30.6296);
        assertAt(30.6075, 104.0740, markers(navigation, R.id.mapView).get(1));
        // The regex drops everything up to destination= and from the first | on, leaving only the
        // latlng part.
        assertEquals("latlng:30.6075,104.074", navigate(navigation).replaceAll(".*destination=|\\|.*", ""));
    }
}
