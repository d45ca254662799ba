package com.welteria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.ClientUser;
import com.welteria.app.ui.general.chat.FileAccessor;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;

/**
 * Test support: the server stand-in, users of each type, and waiting for the app's async answers.
 */
public final class TestSupport {

    public static final String PASSWORD = "abc123";
    /** Stages of an order a driver takes; from 2 on they are the order's state. */
    public static final int GRABBED = 0, CONTRACT = 1, SIGNED = 2, PAID = 3, REACHED = 4, SETTLED = 5;
    private static final Random RANDOM = new Random();

    private TestSupport() {
    }

    /** Starts the server stand-in once per JVM; returns the app's API base URL. */
    public static String server() {
        return server.ApiServer.startOnce();
    }

    /** Runs the main looper until the condition holds (the app's Rx answers come from io threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the answers to requests a screen started (such as the badge queries of its tabs) come back. */
    public static void settle() {
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Types into an EditText of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A click, then the main looper runs, so ButterKnife's click guard (one click per frame, for all views) opens again. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** POSTs a form to the server stand-in (path below its root, e.g. "/dev/sms" or "/api.php/Login/index"). */
    public static JSONObject post(String path, Object... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().replace("/api.php/", "") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An API call that must succeed; returns its info. */
    public static Object api(String path, Object... fields) {
        JSONObject answer = post("/api.php/" + path, fields);
        assertEquals(answer.getString("msg"), "succ", answer.getString("result"));
        return answer.get("info");
    }

    public static String newPhone() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** The code the server's SMS gateway "sent" to the phone. */
    public static String smsCode(String phone) {
        return post("/dev/sms", "phone", phone).getString("info");
    }

    /** Registers a user of the type (TypeCode: 1 driver, 2 company, 3 logistics, 4 merchant) and has the operator pass it. */
    public static long register(int type, String phone, Object... profile) {
        api("Verify/index", "user", phone);
        Object[] fields = {"user", phone, "password", PASSWORD, "repeatpass", PASSWORD, "verify", smsCode(phone), "is_type", type};
        Object[] all = new Object[fields.length + profile.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(profile, 0, all, fields.length, profile.length);
        long uid = ((JSONObject) api("Register/index", all)).getLongValue("uid");
        post("/dev/review", "uid", uid, "certification", 3);
        return uid;
    }

    /** Logs the user in through the app's own API model and stores it as the app does. */
    public static UserBean login(String phone) {
        final UserBean[] user = new UserBean[1];
        new ApiModelImpl().login(phone, PASSWORD, new Subscriber<UserBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(UserBean bean) {
                user[0] = bean;
            }
        });
        waitFor(() -> user[0] != null);
        ApplicationEx.getAppPresenter().login(user[0]);
        return user[0];
    }

    /** The IM login the app does after its login (LoginActivity); the IM stand-in is one cloud for the whole JVM. */
    public static void imLogin(String phone) {
        SDKCoreHelper.release();
        ClientUser user = new ClientUser(phone);
        user.setAppKey(FileAccessor.getAppKey());
        user.setAppToken(FileAccessor.getAppToken());
        CCPAppManager.setClientUser(user);
        SDKCoreHelper.init(RuntimeEnvironment.getApplication(), ECInitParams.LoginMode.FORCE_LOGIN);
    }

    /** A new verified user of the type, logged in. */
    public static UserBean loggedIn(int type, Object... profile) {
        String phone = newPhone();
        register(type, phone, profile);
        return login(phone);
    }

    /** A new user of the type whose verification the operator set to the state (1 none, 2 under review), logged in. */
    public static UserBean loggedInUnverified(int type, int certification) {
        String phone = newPhone();
        post("/dev/review", "uid", register(type, phone), "certification", certification);
        return login(phone);
    }

    /** The driver takes the company's order up to the stage, each step by its own role's path; returns the order. */
    public static long take(long company, long driver, long oid, int stage) {
        api("Order/goods_rob", "uid", driver, "oid", oid, "longitude", 104.06, "latitude", 30.65);
        if (stage >= CONTRACT) {
            api("Order_new/tags", "uid", driver, "oid", oid);
            api("Order_new/pact", "uid", driver, "orderid", oid, "mark", "按时送达");
        }
        if (stage >= SIGNED) {
            long pact = ((JSONObject) api("Order_new/get_pact_content", "uid", driver, "oid", oid)).getLongValue("id");
            api("Order_new/pact_mark", "client_id", driver, "oid", oid, "pact_id", pact);
        }
        if (stage >= PAID) {
            api("Wxpay/now_pay", "uid", company, "oid", oid, "trade_type", 1);
            post("/dev/pay_notify", "uid", company);
        }
        if (stage >= REACHED) api("Order_new/driver_reach", "uid", driver, "oid", oid);
        if (stage >= SETTLED) api("Order_new/order_confirm", "uid", company, "oid", oid);
        return oid;
    }

    /** Tops the user's wallet up as the pay provider's notice does. */
    public static void recharge(UserBean user, int money) {
        api("Wxpay/recharge", "uid", user.getId(), "money", money, "trade_type", 1);
        post("/dev/pay_notify", "uid", user.getId());
    }

    /** Sets the payment password 123456. */
    public static void payPassword(UserBean user) {
        api("Password/pay_pass", "uid", user.getId(), "pass", "123456", "repass", "123456");
    }
}
