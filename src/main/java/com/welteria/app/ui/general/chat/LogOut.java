/*
 * Static wrappers over android Log that write every message under the one tag MY_TAG. They put the
 * caller's tag first and pass the message through StringUtil.decodeUnicode. Nothing is logged
 * while DEBUG is false.
 */
package com.welteria.app.ui.general.chat;

import android.util.Log;

public class LogOut {

    public static boolean DEBUG = true; // 调试

    public static String MY_TAG = "applog";// 所有日志消息标记

    public static void d(String TAG, String msg) {
        if (DEBUG) {
            Log.d(MY_TAG, TAG + ":" + StringUtil.decodeUnicode(msg));
        }
    }

    /**
     * There is no separator after the bracket, so d("Chat", "send", "ok") logs "Chat[send]ok".
     */
    public static void d(String TAG, String method, String msg) {
        if (DEBUG) {
            Log.d(MY_TAG, TAG + "[" + method + "]" + StringUtil.decodeUnicode(msg));
        }
    }

    public static void e(String TAG, String msg) {
        if (DEBUG) {
            Log.e(MY_TAG, TAG + ":" + StringUtil.decodeUnicode(msg));
        }
    }

    public static void e(String TAG, String method, String msg) {
        if (DEBUG) {
            Log.e(MY_TAG, TAG + "[" + method + "]" + StringUtil.decodeUnicode(msg));
        }
    }

}
