/*
 * Supplies the fixed app key and token as constant strings, with no lookup.
 */
package com.welteria.app.ui.general.chat;

/**
 * 应用在 IM 云的 AppKey 和 Token
 */
public class FileAccessor {

    private static final String APP_KEY = "IM_APP_KEY_PLACEHOLDER";
    private static final String APP_TOKEN = "IM_APP_TOKEN_PLACEHOLDER";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppToken() {
        return APP_TOKEN;
    }
}
