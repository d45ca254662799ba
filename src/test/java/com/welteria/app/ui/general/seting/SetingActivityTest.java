/*
 * Robolectric tests for the settings screen, each reached the way a user reaches it: log in, open
 * the center tab, tap the settings row. settings performs that path for a given account type. me
 * reads the current user's profile back from the server so each change can be checked where it is
 * stored. The tests cover the avatar, password change, the location row, the complaint number,
 * online service and logout.
 */
package com.welteria.app.ui.general.seting;

import static com.welteria.app.Screens.centerTab;
import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.next;
import static com.welteria.app.Screens.photo;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.ui.general.home.MainActivity;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.welteria.app.ui.general.login.LoginActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.zipingfang.yst.ui.ChatServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the center tab. */
@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    /**
     * Runs before every test; the login and api calls below depend on it.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Logs in a fresh user of the given type each time it is called and returns the settings
     * screen opened from that user's center tab.
     */
    private static SetingActivity settings(int type) {
        TestSupport.loggedIn(type);
        MainActivity home = centerTab();
        click(home, R.id.fragment_main_center_seting);
        return next(home);
    }

    /**
     * Fetches the profile of whoever is logged in, using the id held by the app presenter.
     */
    private static JSONObject me() {
        return (JSONObject) api("Client/info", "uid", ApplicationEx.getAppPresenter().getUser().getId());
    }

    @Test
    public void avatarIsUploadedAndSaved() {
        SetingActivity s = settings(1);
        photo(s, R.id.activity_seting_changehead, 0);
        waitForToast("头像更换成功");
        // The uploaded avatar path is saved both on the server and in the app's cached user, and
        // it is not empty.
        assertEquals(me().getString("header"), ApplicationEx.getAppPresenter().getUser().getHeadpic());
        assertNotEquals("", me().getString("header"));
    }

    @Test
    public void passwordChangeLogsOut() {
        SetingActivity s = settings(2);
        String phone = ApplicationEx.getAppPresenter().getUser().getPhone();
        click(s, R.id.activity_seting_changepassword);
        ChangePasswordActivity c = next(s);
        // A phone that differs from the logged-in account is rejected with a toast before any code
        // is sent.
        type(c, R.id.activity_changepassword_phone, TestSupport.newPhone());
        click(c, R.id.activity_changepassword_sendsms);
        assertEquals("手机号和登录账号不一致", ShadowToast.getTextOfLatestToast());
        type(c, R.id.activity_changepassword_phone, phone);
        click(c, R.id.activity_changepassword_sendsms);
        TestSupport.waitForToast("验证码发送成功");
        type(c, R.id.activity_changepassword_code, TestSupport.smsCode(phone));
        type(c, R.id.activity_changepassword_password, "newpass8");
        click(c, R.id.activity_changepassword_submit);
        waitFor(c::isFinishing);
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the screen, opens the login screen and clears the login.
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
        // Asks the server to log in with the new password.
        api("Login/index", "user", phone, "password", "newpass8");
    }

    @Test
    public void businessLocationRowPerTypeAndItsUpdate() {
        // Each row gives an account type, the expected visibility of the safe-password row and of
        // the location row. Type 1 hides location, type 4 hides safe-password and type 3 shows
        // both. The type-3 screen, opened last, is the one used for the location update.
        int[][] rows = {{1, View.VISIBLE, View.GONE}, {4, View.GONE, View.VISIBLE}, {3, View.VISIBLE, View.VISIBLE}};
        SetingActivity s = null;
        for (int[] row : rows) {
            s = settings(row[0]);
            assertEquals(row[1], s.findViewById(R.id.activity_seting_setsafepassword_view).getVisibility());
            assertEquals(row[2], s.findViewById(R.id.activity_seting_location_view).getVisibility());
        }
        click(s, R.id.activity_seting_location);
        IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(LocationActivity.ACTION_SETTING, pick.intent.getAction());
        // Answers the location picker directly with an address and string coordinates; the screen
        // then sends them to the server.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(LocationActivity.RESULT_ADDR, "成都市青羊区")
                .putExtra(LocationActivity.RESULT_LONGITUDE, "104.06").putExtra(LocationActivity.RESULT_LATITUDE, "30.67"));
        waitForToast("位置更新成功");
        assertEquals("成都市青羊区", me().getString("address"));
        assertEquals("104.06", me().getString("lng"));
    }

    @Test
    public void complaintRowShowsTheServersNumberAndDialsIt() {
        SetingActivity s = settings(2);
        click(s, R.id.activity_seting_complain);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView shown = popup.getContentView().findViewById(R.id.tv_number);
        // The popup shows the number supplied by the server, and tapping it closes the popup and
        // opens the dialer with a tel: URI for that number.
        assertEquals("400-800-6688", shown.getText().toString());
        click(shown);
        assertFalse(popup.isShowing());
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getDataString());
    }

    @Test
    public void onlineServiceOpensTheServiceScreen() {
        SetingActivity s = settings(1);
        click(s, R.id.activity_seting_service);
        assertEquals(ChatServiceActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmGoesToLogin() {
        SetingActivity s = settings(3);
        // Connects the IM session first, so the check after logout shows that logging out ends the
        // connection.
        TestSupport.imLogin(ApplicationEx.getAppPresenter().getUser().getPhone());
        click(s, R.id.activity_seting_logout);
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
        assertNotEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
    }
}
