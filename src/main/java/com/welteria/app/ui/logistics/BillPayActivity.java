/*
 * Shows the freight bill for one order and lets the user pay it with Alipay, WeChat Pay or the
 * wallet balance. onCreate sets up WeChat Pay and registers a broadcast receiver, then asks the
 * presenter for the bill; querySucceed fills the views and stores mMoney and mPassword. Tapping
 * pay goes through startPay to presenter.queryPayData. The presenter answers through
 * queryAliBillSucceed, queryWXBillSucceed or payFinish. Both SDK results come back to
 * mOnPayResultListener, and any success ends in payFinish, which closes the screen with RESULT_OK.
 */
package com.welteria.app.ui.logistics;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.app.listener.OnPayResultListener;
import com.welteria.app.app.receiver.WXBroadcastReceiver;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.AliResultBean;
import com.welteria.app.mvp.contract.BillPayContract;
import com.welteria.app.mvp.presenter.BillPayPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.PasswordDialog;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.RadioGroupCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.seting.SafePasswordActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

/**
 * 付款
 */

public class BillPayActivity extends BaseActivity implements BillPayContract.BillPayView {
    /**
     * Intent extra key for the order id; the caller must put a long, and if it is missing the id
     * read in onInitData falls back to 0.
     */
    public static final String PARAM_OID = "BillPayActivity_oid";// 订单id(long)
    /**
     * The presenter receives this activity as its view and reports back through the BillPayView
     * callbacks below.
     */
    private BillPayContract.BillPayPresenter mBillPayPresenter = new BillPayPresenterImpl(this);
    private long mOID;
    private ProgressDialogCus mProgressDialogCus;
    private Unbinder mUnbinder;
    /**
     * Request code for SafePasswordActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PASSWORD = 1;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Filled from the bill's "money" field in querySucceed and sent unchanged with every
     * queryPayData call, so it stays null until the first bill query succeeds.
     */
    private String mMoney;  // 运费
    /**
     * True when the bill's is_pay field is 1; btn_pay checks it before allowing a balance payment.
     */
    private boolean mPassword = false; // 是否已设置安全密码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay);

        // The receiver is registered here, before any WeChat request can be sent, so the result
        // broadcast reaches mOnPayResultListener.
        initWxPay(); // 初始化微信支付
        // Uses mOID, which onInitData reads from the intent; the answer arrives in querySucceed or
        // queryFailure.
        mBillPayPresenter.queryBillData(mOID);
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        // A missing extra gives 0, and that id is still queried.
        mOID = getIntent().getLongExtra(PARAM_OID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        // Shown and dismissed only through showProgress and hideProgress.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mBillPayPresenter.onDestroy();

        // The null check together with the reset below keeps unregisterReceiver from being called
        // twice for the same receiver.
        if (mWXBroadcastReceiver != null) {
            unregisterReceiver(mWXBroadcastReceiver); // 注销监听微信支付的广播
            mWXBroadcastReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen changes nothing.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_PASSWORD:
                // After a safe password has been set, the bill is queried again so that is_pay
                // refreshes mPassword and the balance path unlocks.
                mBillPayPresenter.queryBillData(mOID);
                break;
        }
    }

    // 微信Api
    private IWXAPI mIWXAPI;
    // 监听微信支付结果的广播
    private WXBroadcastReceiver mWXBroadcastReceiver;

