/*
 * Wraps the chat SDK's login, connection-state query, release and logout behind static calls and
 * one shared instance. init logs in with the user held by CCPAppManager and broadcasts the result
 * code, so screens learn the outcome by listening for ACTION_SDK_CONNECT. logout takes the user
 * offline, clears the in-memory user and can also erase the stored auto-login account.
 */
package com.welteria.app.ui.general.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;

/**
 * IM 登录、注销。登录结果以广播 ACTION_SDK_CONNECT 通知（int "error"，200 为成功）
 */
public class SDKCoreHelper {

    /**
     * Action of the broadcast that init sends; its int extra "error" holds the code returned by
     * login.
     */
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

    private static final SDKCoreHelper sInstance = new SDKCoreHelper();

    public static SDKCoreHelper getInstance() {
        return sInstance;
    }

    /**
     * 设备能否进行语音通话
     */
    public boolean isSupportMedia() {
        // Voice calls need a microphone, so this checks for that system feature.
        return CCPAppManager.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * 以 CCPAppManager 中的账号登录。单设备下每次登录都会替换本机原有的会话，故 mode 只有 FORCE_LOGIN
     */
    public static void init(Context context, ECInitParams.LoginMode mode) {
        // Needs a ClientUser to be set in CCPAppManager first; the user supplies the account id,
        // key and token.
        ClientUser user = CCPAppManager.getClientUser();
        int error = ECDevice.login(user.getUserId(), user.getAppKey(), user.getAppToken());
        // The login result is broadcast rather than returned, so any screen that registered for
        // the action can react.
        context.sendBroadcast(new Intent(ACTION_SDK_CONNECT).putExtra("error", error));
    }

    public static ECDevice.ECConnectState getConnectState() {
        return ECDevice.getECConnectState();
    }

    /**
     * 释放本机会话（账号不下线）
     */
    public static void release() {
        ECDevice.unInitial();
    }

    /**
     * 下线
     *
     * @param keepAccount 是否保留自动登录的账号
     */
    public static void logout(boolean keepAccount) {
        // The order matters: the session is logged out before the in-memory user is cleared.
        ECDevice.logout();
        CCPAppManager.setClientUser(null);
        if (!keepAccount) {
            try {
                // The empty string has the same class as this setting's default, so the type check
                // passes; commit is true so the cleared value is stored before the method returns.
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }
    }
}
