/*
 * Runs the company side of the logistics loop through its screens: filtering vehicles, searching
 * drivers and partners, publishing, sending and assigning orders, the order tabs, picking a driver
 * who grabbed an order, and contacting cargo owners. Before each test the device is placed at
 * CargoSearchTest's coordinates, and the server is then seeded through TestSupport and
 * CargoSearchTest.publish. The private helpers open a screen, wait for the screen that a tap
 * starts and return its intent, answer pickers with prepared results, and fill the whole order
 * form the way those pickers would.
 */
package com.welteria.app.ui.logistics;

import static com.welteria.app.Screens.badge;
import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.locate;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.tab;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.loggedInUnverified;
import static com.welteria.app.ui.driver.CargoSearchTest.LAT;
import static com.welteria.app.ui.driver.CargoSearchTest.LON;
import static com.welteria.app.ui.driver.CargoSearchTest.company;
import static com.welteria.app.ui.driver.CargoSearchTest.list;
import static com.welteria.app.ui.driver.CargoSearchTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.ui.driver.ShowPositionActivity;
import com.welteria.app.ui.general.chat.ChattingActivity;
import com.welteria.app.ui.general.chat.VoIPCallActivity;
import com.welteria.app.ui.general.login.CompanyVerifyActivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogisticsLoopTest {

    private static long driver(Object... profile) {
        // A fresh type-1 user with a new phone and the given profile pairs.
        return TestSupport.register(1, TestSupport.newPhone(), profile);
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent info(long driver) {
        return new Intent().putExtra(DriverInfoActivity.PARAM_UID, driver);
    }

    /** Waits for the screen to start the next one (the latest it started) and returns its intent. */
    private static Intent started(Activity screen, Class<? extends Activity> next) {
        // Peeking leaves the started intent queued until it names the expected screen, and only
        // then is it taken off the queue.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
                && next.getName().equals(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the driver's profile and, once it shows his name, taps the toolbar's button. */
    private static Activity openProfileAndTapMore(Intent intent, String name) {
        Activity info = open(DriverInfoActivity.class, intent);
        // Waiting for the name means the profile has loaded before the toolbar button is tapped.
        TestSupport.waitFor(() -> name.equals(text(info, R.id.fragment_main_center_driver_name)));
        click(info.findViewById(R.id.activity_base_toolbar_more));
        return info;
    }

    /** Taps the view and answers the picker it started with the data. */
    private static void answer(Activity screen, int id, Intent data) {
        click(screen.findViewById(id));
        // Robolectric does not run the started picker, so its request intent is handed straight
        // back with RESULT_OK and the prepared data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private static Intent area(int id, String province, String city, String county) {
        // A city picker result whose address is the three names joined, e.g. 广东省广州市天河区.
        return new Intent().putExtra("CityListActivity_id", id).putExtra("CityListActivity_type", 0)
                .putExtra("CityListActivity_province", province).putExtra("CityListActivity_city", city)
                .putExtra("CityListActivity_county", county).putExtra("CityListActivity_address", province + city + county);
    }

    private static Intent place(String addr) {
        // Every place result carries the same coordinates, and only the address differs.
        return new Intent().putExtra("PositionActivity_addr", addr).putExtra("PositionActivity_lat", "23.14").putExtra("PositionActivity_lon", "113.32");
    }

    /** Fills the order form through its pickers and by typing. */
    private static void fill(Activity form, String goods) {
        // The start area 440106 comes back from the server as start_id in publishesAnOrder.
        answer(form, R.id.ll_begin_area, area(440106, "广东省", "广州市", "天河区"));
        answer(form, R.id.tv_begin_addr, place("体育中心"));
        answer(form, R.id.ll_end_area, area(310115, "上海市", "上海市", "浦东新区"));
        answer(form, R.id.tv_end_addr, place("陆家嘴"));
        int[] cars = {R.id.rl_buser, R.id.rl_models, R.id.rl_weight};
        String[] names = {"9.6", "厢式", "10"};
        // The three vehicle pickers get 9.6, 厢式 and 10, paired by position.
        for (int i = 0; i < 3; i++) {
            answer(form, cars[i], new Intent().putExtra("VehicleSelectActivity_name", names[i]));
        }
        int[] boxes = {R.id.et_goods_name, R.id.edt_ton, R.id.edt_totalPrice, R.id.et_contacts};
        // The total 2000 is typed directly, so no unit price is needed.
        String[] texts = {goods, "5", "2000", "王经理"};
        for (int i = 0; i < 4; i++) {
            TestSupport.type(form, boxes[i], texts[i]);
        }
    }

    private static String assigned(long driver) {
        // Goods name of the first order that the server lists for the driver.
        return ((JSONArray) TestSupport.api("Driver/assign", "uid", driver)).getJSONObject(0).getString("goods_name");
    }

    @Before
    public void deviceInGuangzhou() {
        locate(LAT, LON);
    }

    @Test
    public void filtersVehiclesByTypeAndLength() {
        // A tank-type driver of 17.5 so that the filter below can single him out.
        driver("nickname", "L1司机", "car_type", "罐式", "car_length", "17.5", "car_weight", "40");
        TestSupport.loggedIn(2);
        Activity find = open(FindVehicleActivity.class, new Intent());
        // Picks row 8 of the type list and row 9 of the length list, and the result row below
        // confirms they match this driver.
        click(row(list(find, R.id.rclView_model, 11), 8));
        click(row(list(find, R.id.rclView_size, 10), 9));
        click(find.findViewById(R.id.btn_makeSure));

        Activity result = open(FindResultActivity.class, started(find, FindResultActivity.class));
        // Exactly one vehicle is expected to pass the filter.
        View first = row(list(result, R.id.recyclerView, 1), 0);
        assertEquals("L1司机", text(first, R.id.homecom_tv_name));
        assertEquals("17.5米", text(first, R.id.homecom_tv_length));
    }

    @Test
    public void leavingTheVehicleResultsBeforeTheyLoadIsQuiet() {
        TestSupport.loggedIn(2);
        // no filter: every vehicle
        Intent all = new Intent().putExtra(FindVehicleActivity.PARAM_TYPE, "").putExtra(FindVehicleActivity.PARAM_LENGTH, "")
                .putExtra(FindVehicleActivity.PARAM_WEIGHT, "");
        // Setup sends the search, and the screen is torn down before any answer is handled.
        ActivityController<FindResultActivity> result = Robolectric.buildActivity(FindResultActivity.class, all).setup();
        result.pause().stop().destroy();
        // the search's answer comes back to the closed screen; an error there would end the app
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is swapped only around settle, so a late error lands in crash and the
        // runner's handler is restored afterwards.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        TestSupport.settle();
        Thread.currentThread().setUncaughtExceptionHandler(host);
        assertNull(crash[0]);
    }

    @Test
    public void searchesDriversByNameAndListsCooperatingOnes() {
        long me = TestSupport.loggedIn(2).getId();
        long partner = driver("nickname", "L3合作司机");
        // The signed order ties this driver to the company, which puts him on the cooperation list
        // checked at the end.
        TestSupport.take(me, partner, publish(me), TestSupport.SIGNED);
        long found = driver("nickname", "L2张师傅");
        Activity assign = open(AssignWorkActivity.class, new Intent());
        // the first page before typing: the list shows whichever answer comes last
        RecyclerView list = list(assign, R.id.recyclerView, 2);
        TestSupport.type(assign, R.id.et_search_driver, "L2张师傅");
        // Typing narrows the list to the one driver with that name.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("L2张师傅", text(row(list, 0), R.id.homecom_tv_name));
        click(row(list, 0).findViewById(R.id.item_findvehicle_result_root));
        // The row opens the profile of the driver found.
        assertEquals(found, started(assign, DriverInfoActivity.class).getLongExtra(DriverInfoActivity.PARAM_UID, 0));

        click(assign.findViewById(R.id.activity_base_toolbar_more_textview));
        Activity partners = open(CooperationActivity.class, started(assign, CooperationActivity.class));
        assertEquals("L3合作司机", text(row(list(partners, R.id.recyclerView, 1), 0), R.id.homecom_tv_name));
    }

    @Test
    public void driverProfileShowsRoutesAndOpensHisPosition() {
        long driver = driver("nickname", "L5司机", "car_number", "粤A12345");
        // A position and a route to 上海市, which the profile shows.
        TestSupport.api("Driver/ln_la", "uid", driver, "latitude", 23.1066, "longitude", 113.3245, "address", "广州市");
        TestSupport.api("Order/add_survive", "uid", driver, "start", "广州市", "end", "上海市", "start_id", 440100, "end_id", 310100,
                "is_start", 1, "is_end", 1, "mark", "准时到达,回程车", "time", "全天");
        TestSupport.loggedIn(3);
        Activity info = open(DriverInfoActivity.class, info(driver));
        TestSupport.waitFor(() -> text(info, R.id.tv_location).length() > 0);
        assertEquals("L5司机", text(info, R.id.fragment_main_center_driver_name));
        assertEquals("上海市", text(row(list(info, R.id.rv_path, 1), 0), R.id.tv_end));

        click(info.findViewById(R.id.tv_location));
        // The location line opens the position screen for this driver.
        assertEquals(driver, started(info, ShowPositionActivity.class).getLongExtra(ShowPositionActivity.PARAM_DID, 0));
    }

    @Test
    public void publishesAnOrder() {
        long me = TestSupport.loggedIn(2).getId();
        Activity form = open(SendGoodsActivity.class, new Intent());
        fill(form, "L6家具");
        click(form.findViewById(R.id.btn_publish));
        // Publishing moves on to PublishActivity, and the server then lists the order with the
        // form's goods, start area and typed total.
        started(form, PublishActivity.class);
        JSONObject order = ((JSONArray) TestSupport.api("Order_new/Goodsinfo", "uid", me)).getJSONObject(0);
        assertEquals("L6家具", order.getString("goods_name"));
        assertEquals("440106", order.getString("start_id"));
        assertEquals("2000", order.getString("money"));
    }

    @Test
    public void quantityTimesUnitPriceFillsTheTotal() {
        TestSupport.loggedIn(2);
        Activity form = open(SendGoodsActivity.class, new Intent());
        TestSupport.type(form, R.id.edt_ton, "2.5");
        TestSupport.type(form, R.id.edt_unitPrice, "300");
        // 2.5 times 300 is 750.
        assertEquals("750", text(form, R.id.edt_totalPrice));
        TestSupport.type(form, R.id.edt_unitPrice, "");
        // Clearing the unit price keeps the last total rather than blanking it.
        assertEquals("750", text(form, R.id.edt_totalPrice));
    }

    @Test
    public void sendsANewOrderStraightToADriver() {
        long driver = driver("nickname", "L7司机");
        TestSupport.loggedIn(2);
        // On a driver's profile the toolbar button opens the order form for him.
        Activity info = openProfileAndTapMore(info(driver), "L7司机");

        Activity form = open(SendGoodsActivity.class, started(info, SendGoodsActivity.class));
        fill(form, "L7直派货");
        click(form.findViewById(R.id.btn_sendher));
        started(form, SendHerSucceed.class);
        // Sending the form to him lists the order as assigned to that driver.
        assertEquals("L7直派货", assigned(driver));
    }

    @Test
    public void assignsAnUnsettledOrderToADriver() {
        long me = TestSupport.loggedIn(3).getId();
        long oid = publish(me, "goods_name", "L8待派货");
        long driver = driver("nickname", "L8李师傅");
        Activity bill = open(LogisticsBillActivity.class, new Intent());
        // The unsettled order is in tab 0, and its send link passes the order id to the assign
        // screen.
        click(row(tab(bill, 0, 1), 0).findViewById(R.id.tv_send));
        Intent assignIntent = started(bill, AssignWorkActivity.class);
        assertEquals(oid, assignIntent.getLongExtra(AssignWorkActivity.PARAM_OID, 0));

        Activity assign = open(AssignWorkActivity.class, assignIntent);
        RecyclerView list = list(assign, R.id.recyclerView, 1);
        TestSupport.type(assign, R.id.et_search_driver, "L8李师傅");
        // Both the count and the name are awaited, since the list may still hold the answer for
        // the first page.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && "L8李师傅".equals(text(row(list, 0), R.id.homecom_tv_name)));
        click(row(list, 0).findViewById(R.id.item_findvehicle_result_root));
        // Tapping the toolbar button on this profile ends on the success screen and assigns the
        // waiting order.
        Activity info = openProfileAndTapMore(started(assign, DriverInfoActivity.class), "L8李师傅");
        started(info, SendHerSucceed.class);
        assertEquals("L8待派货", assigned(driver));
    }

    @Test
    public void orderTabsCountResendAndDelete() {
        long me = TestSupport.loggedIn(2).getId();
        publish(me, "goods_name", "L9甲");
        publish(me, "goods_name", "L9乙");
        Activity bill = open(LogisticsBillActivity.class, new Intent());
        RecyclerView list = tab(bill, 0, 2);
        TestSupport.waitFor(() -> "2".equals(badge(bill, 0).getText().toString()));
        TestSupport.settle();
        // Newest first, since L9乙 was published last.
        assertEquals("L9乙", text(row(list, 0), R.id.tv_order_title));

        click(row(list, 0).findViewById(R.id.tv_rerelease));
        TestSupport.waitForToast("重发成功");
        click(row(list, 0).findViewById(R.id.iv_clear));
        // Deleting asks for confirmation with this message.
        confirm(bill, "确认删除该订单吗?");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", badge(bill, 0).getText().toString());
        // One of the two orders is left on the server.
        assertEquals(1, ((JSONArray) TestSupport.api("Order_new/Goodsinfo", "uid", me)).size());
    }

    @Test
    public void picksADriverWhoGrabbedAndSendsHimTheContract() {
        long me = TestSupport.loggedIn(2).getId();
        long oid = publish(me, "goods_name", "L11");
        long driver = driver("nickname", "L11王师傅");
        TestSupport.take(me, driver, oid, TestSupport.GRABBED);
        Activity bill = open(LogisticsBillActivity.class, new Intent());
        View order = row(tab(bill, 0, 1), 0);
        // The row counts the drivers who grabbed the order.
        assertEquals("1人接活", text(order, R.id.tv_select));
        click(order.findViewById(R.id.tv_select));

        Activity select = open(SelectVehicleActivity.class, started(bill, SelectVehicleActivity.class));
        RecyclerView list = list(select, R.id.recyclerView, 1);
        assertEquals("L11王师傅", text(row(list, 0), R.id.homecom_tv_name));
        click(row(list, 0).findViewById(R.id.tv_select));
        // Selecting the driver turns the row's button into 取消.
        TestSupport.waitFor(() -> "取消".equals(text(row(list, 0), R.id.tv_select)));
        click(row(list, 0).findViewById(R.id.tv_contract));
        Intent contract = started(select, SendContractActivity.class);
        assertEquals(driver, contract.getLongExtra(SendContractActivity.PARAM_UID, 0));
        // The contract screen gets this driver and this order.
        assertEquals(oid, contract.getLongExtra(SendContractActivity.PARAM_OID, 0));
    }

    @Test
    public void findsCargoAndContactsItsOwner() {
        locate(31.2304, 121.4737);
        // Cargo and device share the same coordinates, and the owner's name and phone are what the
        // contact buttons use.
        publish(company(), "contact", "L16货主", "tel", "13900000016", "latitude", 31.2304, "longitude", 121.4737);
        TestSupport.loggedIn(3);
        Activity find = open(FindCargoActivity.class, new Intent());
        View first = row(list(find, R.id.recyclerView, 1), 0);
        assertEquals("L16货主", text(first, R.id.iv_name));

        click(first.findViewById(R.id.chat));
        assertEquals("L16货主", started(find, ChattingActivity.class).getStringExtra(ChattingActivity.EXTRA_NAME));
        click(first.findViewById(R.id.free_call));
        // Chat and free call start in-app screens with the owner's name and phone.
        assertEquals("13900000016", started(find, VoIPCallActivity.class).getStringExtra(VoIPCallActivity.EXTRA_PHONE));
        click(first.findViewById(R.id.general_call));
        // The ordinary call starts a tel: URI with the same phone.
        assertEquals("tel:13900000016", shadowOf(find).getNextStartedActivity().getDataString());
    }

    @Test
    public void unverifiedFirmsVerifyAsCompaniesAndUnverifiedDriversTakeNoOrders() {
        publish(company());
        loggedInUnverified(3, 1);
        Activity find = open(FindCargoActivity.class, new Intent());
        click(row(list(find, R.id.recyclerView, 1), 0).findViewById(R.id.chat));
        // An unverified user is told to verify first, and confirming starts company verification
        // with the ACTION_EDIT action.
        Intent verify = confirm(find, "您还未认证成功,不能联系对方");
        assertEquals(CompanyVerifyActivty.class.getName(), verify.getComponent().getClassName());
        assertEquals("ACTION_EDIT", verify.getAction());

        long driver = driver("nickname", "未认证司机");
        // Even after this review call with certification 1, the driver's profile refuses orders
        // with the toast below.
        TestSupport.post("/dev/review", "uid", driver, "certification", 1);
        openProfileAndTapMore(info(driver), "未认证司机");
        assertEquals("司机未认证，不能接受派单", ShadowToast.getTextOfLatestToast());
    }
}
