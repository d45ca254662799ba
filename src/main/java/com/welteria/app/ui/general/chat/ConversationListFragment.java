/*
 * Conversation tab in which each row is a conversation message from ECChatManager. A row is named
 * after the group when the session id belongs to a group, otherwise after the cached contact name
 * or the account. Tapping a row opens ChattingActivity with the session id as the peer.
 */
package com.welteria.app.ui.general.chat;

import android.view.View;

import com.welteria.app.R;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

/**
 * 沟通：每个会话及其最后一条消息，点击进入聊天
 */
public class ConversationListFragment extends ChatListFragment<ECMessage> {

    @Override
    protected List<ECMessage> getItems() {
        return ECChatManager.getConversations();
    }

    @Override
    protected void convert(ViewHolder holder, final ECMessage item) {
        // 会话是群组时显示群名，否则显示通讯录中的名字
        ECGroup group = ECGroupManager.getGroup(item.getSessionId());
        // The name is final so the click listener passes the same title that the row shows.
        final String name = group != null ? group.getName() : ContactsCache.getInstance().getName(item.getSessionId());
        holder.setText(R.id.item_chat_row_name, name).setText(R.id.item_chat_row_text, ChattingActivity.getText(item));
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group's session id is passed as the phone extra, which ChattingActivity takes
                // as the peer.
                CCPAppManager.startChattingAction(getActivity(), name, item.getSessionId());
            }
        });
    }
}
