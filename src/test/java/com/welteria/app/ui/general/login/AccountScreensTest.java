/*
 * Covers the account screens outside login: the agreement page, the two-step password reset in
 * FindActivity with its field checks and SMS countdown, and VehicleSelectActivity's four lists.
 * Each test builds the screen under Robolectric against the test server and checks toasts, titles,
 * button texts and the results returned. Server answers come in asynchronously and are waited for,
 * while the local checks are asserted at once.
 */
package com.welteria.app.ui.general.login;

import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.welteria.app.R;
import com.welteria.app.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void agreementShowsTheServersPage() {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // The web view must load the agreement path on the test server's base URL.
        assertEquals(TestSupport.server() + "Services/service",
                shadowOf((WebView) a.findViewById(R.id.activity_agreement_webview)).getLastLoadedUrl());
        assertEquals("服务协议", text(a, R.id.activity_base_toolbar_title));
    }

    @Test
    public void findSetsANewPassword() {
        String phone = TestSupport.newPhone();
        TestSupport.register(1, phone);
        FindActivity a = Robolectric.buildActivity(FindActivity.class).setup().get();
        type(a, R.id.activity_find_1_phone, phone);
        click(a, R.id.activity_find_1_sendsms);
        Button send = a.findViewById(R.id.activity_find_1_sendsms);
        // The countdown text appears once the SMS request has gone through, so the code can then
        // be fetched.
        waitFor(() -> send.getText().toString().equals("60s后重新获取"));
        // The step-one field with the password id holds the SMS code.
        type(a, R.id.activity_find_1_password, TestSupport.smsCode(phone));
        click(a, R.id.activity_find_1_submit);
        waitFor(() -> a.findViewById(R.id.activity_find_2).getVisibility() == View.VISIBLE);
        assertEquals("设置新密码", a.getTitle().toString());
        type(a, R.id.activity_find_2_password1, "newpass1");
        type(a, R.id.activity_find_2_password2, "newpass1");
        click(a, R.id.activity_find_2_submit);
        // The activity finishes once the new password is saved; the login call that follows uses
        // it against the server.
        waitFor(a::isFinishing);
        assertEquals("新密码已经设置成功了,请使用新密码登录.", ShadowToast.getTextOfLatestToast());
        api("Login/index", "user", phone, "password", "newpass1");
    }

    @Test
    public void vehicleSelectReturnsTheTappedRowOfEachList() {
        // Each row holds the intent action, the CarInfo endpoint, the expected title and the unit
        // appended to row text.
        String[][] lists = {{VehicleSelectActivity.ACTION_LICENSE, "car_card", "选择省份", ""},
                {VehicleSelectActivity.ACTION_TYPE, "car_type", "选择车型", ""},
                {VehicleSelectActivity.ACTION_LENGTH, "car_len", "选择车长", "米"},
                {VehicleSelectActivity.ACTION_WEIGHT, "car_weight", "选择载重", "吨"}};
        for (String[] list : lists) {
            Intent intent = new Intent(list[0]).setClass(org.robolectric.RuntimeEnvironment.getApplication(), VehicleSelectActivity.class);
            VehicleSelectActivity a = Robolectric.buildActivity(VehicleSelectActivity.class, intent).setup().get();
            assertEquals(list[2], a.getTitle().toString());
            RecyclerView rv = a.findViewById(R.id.recyclerView);
            // Waits until at least two rows exist, so row 1 can be read.
            waitFor(() -> rv.getAdapter().getItemCount() > 1);
            com.alibaba.fastjson.JSONObject second = ((JSONArray) api("CarInfo/" + list[1])).getJSONObject(1);
            // The province list names its rows in a "name" field, while the other lists use a
            // field named like the endpoint.
            String name = second.getString(list[1].equals("car_card") ? "name" : list[1]);
            View row = row(rv, 1);
            // The row shows the name with its unit, but the result extras carry the bare name and
            // the server id.
            assertEquals(name + list[3], text(row, R.id.tv_name));
            row.performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertEquals(name, shadowOf(a).getResultIntent().getStringExtra(VehicleSelectActivity.RESULT_NAME));
            assertEquals(second.getString("id"), shadowOf(a).getResultIntent().getStringExtra(VehicleSelectActivity.RESULT_ID));
        }
    }

    @Test
    public void findChecksItsFieldsInOrderAndCountsDown() {
        String phone = TestSupport.newPhone();
        TestSupport.register(1, phone);
        FindActivity a = Robolectric.buildActivity(FindActivity.class).setup().get();
        // Each step holds phone, code and expected toast, ordered as the checks fire: empty phone,
        // ten-digit phone, missing code, two-digit code, then a wrong six-digit code that only the
        // server rejects.
        String[][] steps = {{"", "", "请输入手机号码"}, {"1234567890", "", "请输入正确的手机号码格式"},
                {phone, "", "请输入验证码"}, {phone, "12", "请输入正确的验证码"}, {phone, "000000", "验证码错误"}};
        for (String[] s : steps) {
            type(a, R.id.activity_find_1_phone, s[0]);
            type(a, R.id.activity_find_1_password, s[1]);
            click(a, R.id.activity_find_1_submit);
            waitForToast(s[2]);
        }
        click(a, R.id.activity_find_1_sendsms);
        Button send = a.findViewById(R.id.activity_find_1_sendsms);
        waitFor(() -> send.getText().toString().equals("60s后重新获取"));
        assertFalse(send.isEnabled());
        // idleFor moves the main looper clock forward: 15 seconds takes the label from 60s to 45s,
        // and 45 more ends the countdown and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("45s后重新获取", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled());

        // The real SMS code is needed here to reach step two for the password checks.
        type(a, R.id.activity_find_1_password, TestSupport.smsCode(phone));
        click(a, R.id.activity_find_1_submit);
        waitFor(() -> a.findViewById(R.id.activity_find_2).getVisibility() == View.VISIBLE);
        String[][] passwords = {{"", "", "请输入密码"}, {"abc", "abc", "请输入6-16位数字、字母密码"},
                {"abc123", "abc124", "两次输入的密码不一致,请重新输入"}};
        for (String[] p : passwords) {
            type(a, R.id.activity_find_2_password1, p[0]);
            type(a, R.id.activity_find_2_password2, p[1]);
            click(a, R.id.activity_find_2_submit);
            // The toast is read at once, with no waitFor, so these password checks must show their
            // toasts synchronously.
            assertEquals(p[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
