/*
 * Receives a broadcast carrying a WeChat pay response, rebuilds the PayResp from the intent
 * extras, and hands it to the listener through a Handler. The Handler binds to the looper of the
 * thread that constructs the receiver, so the receiver should be built on the UI thread. The
 * listener is then called there after onReceive returns.
 */
package com.welteria.app.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welteria.app.app.listener.OnPayResultListener;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXBroadcastReceiver extends BroadcastReceiver {

    private OnPayResultListener mOnPayResultListener;

    /**
     * Post执行结果返回给UI线程
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mOnPayResultListener.onWXPayResult((PayResp) msg.obj);
        }
    };

    public WXBroadcastReceiver(OnPayResultListener listener) {
        this.mOnPayResultListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PayResp response = new PayResp(intent.getExtras());
        Message msg = Message.obtain();
        msg.obj = response;
        //在接收到回调之后，发消息给handler
        mHandler.sendMessage(msg);
    }
}
