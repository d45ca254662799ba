/*
 * Lists the groups the user has joined as chat rows, and opens a chat for a row when it is tapped.
 * The ChatListFragment base class takes its items from getItems and binds each one through
 * convert; a subclass changes which list is shown by overriding isDiscussion.
 */
package com.welteria.app.ui.general.chat;

import android.view.View;

import com.welteria.app.R;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.List;

/**
 * 群组：我加入的群组，点击进入群聊
 */
public class GroupListFragment extends ChatListFragment<ECGroup> {

    @Override
    protected List<ECGroup> getItems() {
        // The isDiscussion flag picks which kind of membership ECGroupManager returns.
        return ECGroupManager.getMyGroups(isDiscussion());
    }

    @Override
    protected void convert(ViewHolder holder, final ECGroup item) {
        // The second line shows the member count followed by the people suffix, for example 12
        // members gives "12人".
        holder.setText(R.id.item_chat_row_name, item.getName()).setText(R.id.item_chat_row_text, item.getCount() + "人");
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group's name is the chat title and its id is the chat target.
                CCPAppManager.startChattingAction(getActivity(), item.getName(), item.getGroupId());
            }
        });
    }

    /**
     * 列出讨论组而不是群组
     */
    protected boolean isDiscussion() {
        // Returns false here so this class lists ordinary groups; a subclass overrides it to list
        // discussion groups.
        return false;
    }
}
