/*
 * Checks the driver's advantage form for one grabbed order. Submitting without a label is refused,
 * a filled form is saved on the server, and reopening with the saved advantage restores the
 * choices. open waits for the label list to load because the test taps rows by index.
 */
package com.welteria.app.ui.driver;

import static com.welteria.app.Screens.text;
import static com.welteria.app.Screens.row;
import static com.welteria.app.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.ui.driver.activity.OrderActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAdvantageActivityTest {

    /** Opens the screen as a cargo row's 我的优势 button does, once its labels are in. */
    private static Activity open(long oid, String advantage) {
        Intent intent = new Intent().putExtra(MyAdvantageActivity.PARAM_BID, oid).putExtra(MyAdvantageActivity.PARAM_ADVANTAGE, advantage);
        Activity screen = Robolectric.buildActivity(MyAdvantageActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> labels(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static RecyclerView labels(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_labels);
    }

    @Test
    public void submitsMyAdvantageAndShowsItAgain() {
        long me = TestSupport.loggedIn(1).getId();
        long oid = OrderActivityTest.order(me, TestSupport.GRABBED);
        Activity screen = open(oid, null);
        // Nothing is selected yet, so this submit is refused with a toast and the screen stays
        // open.
        click(screen.findViewById(R.id.btn_submit));
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        // Label row 2 is the one the server later reports as 经验丰富.
        row(labels(screen), 2).performClick();
        TestSupport.type(screen, R.id.ed_money_ton, "180");
        screen.findViewById(R.id.rb_time_night).performClick();
        click(screen.findViewById(R.id.btn_submit));
        // The save runs asynchronously, so the toast and result code are read only after the
        // screen starts finishing.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("优势提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The first row of the driver's order info holds the saved advantage as an object; its
        // mark, or_t and time come from label row 2, the per-ton field and the night button.
        JSONObject row = ((JSONArray) TestSupport.api("Order_new/driverinfo", "uid", me)).getJSONObject(0);
        JSONObject advantage = row.getJSONObject("advantage");
        assertEquals("经验丰富 180 夜间", advantage.getString("mark") + " " + advantage.getString("or_t") + " " + advantage.getString("time"));

        // getString turns the advantage object into JSON text, which is the form PARAM_ADVANTAGE
        // takes.
        Activity again = open(oid, row.getString("advantage"));
        assertTrue(row(labels(again), 2).isSelected());
        assertEquals("180", text(again, R.id.ed_money_ton));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_time_night)).isChecked());
    }
}
