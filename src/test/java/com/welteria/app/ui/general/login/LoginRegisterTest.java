/*
 * Robolectric tests that drive the login and sign-up screens against the test server started
 * before each test, then check the result by logging in through the API. The shared helper signUp
 * runs the common sign-up path: SMS code, password, then a role button. It hands back whatever
 * screen that role opens, and each role test finishes the remaining steps from there. Each test
 * then uses registered to confirm the account is logged in and on the home screen. The last two
 * tests start already logged in and resubmit driver or company verification from the center tab.
 */
package com.welteria.app.ui.general.login;

import static com.welteria.app.Screens.centerTab;
import static com.welteria.app.Screens.next;
import static com.welteria.app.Screens.photo;
import static com.welteria.app.Screens.pick;
import static com.welteria.app.Screens.popup;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.PASSWORD;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.welteria.app.ui.general.home.MainActivity;
import com.welteria.app.ui.general.seting.LocationActivity;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs each test in a simulated Android environment, so activities are built and
 * clicked without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * Runs before every test; every api call and screen below relies on what TestSupport.server
     * sets up.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Logs in through the Login/index API with the shared PASSWORD and returns the reply as a
     * JSONObject. The tests read stored profile fields from it, so it only works for accounts
     * whose password is PASSWORD.
     */
    private static JSONObject account(String phone) {
        return (JSONObject) api("Login/index", "user", phone, "password", PASSWORD);
    }

    /** From the login screen's "注册": the SMS step, the password step, then the role's button. */
    private static <T extends Activity> T signUp(String phone, int role) {
        // Starts from a fresh login screen, so the path begins exactly as a logged-out user sees
        // it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.activity_login_register);
        // next returns the activity that the given one started; here it is the registration screen
        // opened by the register link.
        RegisterActivity r = next(login);
        type(r, R.id.activity_register_1_phone, phone);
        click(r, R.id.activity_register_1_sendsms);
        // The code must be requested and acknowledged before it can be read back with smsCode;
        // typing it any earlier would find no code to enter.
        waitForToast("验证码获取成功，请查收短信");
        // The SMS code goes into the step-one field whose id says password; this is the only code
        // field on that step.
        type(r, R.id.activity_register_1_password, TestSupport.smsCode(phone));
        click(r, R.id.activity_register_1_submit);
        // Step two becomes visible only after the code check succeeds, so the password fields are
        // not touched before then.
        waitFor(() -> r.findViewById(R.id.activity_register_2).getVisibility() == View.VISIBLE);
        type(r, R.id.activity_register_2_password1, PASSWORD);
        type(r, R.id.activity_register_2_password2, PASSWORD);
        // The service-terms confirmation is clicked before the role button, keeping the order the
        // screen expects.
        click(r, R.id.activity_register_2_serivce_ok);
        click(r, role);
        // T is inferred from the caller's variable, so a caller asking for the wrong screen type
        // fails with a ClassCastException at the assignment.
        return next(r);
    }

    /**
     * Shared end check for every sign-up path. It waits for the last screen to finish first,
     * because the toast, the start of MainActivity and the login state are only set once the
     * request completes.
     */
    private static void registered(Activity last) {
        waitFor(last::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ApplicationEx.getAppPresenter().checkLogin());
    }

    @Test
    public void loginWaitsForTheImLoginThenHomeRebuildsItsTabs() {
        // A fresh phone number per test keeps accounts from colliding across tests on the same
        // server.
        String phone = TestSupport.newPhone();
        TestSupport.register(2, phone, "companyname", "顺达物流");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The center selector on a logged-out home screen opens LoginActivity, which is what next
        // picks up.
        click(home.get(), R.id.activity_main_selector_center);
        LoginActivity login = next(home.get());
        type(login, R.id.activity_login_phone, phone);
        type(login, R.id.activity_login_password, PASSWORD);
        click(login, R.id.activity_login_submit);
        waitFor(login::isFinishing);
        // The connection state is already CONNECT_SUCCESS when the login screen finishes, which
        // shows the login screen waits for the IM login before closing.
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
        // Hands the intent that the login screen started back to the existing home activity, as a
        // re-delivered intent. The company recycler view only appears once the tabs are rebuilt
        // for the type-2 account.
        home.newIntent(shadowOf(login).getNextStartedActivity());
        waitFor(() -> home.get().findViewById(R.id.home_company_recyclerView) != null);
    }

    @Test
    public void loginChecksItsFieldsInOrder() {
        String phone = TestSupport.newPhone();
        TestSupport.register(1, phone);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Submit starts disabled while both fields are empty.
        assertFalse(a.findViewById(R.id.activity_login_submit).isEnabled());
        // Each row gives a phone, a password and the toast expected, in the order the checks fire.
        // For example, 1380013800 has ten digits, so it fails the format check. ab1 has three
        // characters, so it fails the 6-16 rule. abc999 passes every local check and is refused
        // only by the server.
        String[][] steps = {{"", "", "请输入手机号码"}, {"1380013800", "", "请输入正确的手机号码格式"}, {phone, "", "请输入密码"},
                {phone, "ab1", "请输入6-16位数字、字母密码"}, {phone, "abc999", "手机号或密码错误"}};
        for (String[] s : steps) {
            type(a, R.id.activity_login_phone, s[0]);
            type(a, R.id.activity_login_password, s[1]);
            click(a, R.id.activity_login_submit);
            waitForToast(s[2]);
        }
        // After the loop both fields hold text, so submit is enabled, and the failed login leaves
        // the screen open.
        assertTrue(a.findViewById(R.id.activity_login_submit).isEnabled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void driverRegistersAndSkipsTheVehicle() {
        String phone = TestSupport.newPhone();
        InfoEditActivity info = signUp(phone, R.id.activity_register_2_driver);
        assertEquals("个人信息", info.getTitle().toString());
        type(info, R.id.activity_info_edit_driver_name, "张建国");
        type(info, R.id.activity_info_edit_driver_idnumber, "51010719900101123X");
        // The driver-licence field is filled from the ID number typed just before.
        assertEquals("51010719900101123X", text(info, R.id.activity_info_edit_driver_drivernumber));
        click(info, R.id.activity_info_edit_driver_submit);
        DriverVerifyActivty verify = next(info);
        // The toolbar's extra action reads 跳过 on this screen; tapping it ends sign-up without
        // vehicle details.
        assertEquals("跳过", text(verify, R.id.activity_base_toolbar_more_textview));
        click(verify, R.id.activity_base_toolbar_more);
        registered(verify);
        JSONObject user = account(phone);
        assertEquals(1, user.getIntValue("type"));
        assertEquals("张建国", user.getString("nickname"));
        assertEquals("51010719900101123X", user.getString("card"));
        // Skipping the vehicle leaves car_number as an empty string, while type 1 marks a driver.
        assertEquals("", user.getString("car_number"));
    }

    @Test
    public void logisticsFirmRegistersWithItsPhotos() {
        String phone = TestSupport.newPhone();
        InfoEditActivity info = signUp(phone, R.id.activity_register_2_logistics);
        assertEquals("企业信息", info.getTitle().toString());
        type(info, R.id.activity_info_edit_company_name, "速达物流");
        type(info, R.id.activity_info_edit_company_addr, "成都市武侯区");
        type(info, R.id.activity_info_edit_company_phone, "028-85550000");
        type(info, R.id.activity_info_edit_company_contacts, "刘经理");
        click(info, R.id.activity_info_edit_company_submit);
        CompanyVerifyActivty verify = next(info);
        // During sign-up the company-info section on the verify screen is hidden; the resubmit
        // test below expects it visible.
        assertEquals(View.GONE, verify.findViewById(R.id.activity_info_edit_company).getVisibility());
        // Submitting with no photos is stopped locally with a toast naming the missing business
        // licence.
        click(verify, R.id.btn_submit);
        assertEquals("未上传营业执照", ShadowToast.getTextOfLatestToast());
        // photo takes the row to tap and the image view expected to show the picked picture.
        photo(verify, R.id.rl_license, R.id.iv_license);
        photo(verify, R.id.rl_pic, R.id.iv_pic);
        click(verify, R.id.btn_submit);
        registered(verify);
        JSONObject user = account(phone);
        assertEquals(3, user.getIntValue("type"));
        assertEquals("速达物流", user.getString("companyname"));
        assertEquals("刘经理", user.getString("nickname"));
        // Type 3 marks the logistics firm; certification 2 is the state the resubmit tests also
        // reach after submitting photos.
        assertEquals(2, user.getIntValue("certification"));
    }

    @Test
    public void merchantRegistersWithTypePlaceAndPhoto() {
        String phone = TestSupport.newPhone();
        ThirdlyVerifyActivty shop = signUp(phone, R.id.activity_register_2_thirdly);
        click(shop, R.id.third_btn_submit);
        // The merchant type is checked first, so a submit on the empty form reports it before any
        // other field.
        assertEquals("请选择商家类型", ShadowToast.getTextOfLatestToast());
        click(shop, R.id.third_ll_type);
        View popup = popup();
        ((NumberPicker) popup.findViewById(R.id.npv_type)).setValue(2);
        click(popup.findViewById(R.id.tv_ok));
        assertEquals("汽修厂", text(shop, R.id.third_tv_type));
        type(shop, R.id.third_et_name, "老王汽修");
        type(shop, R.id.third_ed_linkman, "王师傅");
        click(shop, R.id.third_ll_adder);
        // The address row opens LocationActivity for a result. The test answers it directly with
        // an address and string coordinates instead of running the map screen.
        IntentForResult place = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), place.intent.getComponent().getClassName());
        shadowOf(shop).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra(LocationActivity.RESULT_ADDR, "成都市锦江区春熙路")
                .putExtra(LocationActivity.RESULT_LONGITUDE, "104.0807").putExtra(LocationActivity.RESULT_LATITUDE, "30.657"));
        photo(shop, R.id.third_rl_pic, R.id.third_iv_pic);
        click(shop, R.id.third_btn_submit);
        registered(shop);
        JSONObject user = account(phone);
        assertEquals(2, user.getIntValue("after_type"));
        assertEquals("老王汽修", user.getString("companyname"));
        // The longitude is stored as the same string the location result carried.
        assertEquals("104.0807", user.getString("lng"));
        assertEquals(2, user.getIntValue("certification"));
    }

    @Test
    public void driverResubmitsVerificationFromTheCenterTab() {
        // loggedIn creates and logs in a type-1 user with the given nickname; the phone is kept
        // for the API check at the end.
        String phone = TestSupport.loggedIn(1, "nickname", "赵师傅").getPhone();
        MainActivity home = centerTab();
        // Waits until the center tab has loaded the driver's status and the verify row reads 重新认证.
        waitFor(() -> "重新认证".equals(text(home, R.id.fragment_main_center_driver_verify_text)));
        click(home, R.id.fragment_main_center_driver_verify_text);
        DriverVerifyActivty v = next(home);
        // Opening the verify screen from the center tab uses ACTION_EDIT, unlike the sign-up path.
        assertEquals(DriverVerifyActivty.ACTION_EDIT, v.getIntent().getAction());
        // pick selects an option in the picker with the given id by index. The indices here
        // produce the values asserted at the end: 沪 as the province prefix, 厢式, 6.8 and 5.
        pick(v, R.id.select_province, 2);
        type(v, R.id.car_number, "A12345");
        pick(v, R.id.car_type, 2);
        pick(v, R.id.car_len, 2);
        pick(v, R.id.car_weight, 3);
        type(v, R.id.car_frame_number, "LFV2A21K8A3000001");
        type(v, R.id.car_engine_number, "E0001");
        photo(v, R.id.rl_license, R.id.iv_license);
        photo(v, R.id.rl_pic, R.id.iv_pic);
        photo(v, R.id.rl_car, R.id.iv_car_pic);
        photo(v, R.id.rl_travel, R.id.iv_travel_pic);
        click(v, R.id.driver_submit_btn);
        waitFor(v::isFinishing);
        assertEquals("提交成功,等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject user = account(phone);
        // The stored plate joins the picked province prefix with the typed number, so A12345
        // becomes 沪A12345.
        assertEquals("沪A12345", user.getString("car_number"));
        assertEquals("厢式", user.getString("car_type"));
        assertEquals("6.8", user.getString("car_length"));
        assertEquals("5", user.getString("car_weight"));
        assertEquals(2, user.getIntValue("certification"));
        assertNotNull(user.getString("driving_license"));
    }

    @Test
    public void companyResubmitsVerificationFromTheCenterTab() {
        String phone = TestSupport.loggedIn(2, "companyname", "旧名称").getPhone();
        MainActivity home = centerTab();
        waitFor(() -> "旧名称".equals(text(home, R.id.tv_name)));
        click(home, R.id.tv_verify);
        CompanyVerifyActivty v = next(home);
        // When resubmitting, the company-info section is shown, so name, address, phone and
        // contact can be changed with the photos.
        assertEquals(View.VISIBLE, v.findViewById(R.id.activity_info_edit_company).getVisibility());
        type(v, R.id.activity_info_edit_company_name, "新华物流");
        type(v, R.id.activity_info_edit_company_addr, "重庆市渝中区");
        type(v, R.id.activity_info_edit_company_phone, "023-61110000");
        type(v, R.id.activity_info_edit_company_contacts, "陈经理");
        photo(v, R.id.rl_license, R.id.iv_license);
        photo(v, R.id.rl_pic, R.id.iv_pic);
        click(v, R.id.btn_submit);
        waitFor(v::isFinishing);
        assertEquals("提交成功,等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject user = account(phone);
        assertEquals("新华物流", user.getString("companyname"));
        assertEquals("重庆市渝中区", user.getString("address"));
        assertEquals(2, user.getIntValue("certification"));
    }
}
