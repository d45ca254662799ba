/*
 * Receives WeChat pay results. The WeChat API object parses each incoming intent and calls back
 * onResp, which packs the response into a bundle, broadcasts it under a fixed action and closes
 * the screen. onNewIntent passes a later intent to the same handler, so a result that reaches an
 * already running instance is still delivered.
 */
package com.welteria.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付后打开本界面，结果以广播交给支付界面的 WXBroadcastReceiver
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The response fields travel as extras of this action, so a receiver only gets them if it
        // registers for this exact action string.
        sendBroadcast(new Intent("com.uspeed.shipper.wxapi.WXPayEntryActivity_result").putExtras(bundle));
        finish();
    }
}
