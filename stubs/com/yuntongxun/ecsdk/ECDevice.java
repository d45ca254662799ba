package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the yuntongxun IM/VoIP device: one JVM is one IM cloud with this one device. An
 * account is online from its login until its logout; unInitial only drops this device's session,
 * so an account logged in before stays online for calls.
 */
public class ECDevice {

    public enum ECConnectState { CONNECT_SUCCESS, CONNECT_FAILED }

    private static final Set<String> sOnline = new HashSet<>();
    private static String sUserId;

    /** Logs the account in on this device: 200, or -1 when the account, app key or token is empty. */
    public static int login(String userId, String appKey, String token) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
            return -1;
        }
        sUserId = userId;
        sOnline.add(userId);
        return 200;
    }

    /** Takes this device's account offline. */
    public static void logout() {
        sOnline.remove(sUserId);
        sUserId = null;
    }

    public static void unInitial() {
        sUserId = null;
    }

    public static ECConnectState getECConnectState() {
        return sUserId != null ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED;
    }

    /** This device's account, null when not logged in. */
    public static String getUserId() {
        return sUserId;
    }

    public static boolean isOnline(String userId) {
        return sOnline.contains(userId);
    }
}
