/*
 * Shows the current chat account id and whether the SDK connection is up, as two text lines.
 */
package com.welteria.app.ui.general.chat.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * 通讯设置：当前账号和连接状态
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle("设置");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only CONNECT_SUCCESS counts as connected; every other state shows as not connected.
        boolean connected = SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS;
        ((TextView) findViewById(R.id.activity_chat_settings_text)).setText("当前账号："
                + (CCPAppManager.getClientUser() == null ? "无" : CCPAppManager.getClientUser().getUserId())
                + "\n连接状态：" + (connected ? "已连接" : "未连接"));
    }

    @Override
    protected void initListener() {
    }
}
