/*
 * Takes a recharge amount and a payment method, asks the presenter for a bill, then hands the bill
 * to either Alipay or WeChat Pay. An Alipay bill arrives in queryAliBillSucceed and is paid on a
 * background thread; a WeChat bill arrives in queryWXBillSucceed and is sent to the WeChat app.
 * Both outcomes end in mOnPayResultListener: the Alipay result through runOnUiThread, the WeChat
 * result through a broadcast receiver registered in onCreate and unregistered in onDestroy.
 * Success calls finishPay, which returns RESULT_OK and closes the screen; other outcomes show a
 * dialog or toast and leave the screen open for another try.
 */
package com.welteria.app.ui.general.money;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.app.listener.OnPayResultListener;
import com.welteria.app.app.receiver.WXBroadcastReceiver;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.AliResultBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.RechargeContract;
import com.welteria.app.mvp.presenter.RechargePresenterImpl;
import com.welteria.app.tool.CashierInputFilter;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.RadioGroupCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.RegexUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RechargeActivity extends BaseActivity implements RechargeContract.RechargeView {

    private ProgressDialogCus mProgressDialogCus;

    private RechargeContract.RechargePresenter mRechargePresenter = new RechargePresenterImpl(this);
    private EditText mMoney;
    private RadioGroupCus mRadioGroupCus;
    /**
     * Registered in initWxPay and unregistered in onDestroy; it is set back to null afterwards so
     * the null check there skips a second unregister.
     */
    private WXBroadcastReceiver mWXBroadcastReceiver;
    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Runs in onCreate so the receiver is already listening before any WeChat payment can
        // start.
        initWxPay();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMoney = (EditText) findViewById(R.id.activity_recharge_money);
        mRadioGroupCus = (RadioGroupCus) findViewById(R.id.radiogroup);

        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {
        // The surrounding row views check their radio buttons, so tapping anywhere on a row
        // selects that payment method.
        findViewById(R.id.activity_recharge_alipay_view).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_recharge_wxpay_view).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_recharge_start).setOnClickListener(mOnClickListener);
        // The amount is filtered by CashierInputFilter as it is typed, and startPay later checks
        // the whole value with RegexUtil.isLowerMoney.
        mMoney.setFilters(new InputFilter[]{new CashierInputFilter()});
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_recharge_alipay_view:
                    mRadioGroupCus.check(R.id.activity_recharge_alipay);
                    break;
                case R.id.activity_recharge_wxpay_view:
                    mRadioGroupCus.check(R.id.activity_recharge_wxpay);
                    break;
                case R.id.activity_recharge_start:
                    startPay();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRechargePresenter.onDestroy();
        // The null check keeps unregisterReceiver from running when no receiver was created.
        if (mWXBroadcastReceiver != null) {
            unregisterReceiver(mWXBroadcastReceiver);
            mWXBroadcastReceiver = null;
        }
    }

    /**************************************************************
     * 微信支付
     ***************************************************************/

    private void initWxPay() {
        // The API object is created and registered with the same app id; startPay's support check
        // and sendReq in queryWXBillSucceed both use this instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        mIWXAPI.registerApp("WX_APP_ID_PLACEHOLDER");
        // Reuses an existing receiver, and builds it with mOnPayResultListener so WeChat results
        // reach the same handler as Alipay ones.
        if (mWXBroadcastReceiver == null) {
            mWXBroadcastReceiver = new WXBroadcastReceiver(mOnPayResultListener);
        }
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach the receiver.
        filter.addAction("com.uspeed.shipper.wxapi.WXPayEntryActivity_result");
        registerReceiver(mWXBroadcastReceiver, filter);
    }

    private void startPay() {
        // Validation runs in order, amount present, amount format, then payment method, and the
        // first failure returns before any request goes to the presenter.
        if (TextUtils.isEmpty(mMoney.getText())) {
            ToastCus.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtil.isLowerMoney(mMoney.getText().toString())) {
            ToastCus.makeText(this, "充值金额不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        int mode;
        // When neither radio button is checked, the id matches no case and falls to default, which
        // shows a toast and aborts.
        switch (mRadioGroupCus.getCheckedRadioButtonId()) {
            case R.id.activity_recharge_alipay:
                mode = TypeCode.MONEY_RECHARGE_ALIPAY.codeOf();
                break;
            case R.id.activity_recharge_wxpay:
                // The support level reported by the WeChat SDK is compared with a fixed minimum;
                // below it the user is told to pick another method and no bill is requested.
                if (mIWXAPI.getWXAppSupportAPI() < 570425345) {
                    new MessageDialogCus.Builder(this)
                            .setMessage("您没有安装微信或已安装的微信版本过低,请您选择其他的付款方式.")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show();
                    return;
                }
                mode = TypeCode.MONEY_RECHARGE_WXPAY.codeOf();
                break;
            default:
                ToastCus.makeText(this, "请选择正确的支付方式.", Toast.LENGTH_SHORT).show();
                return;
        }
        // The amount goes to the presenter as the validated text, unparsed, together with the mode
        // code for the chosen method.
        mRechargePresenter.requestRecharge(ApplicationEx.getAppPresenter().getUser().getId(), mMoney.getText().toString(), mode);
    }

    private OnPayResultListener mOnPayResultListener = new OnPayResultListener() {
        @Override
        public void onWXPayResult(PayResp resp) {
            // Only responses of the WeChat pay command type are handled; any other response type
            // is ignored.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                switch (resp.errCode) {
                    case 0://支付成功
                        finishPay();
                        break;
                    case -1://错误
                        new MessageDialogCus.Builder(RechargeActivity.this)
                                .setMessage("支付错误,请您稍后再试.")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    case -2://用户取消
                        ToastCus.makeText(RechargeActivity.this, "支付已经取消!", Toast.LENGTH_SHORT).show();
                        break;
                    // Any other error code is ignored, and the screen stays open.
                    default:
                        break;
                }
            }
        }

        @Override
        public void onAliPayResult(AliResultBean bean) {
            String result = bean.getResultStatus();
            // Status 9000 and status 8000 both end the screen with RESULT_OK. Status 4000, 6002
            // and 6004 show dialogs, and 6001 shows a toast. Any other status, including a null
            // one (TextUtils.equals accepts null), matches no branch and changes nothing.
            if (TextUtils.equals(result, "9000")) {
                finishPay();
            } else if (TextUtils.equals(result, "8000")) {
                finishPay();
            } else if (TextUtils.equals(result, "4000")) {
                new MessageDialogCus.Builder(RechargeActivity.this)
                        .setMessage("支付失败了,请您稍后再试.")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .build()
                        .show();
            } else if (TextUtils.equals(result, "6001")) {
                ToastCus.makeText(RechargeActivity.this, "支付已经取消!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(result, "6002")) {
                new MessageDialogCus.Builder(RechargeActivity.this)
                        .setMessage("支付错误,请您稍后再试.")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .build()
                        .show();
            } else if (TextUtils.equals(result, "6004")) {
                new MessageDialogCus.Builder(RechargeActivity.this)
                        .setMessage("未知错误,请您稍后再试.")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .build()
                        .show();
            }
        }
    };

    private void finishPay() {
        // The result must be set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void queryAliBillSucceed(final String orderInfo) {
        //必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs off the main
                // thread; its result string is then passed back on the UI thread because the
                // listener shows dialogs and can finish the activity.
                PayTask alipay = new PayTask(RechargeActivity.this);
                final String result = alipay.pay(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOnPayResultListener.onAliPayResult(new AliResultBean(result));
                    }
                });
            }
        };
        // Each Alipay bill starts a new thread that runs the payment once and then ends.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void queryWXBillSucceed(PayReq req) {
        // sendReq only hands the request to WeChat; the outcome comes back later through the
        // broadcast receiver to onWXPayResult.
        mIWXAPI.sendReq(req);
    }


    @Override
    public void rechargeFailure(String msg) {
        // A failed bill request only shows the presenter's message, leaving the amount and method
        // selected for another attempt.
        ToastCus.makeText(RechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Shares the dialog built in initView, which the presenter shows and hides around its bill
        // request.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
