/*
 * Places a network voice call to the account passed in EXTRA_PHONE and shows EXTRA_NAME as the
 * callee. After the view is set up it shows a calling state, then places the call and replaces
 * that text with either an in-call label or a failure text picked by the returned code. The
 * hang-up button finishes the screen.
 */
package com.welteria.app.ui.general.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 免费网络电话：呼叫对方的 IM 账号，失败时显示原因
 */
public class VoIPCallActivity extends BaseActivity {

    /**
     * The intent extras that the caller must supply: the name to display and the account to call.
     */
    public static final String EXTRA_NAME = "VoIPCallActivity_name";
    public static final String EXTRA_PHONE = "VoIPCallActivity_phone";

    private TextView mState;//呼叫状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip_call);
    }

    /**
     * 通话界面不用标题栏
     */
    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.activity_voip_call_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        // Kept as a field because the posted Runnable updates it after the call returns.
        mState = (TextView) findViewById(R.id.activity_voip_call_state);
        mState.setText("正在呼叫...");
        // 界面显示后再呼叫
        mState.post(new Runnable() {
            @Override
            public void run() {
                // Running inside post defers the call until the view's queued work runs, so the
                // "calling" text is drawn first.
                int reason = ECVoIPCallManager.makeCall(getIntent().getStringExtra(EXTRA_PHONE));
                // 200 means the call was placed; any other code is passed to CallFailReason to get
                // a string resource id for the state text.
                mState.setText(reason == 200 ? "通话中" : getString(CallFailReason.getCallFailReason(reason)));
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_voip_call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen.
                finish();
            }
        });
    }
}
