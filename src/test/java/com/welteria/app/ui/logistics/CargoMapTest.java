/*
 * Checks two map flows seen by a type-3 user: finding vehicles around a searched place, and cargo
 * details that lead to the cargo's route and a navigation link. The first test reports a driver's
 * position through Driver/ln_la at a place away from the device's location, so the vehicle panel
 * appears only after searching for that place. The second builds an order with
 * LogisticsBillTest.order and follows each screen it opens, checking texts that come straight from
 * the order's fixed fields.
 */
package com.welteria.app.ui.logistics;

import static com.welteria.app.Screens.popup;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.loggedIn;
import static com.welteria.app.TestSupport.newPhone;
import static com.welteria.app.TestSupport.register;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.ui.logistics.LogisticsBillTest.driver;
import static com.welteria.app.ui.logistics.LogisticsBillTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welteria.app.R;
import com.welteria.app.Screens;
import com.welteria.app.data.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vehicles on a map, cargo details and sharing, the cargo's route and navigation. */
@RunWith(RobolectricTestRunner.class)
public class CargoMapTest {

    @Test
    public void findVehiclesAroundMeThenAroundAnAddress() {
        // The profile fields become the panel text checked at the end: nickname, plate, length 9.6
        // and weight 10.
        long driver = register(1, newPhone(), "nickname", "赵师傅", "car_number", "陕A54321", "car_type", "厢式车",
                "car_length", "9.6", "car_weight", "10");
        // Puts the driver at the place that the keyword below finds.
        api("Driver/ln_la", "uid", driver, "oid", 0, "latitude", 34.2610, "longitude", 108.9423, "address", "西安市钟楼");
        loggedIn(3);
        // The device is placed away from the driver, and the vehicle panel is expected to start
        // hidden.
        Screens.locate(36.5, 101.5);

        MapFindVehicleActivity map = Robolectric.buildActivity(MapFindVehicleActivity.class).setup().get();
        // The loading dialog closing marks the first search as done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, map.findViewById(R.id.ll_vehicle).getVisibility());

        type(map, R.id.find_keyword, "钟楼");
        RecyclerView places = (RecyclerView) map.findViewById(R.id.rv_poilist);
        // Exactly one place is expected to match the keyword.
        waitFor(() -> places.getAdapter().getItemCount() == 1);
        click(row(places, 0));
        // Searching around the picked place brings the driver's panel into view.
        click(map.findViewById(R.id.search));
        waitFor(() -> map.findViewById(R.id.ll_vehicle).getVisibility() == View.VISIBLE);
        View panel = map.findViewById(R.id.ll_vehicle);
        // Nickname, plate, length with its unit and weight with its unit, joined by spaces.
        assertEquals("赵师傅 陕A54321 9.6米 10吨", text(panel, R.id.homecom_tv_name) + " " + text(panel, R.id.homecom_tv_carnum)
                + " " + text(panel, R.id.homecom_tv_length) + " " + text(panel, R.id.homecom_tv_weight));
    }

    @Test
    public void cargoDetailsShareItsRouteAndNavigateThere() {
        UserBean company = loggedIn(2, "companyname", "顺达物流", "nickname", "王经理");
        // State 1 leaves the order published, with no driver taking it.
        long oid = order(company.getId(), driver(), 1);
        loggedIn(3);
        // The details are opened while logged in as a type-3 user, not as the company.
        CargoInfoActivity info = Robolectric.buildActivity(CargoInfoActivity.class,
                new Intent().putExtra(CargoInfoActivity.PARAM_BID, oid)).setup().get();
        // The goods name from the order helper marks the details as loaded.
        waitFor(() -> "钢材".equals(text(info, R.id.tv_name)));
        // Company name, the 10 of goods_num_t with its unit, and the 500 money with two decimals.
        assertEquals("顺达物流 10吨 总价：500.00", text(info, R.id.tv_logistics_name) + " " + text(info, R.id.tv_count)
                + " " + text(info, R.id.tv_money));
        click(info.findViewById(R.id.activity_base_toolbar_more));
        // No toast at all may follow the toolbar button.
        assertNull(ShadowToast.getTextOfLatestToast());

        click(info.findViewById(R.id.goods_position));
        // The route screen is built from the intent the details screen started.
        ShowRouteActivity route = Robolectric.buildActivity(ShowRouteActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        View panel = route.findViewById(R.id.ll_waybill);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Contact, start province and city, end province and city, then goods name and tonnage,
        // all from the order helper.
        assertEquals("王经理 四川省成都市 广东省广州市 钢材10吨", text(panel, R.id.iv_name) + " "
                + text(panel, R.id.tv_begin) + " " + text(panel, R.id.tv_end) + " " + text(panel, R.id.iv_cargo_info));
        click(route.findViewById(R.id.tv_active));
        click(popup().findViewById(R.id.tv_baidu));
        // The destination uses the order's end_lat and end_lng, followed by a percent-encoded
        // name.
        assertEquals("baidumap://map/direction?mode=driving&destination=latlng:23.1066,113.3245|name:%E5%B9%BF%E5%B7%9E%E5%A1%94",
                shadowOf(route).getNextStartedActivity().getDataString());
    }
}
