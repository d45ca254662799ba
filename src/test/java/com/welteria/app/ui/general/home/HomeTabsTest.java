/*
 * Runs the launcher against the test server: users of types 1 to 4 are registered or logged in
 * through TestSupport, data is seeded with api and post calls, and MainActivity or centerTab is
 * then built and its home and center fragments read. Lists and texts fill asynchronously, so most
 * checks poll with waitFor before asserting. Shortcut and button taps are checked through the
 * intents they start.
 */
package com.welteria.app.ui.general.home;

import static com.welteria.app.Screens.centerTab;
import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.locate;
import static com.welteria.app.Screens.pullUp;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.post;
import static com.welteria.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.custom.bannerview.BannerInfo;
import com.welteria.app.ui.custom.bannerview.SlideImageView;
import com.welteria.app.ui.general.chat.ChattingActivity;
import com.welteria.app.ui.general.chat.VoIPCallActivity;
import com.welteria.app.ui.general.login.CompanyVerifyActivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home and center tabs of each user type, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Before
    public void setUp() {
        // Called before every test; later code derives the banner image URL from the same returned
        // base URL.
        TestSupport.server();
    }

    private static MainActivity home() {
        // Builds a fresh activity on each call, so it picks up whatever login and server data
        // exist at that moment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String started(Activity a) {
        // Takes the next started intent off the shadow's queue, so each call checks the next
        // launch in turn.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The owner's order goes to the driver by the contract flow, so he becomes the owner's partner. */
    private static void partner(long owner, long driver) {
        // Posts an order for the owner, reads back its order id, and passes it to TestSupport.take
        // with SIGNED so the driver ends up linked to the owner.
        long oid = ((JSONObject) api("Order/company_submit", "uid", owner, "goods_name", "钢材", "start_id", 510100, "end_id", 500100, "money", 800))
                .getLongValue("orderid");
        TestSupport.take(owner, driver, oid, TestSupport.SIGNED);
    }

    private static long driver(String phone) {
        // The partner tests expect these exact values on the partner row, with the length "9.6"
        // shown as "9.6米".
        return TestSupport.register(1, phone, "nickname", "钱师傅", "car_number", "川A00001", "car_type", "高栏", "car_length", "9.6", "car_weight", "20");
    }

    @Test
    public void driverHomeListsNearbyShopsOfTheCheckedKind() {
        // The shop sits at the same coordinates that locate() sets below, so it is the nearest
        // one.
        long shop = TestSupport.register(4, TestSupport.newPhone(), "shop_type", 1, "companyname", "西站停车场", "address", "成都市金牛区",
                "lat", "30.5001", "lng", "103.9001");
        TestSupport.loggedIn(1);
        locate(30.5001, 103.9001);
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_driver_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("西站停车场", text(row(list, 0), R.id.homedriver_tvpark));
        assertEquals("地址：成都市金牛区", text(row(list, 0), R.id.homedriver_tvaddr));
        // Tapping the row's lin_active view must open a screen carrying the shop's uid;
        // getLongExtra falls back to 0 when the extra is missing.
        click(row(list, 0).findViewById(R.id.lin_active));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(shop, open.getLongExtra("ShopActiveActivity_uid", 0));
        click(home, R.id.fragment_main_home_driver_selector_qixiu);
        // After switching to the qixiu selector, the list must either empty or lose the parking
        // shop at its head.
        waitFor(() -> list.getAdapter().getItemCount() == 0 || !"西站停车场".equals(text(row(list, 0), R.id.homedriver_tvpark)));
    }

    @Test
    public void driverHomeShowsTheOperatorsBanner() {
        // System.nanoTime makes the image URL unique per run, so the test can tell its own banner
        // from any posted earlier; the host comes from swapping "api.php/" out of the server URL.
        String img = TestSupport.server().replace("api.php/", "img/banner-" + System.nanoTime());
        post("/dev/banner", "img", img, "type", 1);
        MainActivity home = home();
        SlideImageView banner = home.findViewById(R.id.fragment_main_home_driver_banner);
        // No user is logged in, so this runs on the logged-out launcher, which shows the driver
        // home; the newest banner is expected as the adapter's last item.
        waitFor(() -> img.equals(((BannerInfo) banner.getBaseAdapter().getItem(banner.getBaseAdapter().getCount() - 1)).img));
    }

    @Test
    public void driverOpeningTheHomeReportsHisPosition() {
        UserBean me = TestSupport.loggedIn(1);
        locate(30.6811, 104.0112);
        home();
        // Polls the server's record for this user until its lat equals the located one, which
        // proves that opening the home uploaded the position.
        waitFor(() -> "30.6811".equals(((JSONObject) api("Client/info", "uid", me.getId())).getString("lat")));
    }

    @Test
    public void driverShortcutsOpenTheirScreens() {
        TestSupport.loggedIn(1);
        MainActivity home = home();
        // Each pair holds a view id name and a class suffix; getIdentifier resolves the id by
        // name, and started() reads the class that the tap launched.
        String[][] shortcuts = {{"fragment_main_home_driver_nearby", "ui.driver.NearbyCargoActivity"}, {"fragment_main_home_driver_path", "ui.driver.PathCargoActivity"},
                {"fragment_main_home_driver_bill", "ui.driver.activity.OrderActivity"}, {"fragment_main_home_driver_type", "ui.driver.FindCargoActivity"}};
        for (String[] s : shortcuts) {
            click(home, home.getResources().getIdentifier(s[0], "id", home.getPackageName()));
            assertEquals("com.welteria.app." + s[1], started(home));
        }
    }

    @Test
    public void companyHomeListsItsPartnerDriversAndShortcuts() {
        String phone = TestSupport.newPhone();
        UserBean me = TestSupport.loggedIn(2);
        // driver(phone) runs first, so the partner is registered before the order joins him to
        // this company.
        partner(me.getId(), driver(phone));
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_company_recyclerView);
        // A newly logged-in company has only this one partner, so the list settles at exactly one
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("钱师傅", text(row(list, 0), R.id.homecom_tv_name));
        assertEquals(phone, text(row(list, 0), R.id.homecom_tv_phone));
        assertEquals("川A00001", text(row(list, 0), R.id.homecom_tv_carnum));
        assertEquals("9.6米", text(row(list, 0), R.id.homecom_tv_length));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.homecom_iv_verify).getVisibility());
        String[][] shortcuts = {{"release", "SendGoodsActivity"}, {"findcar", "AssignWorkActivity"}, {"bill", "LogisticsBillActivity"}, {"type", "FindVehicleActivity"}};
        for (String[] s : shortcuts) {
            click(home, home.getResources().getIdentifier("fragment_main_home_company_" + s[0], "id", home.getPackageName()));
            // The company shortcuts open screens under the ui.logistics package, unlike the driver
            // ones, which are under ui.driver.
            assertEquals("com.welteria.app.ui.logistics." + s[1], started(home));
        }
    }

    @Test
    public void logisticsContactsAPartnerOnlyOnceVerified() {
        String phone = TestSupport.newPhone();
        // Type 3 logged in without verification, so the chat button must be refused first.
        UserBean me = TestSupport.loggedInUnverified(3, 2);
        partner(me.getId(), driver(phone));
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_logistics_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0).findViewById(R.id.chat));
        // confirm checks the dialog text and returns the intent started by confirming, which must
        // open CompanyVerifyActivty in edit mode for this same user.
        Intent verify = confirm(home, "您还未认证成功,不能联系对方");
        assertEquals(CompanyVerifyActivty.class.getName(), verify.getComponent().getClassName());
        assertEquals(CompanyVerifyActivty.ACTION_EDIT, verify.getAction());
        assertEquals(me.getId(), ((UserBean) verify.getParcelableExtra(CompanyVerifyActivty.PARAM_USER)).getId());

        // After the review is posted with certification 3, logging in again refreshes the stored
        // user; the same row is then tapped with no new activity built.
        post("/dev/review", "uid", me.getId(), "certification", 3);
        TestSupport.login(me.getPhone());
        click(row(list, 0).findViewById(R.id.chat));
        assertEquals(phone, shadowOf(home).getNextStartedActivity().getStringExtra(ChattingActivity.EXTRA_PHONE));
        click(row(list, 0).findViewById(R.id.free_call));
        assertEquals(phone, shadowOf(home).getNextStartedActivity().getStringExtra(VoIPCallActivity.EXTRA_PHONE));
        click(row(list, 0).findViewById(R.id.general_call));
        // The plain call button starts a dialer intent whose data is a tel: URI with the partner's
        // phone.
        assertEquals("tel:" + phone, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void driverCenterShowsProfileAndRoutes() {
        UserBean me = TestSupport.loggedIn(1, "nickname", "孙师傅", "card", "510107199001011234", "car_number", "川B12345", "car_length", "6.8");
        // The mark holds two comma-separated labels, which the route row must show as two label
        // child views.
        api("Order/add_survive", "uid", me.getId(), "start", "成都", "end", "重庆", "time", "每天", "mark", "冷链,零担");
        MainActivity home = centerTab();
        waitFor(() -> "孙师傅".equals(text(home, R.id.fragment_main_center_driver_name)));
        // The profile fields carry prefixes or units: the ID number follows "身份证号：" and the length
        // gets "米".
        assertEquals("身份证号：510107199001011234", text(home, R.id.tv_my_driverid));
        assertEquals("川B12345", text(home, R.id.fragment_main_center_driver_license));
        assertEquals("6.8米", text(home, R.id.fragment_main_center_driver_length));
        RecyclerView routes = home.findViewById(R.id.rv_path);
        assertEquals("成都", text(row(routes, 0), R.id.tv_begin));
        assertEquals(2, ((android.view.ViewGroup) row(routes, 0).findViewById(R.id.fragment_main_center_driver_route_item_lables)).getChildCount());
    }

    @Test
    public void companyCenterShowsProfileAndTheReviewVerdict() {
        String phone = TestSupport.newPhone();
        long me = TestSupport.register(2, phone, "companyname", "顺丰达", "address", "成都市高新区");
        // A review with certification 4 and a reason must make the center show "重新认证" together
        // with that reason.
        post("/dev/review", "uid", me, "certification", 4, "reason", "营业执照不清晰");
        TestSupport.login(phone);
        MainActivity home = centerTab();
        waitFor(() -> "顺丰达".equals(text(home, R.id.tv_name)));
        assertEquals("成都市高新区", text(home, R.id.tv_addr));
        assertEquals(phone, text(home, R.id.tv_phone));
        assertEquals("重新认证", text(home, R.id.tv_verify));
        assertEquals("营业执照不清晰", text(home, R.id.tv_verify_mark));
    }

    @Test
    public void underReviewTheVerifyTapOpensNothing() {
        // Each row holds a user type and the id of the verify text on that type's center; every
        // one is checked with an unverified account.
        int[][] centers = {{1, R.id.fragment_main_center_driver_verify_text}, {2, R.id.tv_verify}};
        for (int[] c : centers) {
            TestSupport.loggedInUnverified(c[0], 2);
            MainActivity home = centerTab();
            waitFor(() -> "审核中".equals(text(home, c[1])));
            click(home, c[1]);
            // While the status reads "审核中", tapping it must start no activity at all.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void merchantCenterShowsTheShop() {
        String phone = TestSupport.loggedIn(4, "shop_type", 2, "companyname", "快修汽修", "nickname", "周师傅", "address", "成都市双流区").getPhone();
        MainActivity home = centerTab();
        waitFor(() -> "快修汽修".equals(text(home, R.id.tv_name)));
        // The link line joins the nickname and the phone with a full-width colon.
        assertEquals("周师傅：" + phone, text(home, R.id.tv_link));
        assertEquals("地址：成都市双流区", text(home, R.id.tv_addr));
    }

    @Test
    public void merchantHomeListsAndDeletesPromotions() {
        UserBean me = TestSupport.loggedIn(4);
        api("Advertisement/add_shop", "uid", me.getId(), "title", "周末洗车八折", "arr", "[]");
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_thirdly_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("周末洗车八折", text(row(list, 0), R.id.thirdly_tv_name));
        click(row(list, 0).findViewById(R.id.thirdly_tv_del));
        // Confirming the delete dialog must empty the list, and the server-side list is checked
        // too, so the delete reached the server.
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(((JSONArray) api("Advertisement/shop_list", "uid", me.getId())).isEmpty());
    }

    @Test
    public void merchantHomePullsUpEachPromotionOnce() {
        UserBean me = TestSupport.loggedIn(4);
        // Twenty-one promotions, one more than the first load shows, so exactly one is left for
        // the pull-up.
        for (int i = 1; i <= 21; i++) {
            api("Advertisement/add_shop", "uid", me.getId(), "title", "活动" + i, "arr", "[]");
        }
        RecyclerView list = home().findViewById(R.id.home_thirdly_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The pull gesture goes to the list's parent; the first pull adds the last item, and a
        // second pull must not add it again.
        pullUp((View) list.getParent());
        assertEquals(21, list.getAdapter().getItemCount());
        pullUp((View) list.getParent());
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