    // 初始化微信支付
    private void initWxPay() {
        mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID); //初始化微信api
        // Registers the app id with the WeChat client; requests sent through mIWXAPI in
        // queryWXBillSucceed rely on this.
        mIWXAPI.registerApp(WX_APP_ID);
        // The receiver is built only once and wraps mOnPayResultListener, so WeChat results reach
        // the same handler as Alipay results.
        if (mWXBroadcastReceiver == null) {
            mWXBroadcastReceiver = new WXBroadcastReceiver(mOnPayResultListener);
        }
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action are delivered to the receiver.
        intentFilter.addAction("com.uspeed.shipper.wxapi.WXPayEntryActivity_result");
        registerReceiver(mWXBroadcastReceiver, intentFilter);
    }

    /**
     * Shared result handler: the WeChat broadcast receiver calls onWXPayResult, and the Alipay
     * worker thread posts onAliPayResult back to the UI thread. Every success path goes to
     * payFinish.
     */
    private OnPayResultListener mOnPayResultListener = new OnPayResultListener() {
        @Override
        public void onWXPayResult(PayResp resp) {
            // 5: 微信支付的返回类型
            if (resp.getType() == 5) {
                // errCode 0 finishes the payment, -1 shows an error dialog, -2 shows a cancel
                // toast; any other code is ignored.
                switch (resp.errCode) {
                    case 0:
                        payFinish();
                        break;
                    case -1:
                        new MessageDialogCus.Builder(BillPayActivity.this)
                                .setMessage("支付错误,请您稍后再试.")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    case -2:
                        ToastCus.makeText(BillPayActivity.this, "支付已经取消!", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        }

        @Override
        public void onAliPayResult(AliResultBean bean) {
            String result = bean.getResultStatus();

            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(result, "9000")) {
                payFinish();
            } else {
                // “8000”同样按支付完成处理
                if (TextUtils.equals(result, "8000")) {
                    payFinish();
                } else {
                    // "4000" and "6002" show failure dialogs, "6001" shows a cancel toast, and
                    // "6004" shows an unknown-error dialog; any other status does nothing.
                    if (TextUtils.equals(result, "4000")) {
                        new MessageDialogCus.Builder(BillPayActivity.this)
                                .setMessage("支付失败了,请您稍后再试.")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    } else if (TextUtils.equals(result, "6001")) {
                        ToastCus.makeText(BillPayActivity.this, "支付已经取消!", Toast.LENGTH_SHORT)
                                .show();
                    } else if (TextUtils.equals(result, "6002")) {
                        new MessageDialogCus.Builder(BillPayActivity.this)
                                .setMessage("支付错误,请您稍后再试.")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    } else if (TextUtils.equals(result, "6004")) {
                        new MessageDialogCus.Builder(BillPayActivity.this)
                                .setMessage("未知错误,请您稍后再试.")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            }
        }
    };

    /**
     * 控件事件
     */
    @OnClick({R.id.ll_alipay, R.id.ll_wxpay, R.id.ll_balance, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay:
                // Taps on the row forward to the radio group, so the whole row selects the method.
                radiogroup.check(R.id.rb_alipay);
                break;
            case R.id.ll_wxpay:
                radiogroup.check(R.id.rb_wxpay);
                break;
            case R.id.ll_balance:
                // querySucceed disables the checkbox when the total is more than the balance, so a
                // tap then only shows the insufficient-balance toast.
                if (cbUsebalance.isEnabled()) {
                    cbUsebalance.setChecked(!cbUsebalance.isChecked());
                } else {
                    ToastCus.makeText(this, "钱包余额不足", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_pay:
                // A balance payment needs a safe password. Without one, the dialog sends the user
                // to SafePasswordActivity, and on RESULT_OK onActivityResult reloads the bill.
                if (cbUsebalance.isChecked() && !mPassword) {
                    new MessageDialogCus.Builder(this)
                            .setMessage("使用余额支付需要设置安全密码")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // 跳到安全密码设置界面
                                    startActivityForResult(new Intent(BillPayActivity.this, SafePasswordActivity.class), REQUEST_CODE_PASSWORD);
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show();
                } else {
                    startPay();
                }
                break;
        }
    }

    // 开始支付
    private void startPay() {
        // Payment type sent to the presenter: 1 for Alipay, 2 for WeChat, 4 for balance, and 0 if
        // no radio button is checked.
        int type = 0;

        // 请求
        switch (radiogroup.getCheckedRadioButtonId()) {
            case R.id.rb_alipay:
                type = 1;
                break;
            case R.id.rb_wxpay:
                type = 2;

                // 微信支付所需的最低微信版本
                if (mIWXAPI.getWXAppSupportAPI() < 570425345) {
                    // If the installed WeChat is below the required version, only this dialog is
                    // shown and the return stops before any request is sent.
                    new MessageDialogCus.Builder(this)
                            .setMessage("您没有安装微信或已安装的微信版本过低,请您选择其他的付款方式.")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show();
                    return;
                }
                break;
        }

        // The balance checkbox overrides the radio choice: WeChat selected plus balance checked
        // gives type 4.
        if (cbUsebalance.isChecked()) {
            type = 4;
        }

        // A final copy is needed because the password listener is an anonymous class.
        final int finalType = type;
        if (cbUsebalance.isChecked()) {
            // A balance payment asks for the password first, and the request is sent only when the
            // dialog reports a finished entry.
            PasswordDialog passwordDialog = new PasswordDialog.Builder(BillPayActivity.this)
                    .setTitle("请输入密码")
                    .setContent("")
                    .setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                        @Override
                        public void onPasswordFinish(PasswordDialog window, String password) {
                            window.dismiss();
                            mBillPayPresenter.queryPayData(ApplicationEx.getAppPresenter().getUser().getId(), mOID, password, mMoney, finalType);
                        }
                    })
                    .build();
            passwordDialog.show();
        } else {
            // Non-balance payments send a null password.
            mBillPayPresenter.queryPayData(ApplicationEx.getAppPresenter().getUser().getId(), mOID, null, mMoney, type);
        }
    }

    // 订单信息
    @BindView(R.id.tv_count)
    TextView tvCount;// 货物总量
    @BindView(R.id.tv_money)
    TextView tvMoney;// 运费/方数或运费/吨
    @BindView(R.id.tv_money_all)
    TextView tvMoneyAll;// 总运费

    // 钱包数据
    @BindView(R.id.tv_balance_money)
    TextView tvBalanceMoney;// 钱包余额
    @BindView(R.id.cb_usebalance)
    CheckBox cbUsebalance;// 使用余额

    @BindView(R.id.ll_balance)
    LinearLayout llBalance;
    @BindView(R.id.radiogroup)
    RadioGroupCus radiogroup;

    @Override
    public void querySucceed(JSONObject jsonObject) {
        String count;
        // A goods_num_t of "0" means the load is measured in cubic metres: goods_num_t "0" and
        // goods_num_s "12" give "12方", while goods_num_t "5" gives "5吨".
        if ("0".equals(jsonObject.getString("goods_num_t"))) {
            count = jsonObject.getString("goods_num_s") + "方";
        } else {
            count = jsonObject.getString("goods_num_t") + "吨";
        }
        tvCount.setText(count);
        tvMoney.setText(jsonObject.getString("unitprice"));
        tvMoneyAll.setText(jsonObject.getString("money"));

        tvBalanceMoney.setText(String.format("余额:¥%s", jsonObject.getString("coin")));

        mMoney = jsonObject.getString("money");
        mPassword = jsonObject.getIntValue("is_pay") == 1 ? true : false;

        // Compared as BigDecimal so that equal amounts are not split by double rounding; a missing
        // or non-numeric money string makes this constructor throw.
        BigDecimal dPrice = new BigDecimal(jsonObject.getString("money"));
        BigDecimal dBalance = BigDecimal.valueOf(jsonObject.getDoubleValue("coin"));

        // Example: money "150.00" against coin 120.5 unchecks and disables balance use, while
        // money "120.50" against coin 120.5 compares equal and enables it.
        if (dPrice.compareTo(dBalance) > 0) {
            cbUsebalance.setChecked(false);
            cbUsebalance.setEnabled(false);
        } else {
            cbUsebalance.setEnabled(true);
        }
    }

    /**
     * 阿里支付
     */
    @Override
    public void queryAliBillSucceed(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the
        // result is posted back to the UI thread because the listener shows dialogs and may finish
        // the activity.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BillPayActivity.this);
                final String result = alipay.pay(orderInfo, true);

                BillPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOnPayResultListener.onAliPayResult(new AliResultBean(result));
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    @Override
    public void queryWXBillSucceed(PayReq payReq) {
        // Hands the prepared request to the WeChat client; the outcome returns later by broadcast
        // to onWXPayResult.
        mIWXAPI.sendReq(payReq);
    }

    /**
     * 支付完成
     */
    @Override
    public void payFinish() {
        ToastCus.makeText(BillPayActivity.this, "支付完成!", Toast.LENGTH_SHORT)
                .show();
        // RESULT_OK tells the caller that the order was paid before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void queryFailure(String msg) {
        // Shows the presenter's message as a short toast.
        ToastCus.makeText(BillPayActivity.this, msg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
