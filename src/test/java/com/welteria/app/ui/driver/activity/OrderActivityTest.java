/*
 * Tests the driver's order screen tab by tab: counts and states per tab, signing and rejecting
 * contracts, viewing a signed contract, sending location and confirming delivery, and opening cost
 * details. order is shared with the other driver tests. A company publishes a fixed cargo and
 * TestSupport.take moves it to the given stage for the driver, so each test sets up server state
 * first and opens the screen after.
 */
package com.welteria.app.ui.driver.activity;

import static com.welteria.app.Screens.badge;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.tab;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.CONTRACT;
import static com.welteria.app.TestSupport.GRABBED;
import static com.welteria.app.TestSupport.PAID;
import static com.welteria.app.TestSupport.REACHED;
import static com.welteria.app.TestSupport.SETTLED;
import static com.welteria.app.TestSupport.SIGNED;
import static com.welteria.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.Screens;
import com.welteria.app.TestSupport;
import com.welteria.app.ui.driver.CargoSearchTest;
import com.welteria.app.ui.general.ShowContractActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /** A company publishes an order (天府广场 to 春熙路) and the driver takes it up to the stage. */
    public static long order(long driver, int stage) {
        long company = CargoSearchTest.company();
        // The cargo is 10 units at 100 each, 1000 in all; the cost details test expects 1000 and
        // 10 back.
        long oid = ((JSONObject) TestSupport.api("Order/company_submit", "uid", company, "goods_name", "钢材", "goods_num_t", "10",
                "unitprice", "100", "money", "1000", "order_type", "1", "contact", "王经理", "tel", "13800000000",
                "start_id", 510105, "start", "四川省", "starttwo", "成都市", "startthree", "青羊区", "detailaddress", "天府广场",
                "latitude", 30.6574, "longitude", 104.0659, "end_id", 510104, "end", "四川省", "endtwo", "成都市",
                "endthree", "锦江区", "endaddress", "春熙路", "end_lat", 30.6570, "end_lng", 104.0807)).getLongValue("orderid");
        // Whatever take returns is used by the callers as the order id.
        return TestSupport.take(company, driver, oid, stage);
    }

    private static Activity open() {
        return Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    @Test
    public void eachTabListsItsStateAndCountsIt() {
        long me = TestSupport.loggedIn(1).getId();
        long[] oids = {order(me, GRABBED), order(me, SIGNED), order(me, REACHED), order(me, SETTLED)};
        order(me, PAID);
        Activity orders = open();
        // Tab 2's badge becoming visible is the sign that the counts have loaded.
        TestSupport.waitFor(() -> badge(orders, 2).getVisibility() == View.VISIBLE);
        // Tab 2 holds both the REACHED and the PAID order, hence its count of 2; its row 1 is the
        // REACHED one, which is why the loop reads row 1 when t == 2.
        String[] counts = {"1", "1", "2", "1"}, states = {"未选中", "已签约", "已送达", "已送达"};
        for (int t = 0; t < 4; t++) {
            assertEquals(counts[t], badge(orders, t).getText().toString());
            View first = row(tab(orders, t, Integer.parseInt(counts[t])), t == 2 ? 1 : 0);
            assertEquals("订单号:" + oids[t], text(first, R.id.tv_order_number));
            assertEquals(states[t], text(first, R.id.tv_order_state));
        }
    }

    @Test
    public void signsOneContractAndRejectsAnother() {
        long me = TestSupport.loggedIn(1).getId();
        order(me, CONTRACT);
        long signed = order(me, CONTRACT);
        Activity orders = open();
        RecyclerView list = tab(orders, 0, 2);
        // Row 0 is tapped both times. The first pass agrees to the order created second, which
        // then leaves the list, so the second pass rejects the other.
        for (int button : new int[]{R.id.btn_agree, R.id.btn_reject}) {
            row(list, 0).findViewById(R.id.tv_contract).performClick();
            Intent started = shadowOf(orders).getNextStartedActivityForResult().intent;
            Activity contract = Robolectric.buildActivity(ContractActivity.class, started).setup().get();
            TestSupport.waitFor(() -> "备注：按时送达".equals(text(contract, R.id.tv_mark)));
            assertTrue(shadowOf((WebView) contract.findViewById(R.id.wv_webview)).getLastLoadedUrl().startsWith(TestSupport.server()));
            contract.findViewById(button).performClick();
            TestSupport.waitFor(contract::isFinishing);
            // The contract screen's code and data are handed back so the list refreshes before the
            // next pass.
            shadowOf(orders).receiveResult(started, shadowOf(contract).getResultCode(), shadowOf(contract).getResultIntent());
        }
        // Only the latest toast is checked, and it comes from the rejection.
        assertEquals("拒签合同成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        // Afterwards the signed order is the only one in the driver's pay list, and the info list
        // is empty.
        JSONArray pay = (JSONArray) TestSupport.api("Order_new/driverpay", "uid", me);
        assertEquals(1, pay.size());
        assertEquals(signed, pay.getJSONObject(0).getLongValue("orderid"));
        assertEquals(0, ((JSONArray) TestSupport.api("Order_new/driverinfo", "uid", me)).size());
    }

    @Test
    public void showsTheSignedContract() throws Exception {
        long me = TestSupport.loggedIn(1).getId();
        long oid = order(me, SIGNED);
        Activity orders = open();
        row(tab(orders, 1, 1), 0).findViewById(R.id.tv_contract_info).performClick();
        // This link starts the contract view with a plain start, not for a result.
        Intent started = shadowOf(orders).getNextStartedActivity();
        assertEquals(ShowContractActivity.class.getName(), started.getComponent().getClassName());
        Activity contract = Robolectric.buildActivity(ShowContractActivity.class, started).setup().get();
        String url = shadowOf((WebView) contract.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("oid=" + oid));
        // The page is fetched over HTTP from the loaded URL and must mention 已签订 and the cargo
        // name 钢材.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("已签订") && page.contains("钢材"));
        }
    }

    @Test
    public void sendsMyLocationThenConfirmsDelivery() {
        long me = TestSupport.loggedIn(1).getId();
        long oid = order(me, PAID);
        // Sets the device location the send button will report; the server's track keeps its
        // latitude as the string 30.6296.
        Screens.locate(30.6296, 104.1413);
        Activity orders = open();
        View first = row(tab(orders, 2, 1), 0);

        first.findViewById(R.id.tv_send_location).performClick();
        waitForToast("发送定位成功");
        JSONObject track = ((JSONArray) TestSupport.api("Order_new/get_order_map", "oid", oid)).getJSONObject(0);
        assertEquals("30.6296", track.getString("lat"));

        first.findViewById(R.id.tv_delivered).performClick();
        waitForToast("货物已送达，待货主确认");
        // After the delivered tap, the order's state on the server reads 4.
        assertEquals("4", ((JSONArray) TestSupport.api("Order_new/driver_delivery", "uid", me)).getJSONObject(0).getString("state"));
    }

    @Test
    public void costDetailsOfEachDeliveredRow() {
        long me = TestSupport.loggedIn(1).getId();
        order(me, SETTLED);
        order(me, SETTLED);
        Activity orders = open();
        RecyclerView list = tab(orders, 3, 2);
        TestSupport.settle();
        // The second row is taken before any tap, since each cost-details tap removes its row and
        // row 1 would be gone afterwards.
        View second = row(list, 1);
        row(list, 0).findViewById(R.id.tv_costDetails).performClick();
        // Consumes the first tap's start so the later lookup gets the second row's intent.
        shadowOf(orders).getNextStartedActivity();
        second.findViewById(R.id.tv_costDetails).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, badge(orders, 3).getVisibility());

        Activity cost = Robolectric.buildActivity(CostDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // 1000 and 10 are the cargo's total and quantity from order.
        TestSupport.waitFor(() -> "1000".equals(text(cost, R.id.tv_money)));
        assertEquals("10", text(cost, R.id.tv_count));
    }
}
