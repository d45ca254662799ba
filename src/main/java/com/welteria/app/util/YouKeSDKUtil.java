/*
 * Opens the online customer-service chat by starting ChatServiceActivity from the given activity.
 */
package com.welteria.app.util;

import android.app.Activity;
import android.content.Intent;

import com.zipingfang.yst.ui.ChatServiceActivity;

/**
 * 在线客服
 */
public class YouKeSDKUtil {

    public static void showOnlineSerivceActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ChatServiceActivity.class));
    }
}
