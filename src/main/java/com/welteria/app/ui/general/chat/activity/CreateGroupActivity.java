/*
 * Creates a chat group from a typed name and opens its chat. The name must be non-empty after
 * trimming. The group starts with no invited members, and if the SDK returns no group the screen
 * asks the user to log in again.
 */
package com.welteria.app.ui.general.chat.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.util.ToastUtil;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.Collections;

/**
 * 创建群组，创建后进入群聊
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * Group name input, read when the submit button is pressed.
     */
    private EditText mName;//群组名称

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle("创建群组");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mName = (EditText) findViewById(R.id.activity_create_group_name);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_create_group_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mName.getText().toString().trim();
                // A name made only of spaces trims to empty and is rejected here.
                if (name.isEmpty()) {
                    ToastUtil.sToastShort(CreateGroupActivity.this, "请输入群组名称");
                    return;
                }
                // false requests a group rather than a discussion, the same flag
                // MobileContactSelectActivity passes from is_discussion; the member list is empty.
                ECGroup group = ECGroupManager.createGroup(name, false, Collections.<String>emptyList());
                if (group == null) {
                    // A null result is treated as a failure, and the toast asks the user to log in
                    // again.
                    ToastUtil.sToastShort(CreateGroupActivity.this, "创建失败，请重新登录");
                    return;
                }
                CCPAppManager.startChattingAction(CreateGroupActivity.this, name, group.getGroupId());
                // The form is finished after the chat is started, so pressing back from the chat
                // skips the form.
                finish();
            }
        });
    }
}
