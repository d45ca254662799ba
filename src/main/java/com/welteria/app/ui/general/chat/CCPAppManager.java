/*
 * Static holder for the IM session. It keeps the application context, which the contact reader and
 * the contact database use, and the logged-in ClientUser. The start methods open the chat or VoIP
 * screens, passing the name and phone as extras that those activities read back.
 */
package com.welteria.app.ui.general.chat;

import android.content.Context;
import android.content.Intent;

/**
 * IM 的全局入口：应用上下文、当前 IM 账号，以及打开单聊、网络电话界面
 */
public class CCPAppManager {

    private static Context sContext;
    private static ClientUser sClientUser;

    public static void setContext(Context context) {
        // Must be set before ContactLogic or ContactSqlManager runs, because both get their
        // context here.
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setClientUser(ClientUser clientUser) {
        sClientUser = clientUser;
    }

    public static ClientUser getClientUser() {
        return sClientUser;
    }

    /**
     * 与对方单聊，IM 账号即对方手机号
     */
    public static void startChattingAction(Context context, String name, String phone) {
        // The phone is sent as the peer's IM account, which ChattingActivity uses to send and load
        // messages.
        context.startActivity(new Intent(context, ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_NAME, name)
                .putExtra(ChattingActivity.EXTRA_PHONE, phone));
    }

    /**
     * 免费网络电话
     */
    public static void callVoIPAction(Context context, String name, String phone) {
        context.startActivity(new Intent(context, VoIPCallActivity.class)
                .putExtra(VoIPCallActivity.EXTRA_NAME, name)
                .putExtra(VoIPCallActivity.EXTRA_PHONE, phone));
    }
}
