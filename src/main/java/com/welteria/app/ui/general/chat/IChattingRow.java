/*
 * Contract for one kind of chat row: it reports its view type, builds or reuses its view, and
 * binds an ECMessage into a BaseHolder.
 */
package com.welteria.app.ui.general.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;

public interface IChattingRow {
    int getChatViewType();
    View buildChatView(LayoutInflater inflater, View convertView);
    void buildChattingBaseData(Context context, BaseHolder mHolder, ECMessage msg, int position);
}
