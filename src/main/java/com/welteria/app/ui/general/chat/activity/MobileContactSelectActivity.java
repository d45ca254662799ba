/*
 * Lets the user tick contacts and creates a discussion or a group from them. Checkbox changes keep
 * two parallel lists, account ids and names, in tick order. On confirm, submit builds the name
 * from the names, creates the group with the ids, and, depending on intent extras, returns the ids
 * as a result and/or opens the new chat.
 */
package com.welteria.app.ui.general.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.ContactsCache;
import com.welteria.app.ui.general.chat.ECContacts;
import com.welteria.app.ui.general.chat.util.ToastUtil;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.ArrayList;

/**
 * 选择联系人，建立讨论组（is_discussion，否则建群组）；isFromCreateDiscussion 时建好后进入聊天，
 * group_select_need_result 时以 RESULT_SELECTED 返回所选账号
 */
public class MobileContactSelectActivity extends BaseActivity {

    /**
     * Extra key under which the selected account ids are returned.
     */
    public static final String RESULT_SELECTED = "MobileContactSelectActivity_selected";

    /**
     * Parallel to mNames: the name at index i belongs to the id at index i, and both are kept in
     * tick order.
     */
    private ArrayList<String> mSelected = new ArrayList<>();//所选账号
    private ArrayList<String> mNames = new ArrayList<>();//所选的名字

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_list);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // The title follows the is_discussion extra; submit reads the same extra for the group
        // type.
        setTitle(getIntent().getBooleanExtra("is_discussion", false) ? "创建讨论组" : "创建群组");
        getMoreText().setText("确定");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fragment_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CommonAdapter<ECContacts>(ContactsCache.getInstance().getContacts(), R.layout.item_chat_select) {
            @Override
            public void convert(ViewHolder holder, final ECContacts item, int position) {
                CheckBox check = holder.getView(R.id.item_chat_select_check);
                // Rows are recycled, so the old listener is removed before setChecked; otherwise
                // restoring the checked state would fire a listener for the row's previous contact
                // and change the selection.
                check.setOnCheckedChangeListener(null);
                check.setText(item.getNickname() + "  " + item.getContactId());
                // The checked state comes from mSelected, not from the view, so it survives
                // recycling.
                check.setChecked(mSelected.contains(item.getContactId()));
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mSelected.add(item.getContactId());
                            mNames.add(item.getNickname());
                        } else {
                            // The index is looked up before the id is removed, because the name at
                            // that index is the one paired with the id; reversing these two lines
                            // would use a shifted or missing index.
                            mNames.remove(mSelected.indexOf(item.getContactId()));
                            mSelected.remove(item.getContactId());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {
        getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // With nothing ticked, nothing is created.
        if (mSelected.isEmpty()) {
            ToastUtil.sToastShort(this, "请选择联系人");
            return;
        }
        // The group name is the ticked names in tick order, joined with "、"; ticking A, then B
        // gives "A、B".
        String name = TextUtils.join("、", mNames);
        // The is_discussion extra picks a discussion or a group, and all ticked ids are the
        // members.
        ECGroup group = ECGroupManager.createGroup(name, getIntent().getBooleanExtra("is_discussion", false), mSelected);
        if (group == null) {
            ToastUtil.sToastShort(this, "创建失败，请重新登录");
            return;
        }
        // The result is set before finish, so the calling activity receives the selected ids.
        if (getIntent().getBooleanExtra("group_select_need_result", false)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_SELECTED, mSelected));
        }
        // The two extras are independent, so a caller may ask for the result, the chat, both or
        // neither.
        if (getIntent().getBooleanExtra("isFromCreateDiscussion", false)) {
            CCPAppManager.startChattingAction(this, name, group.getGroupId());
        }
        finish();
    }
}
