/*
 * Drives the driver's cargo-finding screens against the server: nearby cargo sorted by price,
 * search by vehicle type, the map with navigation, cargo along saved routes, and the gate for
 * unverified drivers. Each test registers a company and publishes orders through the API, logs a
 * driver in, builds the screen with Robolectric and reads its list rows. The device is placed
 * before every test so that distance-based queries return the published orders.
 */
package com.welteria.app.ui.driver;

import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.dialogMessage;
import static com.welteria.app.Screens.locate;
import static com.welteria.app.Screens.popup;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.loggedInUnverified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.ui.general.login.DriverVerifyActivty;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CargoSearchTest {

    /** The device stands at 天河体育中心 in Guangzhou. */
    public static final double LAT = 23.1367, LON = 113.3251;

    /** A company's open order from 天河区 (about 1 km from the device) to 浦东新区; fields override the defaults. */
    public static long publish(long company, Object... fields) {
        // The defaults make a complete order: 10 units of goods, a 9.6 m box-type vehicle, a
        // pickup 0.01 degrees north of the device, and a destination with its own coordinates;
        // each region id goes with its names.
        Object[] base = {"uid", company, "goods_name", "钢材", "goods_num_t", "10", "money", "3000", "order_type", "1",
                "car_type", "厢式", "car_length", "9.6", "car_weight", "10", "contact", "李经理", "tel", "13800000001",
                "start_id", 440106, "start", "广东省", "starttwo", "广州市", "startthree", "天河区", "detailaddress", "体育中心",
                "latitude", LAT + 0.01, "longitude", LON, "end_id", 310115, "end", "上海市", "endtwo", "上海市", "endthree", "浦东新区",
                "endaddress", "陆家嘴", "end_lat", 31.2397, "end_lng", 121.4998};
        // a field given twice: the server keeps the later value
        Object[] all = Stream.concat(Arrays.stream(base), Arrays.stream(fields)).toArray();
        // The submit call's info object carries the new order's id under orderid.
        return ((JSONObject) TestSupport.api("Order/company_submit", all)).getLongValue("orderid");
    }

    public static long company() {
        // Type 2 is the company type; register also has the operator approve the account.
        return TestSupport.register(2, TestSupport.newPhone(), "companyname", "顺达物流");
    }

    public static RecyclerView list(Activity screen, int id, int count) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Waits for at least count rows rather than exactly count, so orders already on the server
        // from earlier tests do not stall the wait.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= count);
        return list;
    }

    @Before
    public void deviceInGuangzhou() {
        locate(LAT, LON);
    }

    @Test
    public void nearbySortsByPriceThenGrabsAndShowsMyCargo() {
        long company = company();
        // A price far above the defaults, so this order comes first once the list is sorted by
        // price.
        long top = publish(company, "money", "900000", "contact", "D2货主");
        long me = TestSupport.loggedIn(1).getId();
        // order_type 2 with driver_id assigns this order to the driver; it is the only row the My
        // tab shows later.
        publish(company, "order_type", "2", "driver_id", me, "goods_name", "指派的货");
        Activity nearby = Robolectric.buildActivity(NearbyCargoActivity.class).setup().get();
        RecyclerView list = list(nearby, R.id.recyclerView, 1);

        // The toolbar's more button opens a popup whose price item re-sorts the list; the wait
        // polls until the top row shows this order's contact.
        click(nearby.findViewById(R.id.activity_base_toolbar_more));
        click(popup().findViewById(R.id.tv_price));
        TestSupport.waitFor(() -> "D2货主".equals(text(row(list, 0), R.id.iv_name)));
        // the company signed up today
        assertEquals("注册0年", text(row(list, 0), R.id.iv_reg_time));
        // The grab is checked three ways: the toast, the row button's new label, and the server's
        // driver list for the order, which must name this driver.
        click(row(list, 0).findViewById(R.id.tv_active));
        TestSupport.waitForToast("抢货成功，等待货主确认");
        assertEquals("我的优势", text(row(list, 0), R.id.tv_active));
        JSONArray grabbed = (JSONArray) TestSupport.api("Order_new/driver_list", "oid", top);
        assertEquals(me, grabbed.getJSONObject(0).getLongValue("cl_id"));

        click(nearby.findViewById(R.id.ll_my));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("指派的货/10吨/9.6米/厢式", text(row(list, 0), R.id.iv_cargo_info));
        assertEquals("接活", text(row(list, 0), R.id.tv_active));
    }

    /**
     * Position 9 in the vehicle-type list is the type whose name the intent extra carries;
     * confirming passes the selection to the result screen as a JSON array string.
     */
    @Test
    public void findsCargoByVehicleType() {
        publish(company(), "car_type", "危险品", "goods_name", "D5液化气");
        TestSupport.loggedIn(1);
        Activity find = Robolectric.buildActivity(FindCargoActivity.class).setup().get();
        click(row(list(find, R.id.rclView_model, 10), 9));
        click(find.findViewById(R.id.btn_makeSure));
        Intent started = shadowOf(find).getNextStartedActivity();
        assertEquals("[\"危险品\"]", started.getStringExtra(FindCargoActivity.PARAM_TYPE));

        // Built from the captured intent, so the result screen receives the same type filter.
        Activity result = Robolectric.buildActivity(FindResultActivity.class, started).setup().get();
        assertEquals("D5液化气/10吨/9.6米/危险品", text(row(list(result, R.id.recyclerView, 1), 0), R.id.iv_cargo_info));
    }

    @Test
    public void mapShowsTheNearestCargoAndNavigatesThere() {
        // Moves the device and the order's pickup to the same point, so this order is the nearest
        // one the map shows.
        locate(39.9087, 116.3975);
        publish(company(), "contact", "D6货主", "latitude", 39.9087, "longitude", 116.3975);
        TestSupport.loggedIn(1);
        Activity map = Robolectric.buildActivity(MapFindCargoActivity.class).setup().get();
        TestSupport.waitFor(() -> map.findViewById(R.id.ll_waybill).getVisibility() == View.VISIBLE);
        assertEquals("D6货主", text(map.findViewById(R.id.ll_waybill), R.id.iv_name));

        // The action button opens a navigation popup; choosing Baidu starts a VIEW intent whose
        // driving destination begins with the order's latitude.
        click(map.findViewById(R.id.tv_active));
        click(popup().findViewById(R.id.tv_baidu));
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("baidumap://map/direction?mode=driving&destination=latlng:39.9087"));
    }

    @Test
    public void pathCargoFollowsMyRoutes() {
        long me = TestSupport.loggedIn(1).getId();
        Activity none = Robolectric.buildActivity(PathCargoActivity.class).setup().get();
        TestSupport.waitFor(() -> none.findViewById(R.id.ll_add).getVisibility() == View.VISIBLE);
        click(none.findViewById(R.id.ll_add));
        assertEquals(RouteEditActivity.class.getName(), shadowOf(none).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Saves a Guangzhou to Shanghai route for the driver. The default order runs from Tianhe
        // in Guangzhou to Pudong in Shanghai, so it lies along that route.
        TestSupport.api("Order/add_survive", "uid", me, "start", "广州市", "end", "上海市", "start_id", 440100, "end_id", 310000,
                "is_start", 1, "is_end", 2, "mark", "准时到达", "vehicle", "3000", "or_t", "300", "or_s", "100", "time", "全天");
        publish(company(), "goods_name", "D7沿路货");
        Activity path = Robolectric.buildActivity(PathCargoActivity.class).setup().get();
        assertEquals("广州市", text(row(list(path, R.id.rv_path, 1), 0), R.id.tv_begin));
        assertEquals(View.GONE, path.findViewById(R.id.ll_add).getVisibility());
        assertTrue(text(row(list(path, R.id.rv_bill, 1), 0), R.id.iv_cargo_info).startsWith("D7沿路货"));
    }

    @Test
    public void unverifiedDriversAreSentToVerifyBeforeGrabbingOrContacting() {
        publish(company());
        // Certification state 2 is under review: grabbing only shows a message dialog.
        loggedInUnverified(1, 2);
        Activity review = Robolectric.buildActivity(NearbyCargoActivity.class).setup().get();
        click(row(list(review, R.id.recyclerView, 1), 0).findViewById(R.id.tv_active));
        assertEquals("审核认证中,尚不能抢货", dialogMessage());

        // State 1 is not verified: grabbing, and then the row's chat button, each open a dialog
        // whose positive button starts the verification screen with action ACTION_EDIT.
        loggedInUnverified(1, 1);
        Activity nearby = Robolectric.buildActivity(NearbyCargoActivity.class).setup().get();
        View first = row(list(nearby, R.id.recyclerView, 1), 0);
        click(first.findViewById(R.id.tv_active));
        Intent verify = confirm(nearby, "您还未认证,尚不能抢货");
        assertEquals(DriverVerifyActivty.class.getName(), verify.getComponent().getClassName());
        assertEquals("ACTION_EDIT", verify.getAction());
        click(first.findViewById(R.id.chat));
        assertEquals("ACTION_EDIT", confirm(nearby, "您还未认证成功,不能联系对方").getAction());
    }
}
