/*
 * Hosts the contact list fragment. Each contact row opens a chat, and its call button starts a
 * network voice call.
 */
package com.welteria.app.ui.general.chat.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.ChatListFragment;
import com.welteria.app.ui.general.chat.ContactsCache;
import com.welteria.app.ui.general.chat.ECContacts;

import java.util.List;

/**
 * 通讯录
 */
public class MobileContactActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_fragment);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle("通讯录");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment is added only on first creation; on recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_chat_fragment, new MobileContactFragment()).commit();
        }
    }

    @Override
    protected void initListener() {
    }

    /**
     * 手机通讯录（登录时读入的联系人）：点击聊天，或打免费电话
     */
    public static class MobileContactFragment extends ChatListFragment<ECContacts> {

        @Override
        protected List<ECContacts> getItems() {
            // Items come from the contact cache, the same source the selection screen uses.
            return ContactsCache.getInstance().getContacts();
        }

        @Override
        protected void convert(ViewHolder holder, final ECContacts item) {
            // The call button is made visible only in this list, so the shared row layout can hide
            // it elsewhere.
            holder.setText(R.id.item_chat_row_name, item.getNickname()).setText(R.id.item_chat_row_text, item.getContactId())
                    .setVisibility(R.id.item_chat_row_call, View.VISIBLE)
                    .setOnClickListener(R.id.item_chat_row_call, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls through CCPAppManager with the contact id, not a phone number.
                            CCPAppManager.callVoIPAction(getActivity(), item.getNickname(), item.getContactId());
                        }
                    });
            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact id is the chat target, and the nickname is its title.
                    CCPAppManager.startChattingAction(getActivity(), item.getNickname(), item.getContactId());
                }
            });
        }
    }
}
