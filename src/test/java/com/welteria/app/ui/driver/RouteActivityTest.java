/*
 * Tests the driver's route list and its edit screen against the server: listing, adding through
 * the region picker, editing, deleting, and the form's input checks. edit and finish bracket each
 * round trip. edit taps a row or the new-route view, keeps the started intent in mStarted and
 * builds the edit screen. finish saves or deletes, then hands the edit screen's result code back
 * so the list reloads. routes reads the server's copy so each test can check what was stored.
 */
package com.welteria.app.ui.driver;

import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    /**
     * Province row in the region picker; picking it, then city row 1 and county row 2, is expected
     * to store 510105, and picking city row 0 alone stores 510000.
     */
    private static final int SICHUAN = 13;

    private static JSONArray routes(long me) {
        return (JSONArray) TestSupport.api("Driver/path", "uid", me);
    }

    /** A route as the edit screen sends it: 青羊区 (a county) to the whole of 四川省. */
    private static void addRoute(long me) {
        // Posted straight to the server: is_start 0 goes with the county id 510105 and is_end 2
        // with the province id 510000, the same pair addsARoute expects after picking in the UI.
        TestSupport.api("Order/add_survive", "uid", me, "start", "四川省成都市青羊区", "end", "四川省", "start_id", 510105,
                "end_id", 510000, "is_start", 0, "is_end", 2, "mark", "准时到达", "vehicle", "3000", "or_t", "200", "or_s", "100", "time", "全天");
    }

    private static RecyclerView list(Activity routes, int count) {
        RecyclerView list = (RecyclerView) routes.findViewById(R.id.activity_route_listview);
        // Waits for an exact count, so it also confirms that a reload has dropped or added rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * Set by edit and read by finish, so finish must follow the edit call that opened the same
     * screen.
     */
    private Intent mStarted;

    /** Taps the view of the route list and opens the edit screen it starts, once its labels are in. */
    private Activity edit(Activity routes, int tapped) {
        // A tapped value of 0 means the first row of a list that must hold exactly one route.
        click(tapped == 0 ? row(list(routes, 1), 0) : routes.findViewById(tapped));
        mStarted = shadowOf(routes).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(RouteEditActivity.class, mStarted).setup().get();
        TestSupport.waitFor(() -> ((RecyclerView) edit.findViewById(R.id.rv_labels)).getAdapter().getItemCount() > 0);
        return edit;
    }

    /** Taps 保存 (or 删除 and confirms), waits for the toast and hands the result back to the list. */
    private void finish(Activity routes, Activity edit, int button, String toast) {
        click(edit.findViewById(button));
        // btn_submit is the delete button here, and it is the only one behind a confirm dialog.
        if (button == R.id.btn_submit) {
            confirm();
        }
        TestSupport.waitForToast(toast);
        shadowOf(routes).receiveResult(mStarted, shadowOf(edit).getResultCode(), null);
    }

    private static View label(Activity edit, int i) {
        return row((RecyclerView) edit.findViewById(R.id.rv_labels), i);
    }

    private static void type(Activity edit, String all, String ton, String cube) {
        TestSupport.type(edit, R.id.ed_money_all, all);
        TestSupport.type(edit, R.id.ed_money_ton, ton);
        TestSupport.type(edit, R.id.ed_money_cube, cube);
    }

    private static Activity open() {
        return Robolectric.buildActivity(RouteActivity.class).setup().get();
    }

    @Test
    public void listsMyRoutes() {
        long me = TestSupport.loggedIn(1).getId();
        Activity empty = open();
        TestSupport.waitFor(() -> empty.findViewById(R.id.activity_route_empty).getVisibility() == View.VISIBLE);
        addRoute(me);
        Activity routes = open();
        View first = row(list(routes, 1), 0);
        assertEquals("四川省成都市青羊区", text(first, R.id.tv_begin));
        assertEquals("装车时间：全天", text(first, R.id.activity_route_listview_item_loadtime));
        ViewGroup labels = (ViewGroup) first.findViewById(R.id.activity_route_listview_item_lables);
        assertEquals("准时到达", ((TextView) labels.getChildAt(0)).getText().toString());

        // The route loses its labels on the server; the list reloaded after an edit shows none.
        TestSupport.api("Driver/upPath", "uid", me, "path_id", routes(me).getJSONObject(0).getLongValue("path_id"), "mark", "");
        click(first);
        // RESULT_OK is handed back for the edit screen the tap started, without building that
        // screen, and this is enough to make the list reload. The wait watches the same row's
        // label group, so it passes once that row is bound again.
        shadowOf(routes).receiveResult(shadowOf(routes).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> labels.getChildCount() == 0);
    }

    @Test
    public void addsARoute() {
        long me = TestSupport.loggedIn(1).getId();
        Activity routes = open();
        Activity edit = edit(routes, R.id.activity_route_newline_tv);
        // Start is 四川省, city row 1, county row 2, stored as 510105 with is_start 0; end is 四川省
        // then city row 0, stored as 510000 with is_end 2.
        CityListActivityTest.pickFor(edit, R.id.ll_begin, SICHUAN, 1, 2);
        CityListActivityTest.pickFor(edit, R.id.ll_end, SICHUAN, 0);
        label(edit, 0).performClick();
        type(edit, "3000", "200", "100");
        edit.findViewById(R.id.rb_time_daytime).performClick();
        finish(routes, edit, R.id.activity_base_toolbar_more, "添加成功");

        list(routes, 1);
        JSONObject route = routes(me).getJSONObject(0);
        assertEquals("510105 0 510000 2", route.getString("start_id") + " " + route.getString("is_start") + " "
                + route.getString("end_id") + " " + route.getString("is_end"));
        assertEquals("四川省成都市青羊区 准时到达 白天", route.getString("start") + " " + route.getString("mark") + " " + route.getString("time"));
    }

    @Test
    public void editsARouteKeepingItsEnds() {
        long me = TestSupport.loggedIn(1).getId();
        addRoute(me);
        Activity routes = open();
        Activity edit = edit(routes, 0);
        // The end field filling in shows that the stored route has been loaded into the form.
        TestSupport.waitFor(() -> "四川省".equals(text(edit, R.id.tv_end)));
        assertTrue(label(edit, 0).isSelected());
        // Adding label 1 to the stored 准时到达 saves the comma-joined mark 准时到达,车况良好, while the ends
        // keep is_start 0 and is_end 2.
        label(edit, 1).performClick();
        TestSupport.type(edit, R.id.ed_money_all, "3500");
        finish(routes, edit, R.id.activity_base_toolbar_more, "更新成功");

        JSONObject route = routes(me).getJSONObject(0);
        assertEquals("准时到达,车况良好 3500 0 2", route.getString("mark") + " " + route.getString("vehicle") + " "
                + route.getString("is_start") + " " + route.getString("is_end"));
    }

    @Test
    public void deletesARoute() {
        long me = TestSupport.loggedIn(1).getId();
        addRoute(me);
        Activity routes = open();
        finish(routes, edit(routes, 0), R.id.btn_submit, "删除成功");
        assertEquals(0, routes(me).size());
        TestSupport.waitFor(() -> routes.findViewById(R.id.activity_route_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formAndCountChecks() {
        long me = TestSupport.loggedIn(1).getId();
        Activity edit = edit(open(), R.id.activity_route_newline_tv);
        String[] toasts = {"请选择起点位置", "请选择终点位置", "请选择标签", "整车金额不正确", "方数金额不正确"};
        // Each pass fills one more part of the form before tapping save, so each toast names the
        // first check still failing: no start, no end, no label, no whole-vehicle amount, and
        // finally a cube amount of 1.234 while 3000 and 200 pass.
        for (int i = 0; i < toasts.length; i++) {
            if (i == 1) CityListActivityTest.pickFor(edit, R.id.ll_begin, SICHUAN, 1, 2);
            if (i == 2) CityListActivityTest.pickFor(edit, R.id.ll_end, SICHUAN, 0);
            if (i == 3) label(edit, 0).performClick();
            if (i == 4) type(edit, "3000", "200", "1.234");
            click(edit.findViewById(R.id.activity_base_toolbar_more));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, routes(me).size());

        for (int i = 0; i < 3; i++) addRoute(me);
        Activity full = open();
        list(full, 3);
        // Clearing earlier starts makes the null check below see only what this tap started.
        shadowOf(full).clearNextStartedActivities();
        click(full.findViewById(R.id.activity_route_newline_tv));
        // With three routes stored, the new-route tap is refused with a toast and opens nothing.
        assertEquals("请删除或编辑现有路线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }
}
