/*
 * Covers the company's order list screen, its four tabs with their count badges, and the screens
 * that each row opens, checked against the test server. order is the shared builder that the other
 * logistics tests import. It posts a fixed order of 10 units at 50 each, 500 in all, from 四川省成都市
 * to 广东省广州市, and from state 2 on it has take move the order with a driver to that state. driver
 * registers a fresh driver, orders opens the list screen, and badges reads the four badge texts
 * into one string.
 */
package com.welteria.app.ui.logistics;

import static com.welteria.app.Screens.badge;
import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.next;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.tab;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.GRABBED;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.loggedIn;
import static com.welteria.app.TestSupport.newPhone;
import static com.welteria.app.TestSupport.register;
import static com.welteria.app.TestSupport.server;
import static com.welteria.app.TestSupport.settle;
import static com.welteria.app.TestSupport.take;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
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
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.general.ShowContractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order tabs and what their rows open: the contract, tracking and arrival, costs; sending a contract. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsBillTest {

    /** An order of the company, published (state 1) or taken by the driver up to the state (2 signed ... 5 settled). */
    static long order(long company, long driver, int state) {
        // The fixed fields here are what the other tests check: goods 钢材, 10 at 50 for 500,
        // contact 王经理, and the end coordinates and address behind the navigation link.
        long oid = ((JSONObject) api("Order/company_submit", "uid", company, "order_type", 1, "goods_name", "钢材",
                "goods_num_t", 10, "unitprice", 50, "money", 500, "contact", "王经理", "tel", "13900000000",
                "start_id", 510100, "start", "四川省", "starttwo", "成都市", "startthree", "青羊区", "detailaddress", "天府广场",
                "latitude", 30.6574, "longitude", 104.0659, "end_id", 440100, "end", "广东省", "endtwo", "广州市",
                "endthree", "天河区", "endaddress", "广州塔", "end_lat", 23.1066, "end_lng", 113.3245,
                "car_type", "厢式车", "car_length", "9.6")).getLongValue("orderid");
        // States below 2 return the published id as is; from 2 on the id take returns is used.
        return state >= 2 ? take(company, driver, oid, state) : oid;
    }

    static long driver() {
        // A new phone number gives a new driver per call, so tests do not share drivers.
        return register(1, newPhone(), "nickname", "李师傅", "car_number", "川A12345");
    }

    static Activity orders() {
        return Robolectric.buildActivity(LogisticsBillActivity.class).setup().get();
    }

    static String badges(Activity orders) {
        StringBuilder counts = new StringBuilder();
        // Four badge texts joined by single spaces, with none after the last, e.g. 0 1 2 1.
        for (int i = 0; i < 4; i++) counts.append(badge(orders, i).getText()).append(i < 3 ? " " : "");
        return counts.toString();
    }

    @Test
    public void eachTabListsItsOwnOrdersAndCountsThemInItsBadge() {
        UserBean company = loggedIn(2);
        long driver = driver();
        // One order in each of states 2 to 5, all for the same company and driver.
        long unpaid = order(company.getId(), driver, 2), onTheWay = order(company.getId(), driver, 3);
        long arrived = order(company.getId(), driver, 4), settled = order(company.getId(), driver, 5);
        Activity orders = orders();

        // The unpaid tab holds only the state-2 order.
        View row = row(tab(orders, 1, 1), 0);
        assertEquals("订单号:" + unpaid + " 未支付", text(row, R.id.tv_order_number) + " " + text(row, R.id.tv_order_state));
        // Tab 2 lists both the arrived and the on-the-way order, the arrived one first.
        RecyclerView list = tab(orders, 2, 2);
        assertEquals("订单号:" + arrived + " 已送达", text(row(list, 0), R.id.tv_order_number) + " " + text(row(list, 0), R.id.tv_order_state));
        // Only the arrived order offers the delivery confirmation, and the other row hides it but
        // keeps its space.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delivery).getVisibility());
        assertEquals("订单号:" + onTheWay + " 未送达", text(row(list, 1), R.id.tv_order_number) + " " + text(row(list, 1), R.id.tv_order_state));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tv_delivery).getVisibility());
        row = row(tab(orders, 3, 1), 0);
        // The settled tab shows the driver's nickname where the other tabs show a state.
        assertEquals("订单号:" + settled + " 李师傅", text(row, R.id.tv_order_number) + " " + text(row, R.id.tv_driver_name));
        // Tabs 0 to 3: nothing just published, one unpaid, the two in tab 2, one settled.
        waitFor(() -> "0 1 2 1".equals(badges(orders)));
    }

    @Test
    public void anUnpaidOrdersRowShowsItsContract() {
        UserBean company = loggedIn(2);
        long driver = driver();
        long oid = order(company.getId(), driver, 2);
        Activity orders = orders();
        click(row(tab(orders, 1, 1), 0).findViewById(R.id.tv_contract_show));
        // The contract link opens the next screen, which loads the contract page for this driver
        // and order.
        Activity contract = next(orders);
        assertEquals(ShowContractActivity.class, contract.getClass());
        String url = shadowOf((WebView) contract.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.endsWith("Order_new/get_pact?client_id=" + driver + "&oid=" + oid));
    }

    @Test
    public void trackTheShipmentThenConfirmItsArrival() {
        UserBean company = loggedIn(2);
        long driver = driver();
        long oid = order(company.getId(), driver, 3);
        // Two position reports, the later one in Guangzhou, and then the driver marks arrival.
        api("Driver/ln_la", "uid", driver, "oid", oid, "latitude", 28.2, "longitude", 112.9, "address", "湖南省长沙市");
        api("Driver/ln_la", "uid", driver, "oid", oid, "latitude", 23.1, "longitude", 113.3, "address", "广东省广州市天河区");
        api("Order_new/driver_reach", "uid", driver, "oid", oid);
        Activity orders = orders();
        RecyclerView list = tab(orders, 2, 1);

        click(row(list, 0).findViewById(R.id.tv_location));
        ShowDynamicActivity dynamic = Robolectric.buildActivity(ShowDynamicActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView track = (RecyclerView) dynamic.findViewById(R.id.rv_listview);
        waitFor(() -> track.getAdapter().getItemCount() == 2);
        // The track lists the newest report first.
        assertEquals("广东省广州市天河区", text(row(track, 0), R.id.tv_addr));
        assertEquals("湖南省长沙市", text(row(track, 1), R.id.tv_addr));

        // The arrived order is counted in tab 2's badge.
        waitFor(() -> "1".equals(badge(orders, 2).getText().toString()));
        settle();
        click(row(list, 0).findViewById(R.id.tv_delivery));
        confirm();
        // Confirming arrival takes the row off the list and clears the badge.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("0", badge(orders, 2).getText().toString());
        JSONObject wallet = (JSONObject) api("Account/wallet", "uid", driver);
        // The driver receives the order's 500.
        assertEquals("500.00", wallet.getString("coin"));
    }

    @Test
    public void deliveredOrderShowsItsCostsAndCanBeDeleted() {
        UserBean company = loggedIn(2);
        long driver = driver();
        order(company.getId(), driver, 5);
        // Two settled orders, and the newer one is expected as row 0.
        long newest = order(company.getId(), driver, 5);
        Activity orders = orders();
        RecyclerView list = tab(orders, 3, 2);
        // Both settled orders are counted before any costs are viewed.
        waitFor(() -> "2".equals(badge(orders, 3).getText().toString()));
        settle();

        click(row(list, 0).findViewById(R.id.tv_cost));
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // The cost screen gets the newest order's id.
        assertEquals(newest, intent.getLongExtra(CostDetailsActivity.PARAM_OID, 0));
        Activity costs = Robolectric.buildActivity(CostDetailsActivity.class, intent).setup().get();
        waitFor(() -> "500".equals(text(costs, R.id.tv_money)));
        // Quantity 10 and unit price 50 from the order helper.
        assertEquals("10 50", text(costs, R.id.tv_count) + " " + text(costs, R.id.tv_unit_price));
        // viewing the same costs again leaves the count alone
        click(row(list, 0).findViewById(R.id.tv_cost));
        // Viewing row 0's costs took that order out of the count, leaving only the other one.
        assertEquals("1", badge(orders, 3).getText().toString());

        click(row(list, 1).findViewById(R.id.iv_clear));
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleting the order whose costs were never viewed brings the count to 0.
        assertEquals("0", badge(orders, 3).getText().toString());
        // The server still lists the remaining arrived order.
        assertEquals(1, ((JSONArray) api("Order_new/order_have_arrived", "uid", company.getId())).size());
    }

    @Test
    public void sendTheContractToTheChosenDriver() {
        UserBean company = loggedIn(2);
        long driver = driver();
        long oid = order(company.getId(), driver, 1);
        // The driver grabs the published order, and the Order_new/tags call is made for him before
        // the send screen opens.
        take(company.getId(), driver, oid, GRABBED);
        api("Order_new/tags", "uid", driver, "oid", oid);
        Intent intent = new Intent().putExtra(SendContractActivity.PARAM_UID, driver).putExtra(SendContractActivity.PARAM_OID, oid);
        SendContractActivity send = Robolectric.buildActivity(SendContractActivity.class, intent).setup().get();

        // The same contract page as the row link, with the server address in front.
        assertEquals(server() + "Order_new/get_pact?client_id=" + driver + "&oid=" + oid,
                shadowOf((WebView) send.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        type(send, R.id.et_remark, "周五前装车");
        click(send.findViewById(R.id.btn_send));
        confirm();
        waitFor(send::isFinishing);
        assertEquals("合同发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // The typed remark is sent with the contract and read back as its mark.
        assertEquals("周五前装车", ((JSONObject) api("Order_new/get_pact_content", "uid", driver, "oid", oid)).getString("mark"));
    }
}
