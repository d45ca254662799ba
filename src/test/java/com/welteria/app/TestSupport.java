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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import rx.Subscriber;

/**
 * Test support: the server stand-in, users of each type, and waiting for the app's async answers.
 */
public final class TestSupport {

    public static final String PASSWORD = "abc123";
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

    /** A new verified user of the type, logged in. */
    public static UserBean loggedIn(int type, Object... profile) {
        String phone = newPhone();
        register(type, phone, profile);
        return login(phone);
    }
}
