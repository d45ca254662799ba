/*
 * Robolectric tests for the location picker, the safe-password screen and the about screen. The
 * location tests fix the device position with locate before opening the picker. They read back the
 * address and coordinates it returns as string extras, either from a keyword search or from a tap
 * on the map. The safe-password test goes through the phone-and-SMS step before the digits, and
 * ends with the flag set both on the cached user and on the server.
 */
package com.welteria.app.ui.general.seting;

import static com.welteria.app.Screens.locate;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.Screens.tapMapCentre;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.data.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test runs in Robolectric's simulated Android environment.
 */
@RunWith(RobolectricTestRunner.class)
public class SetingScreensTest {

    /**
     * Runs before every test.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void locationSearchesAKeywordAndReturnsThePickedPlace() {
        locate(30.6574, 104.0659);
        // An intent with no action shows the keyword bar, unlike ACTION_SETTING below.
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_keyword).getVisibility());
        type(a, R.id.et_keyword, "春熙");
        RecyclerView list = a.findViewById(R.id.rv_poilist);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("春熙路", text(row(list, 0), R.id.tv_name));
        // Picking a result clears the list. The address returned is the full 四川省成都市锦江区春熙路, not the
        // row's short name.
        row(list, 0).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        click(a, R.id.submit);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("四川省成都市锦江区春熙路", result.getStringExtra(LocationActivity.RESULT_ADDR));
        // Coordinates come back as strings and are compared as doubles within 1e-6.
        assertEquals(104.0807, Double.parseDouble(result.getStringExtra(LocationActivity.RESULT_LONGITUDE)), 1e-6);
        assertEquals(30.657, Double.parseDouble(result.getStringExtra(LocationActivity.RESULT_LATITUDE)), 1e-6);
    }

    @Test
    public void locationCentresOnTheDeviceAndDecodesATappedPoint() {
        locate(30.6574, 104.0659);
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, new Intent(LocationActivity.ACTION_SETTING)).setup().get();
        // With ACTION_SETTING the keyword bar is INVISIBLE, so the place can only be chosen on the
        // map.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_keyword).getVisibility());
        click(a, R.id.submit);
        // Submitting before a place is chosen gives a toast, and no result is set.
        assertEquals("请先选择位置再提交", ShadowToast.getTextOfLatestToast());
        // Tapping the map centre selects the point the map was centred on, the device position
        // passed to locate. The submit after it returns that point's address.
        tapMapCentre(a.findViewById(R.id.tmv_mapview));
        click(a, R.id.submit);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("天府广场", result.getStringExtra(LocationActivity.RESULT_ADDR));
        // These coordinates are compared within 1e-4 rather than 1e-6.
        assertEquals(104.0659, Double.parseDouble(result.getStringExtra(LocationActivity.RESULT_LONGITUDE)), 1e-4);
        assertEquals(30.6574, Double.parseDouble(result.getStringExtra(LocationActivity.RESULT_LATITUDE)), 1e-4);
    }

    @Test
    public void safePasswordIsSetAfterThePhoneCheck() {
        UserBean user = TestSupport.loggedIn(1);
        SafePasswordActivity a = Robolectric.buildActivity(SafePasswordActivity.class).setup().get();
        type(a, R.id.activity_safepassword_1_phone, TestSupport.newPhone());
        click(a, R.id.activity_safepassword_1_sendsms);
        assertEquals("手机号和登录账号不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.activity_safepassword_1_phone, user.getPhone());
        click(a, R.id.activity_safepassword_1_sendsms);
        // After sending, the button disables itself and starts a countdown from 60s, which is
        // waited for before the code is entered.
        waitFor(() -> !a.findViewById(R.id.activity_safepassword_1_sendsms).isEnabled()
                && text(a, R.id.activity_safepassword_1_sendsms).startsWith("60s"));
        type(a, R.id.activity_safepassword_1_code, TestSupport.smsCode(user.getPhone()));
        click(a, R.id.activity_safepassword_1_submit);
        waitFor(() -> a.findViewById(R.id.activity_safepassword_2).getVisibility() == View.VISIBLE);
        View submit = a.findViewById(R.id.activity_safepassword_2_submit);
        type(a, R.id.activity_safepassword_2_numberinput, "12345");
        // Five digits are not enough, so submit stays disabled.
        assertFalse(submit.isEnabled());
        // The first 123456 is the first entry, 654321 fails as a mismatch, and the final 123456
        // matches the first and completes the setting.
        String[][] entries = {{"123456", null}, {"654321", "两次输入的密码不一致，请重新输入"}, {"123456", null}};
        for (String[] entry : entries) {
            type(a, R.id.activity_safepassword_2_numberinput, entry[0]);
            click(a, R.id.activity_safepassword_2_submit);
            if (entry[1] != null) assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
        }
        waitFor(a::isFinishing);
        assertEquals("安全密码已经设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(ApplicationEx.getAppPresenter().getUser().isNum_password());
        JSONObject info = (JSONObject) TestSupport.api("Login/index", "user", user.getPhone(), "password", TestSupport.PASSWORD);
        // The server records the password through is_pay set to 1, read here from a fresh API
        // login.
        assertEquals(1, info.getIntValue("is_pay"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        // No login is needed; the screen shows its title, the app name and the version.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(a, R.id.activity_base_toolbar_title));
        assertEquals("货运通", text(a, R.id.activity_about_name));
        assertEquals("版本 1.0", text(a, R.id.activity_about_version));
    }
}
