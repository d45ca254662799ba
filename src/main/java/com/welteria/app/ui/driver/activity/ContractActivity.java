/*
 * Shows a contract web page for one order and lets the user agree to it or reject it. The order id
 * comes from the launching Intent, and the page URL is built from the current user id and that
 * order id. A presenter query supplies the contract id and a note shown under the page. Agreeing
 * sends the stored contract id through the presenter, while rejecting sends only the order id. The
 * presenter answers through the callbacks here, which toast, show or hide the progress dialog, or
 * finish with RESULT_OK.
 */
package com.welteria.app.ui.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.ContractContract;
import com.welteria.app.mvp.presenter.ContractPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.ShowContractActivity;

public class ContractActivity extends BaseActivity implements ContractContract.ContractView {
    /**
     * Uses the same key string as PARAM_OID, so the launch extra and the result extra share one
     * key.
     */
    public static final String RESULT_OID = "ContractActivity_oid";
    public static final String PARAM_OID = "ContractActivity_oid";
    @BindView(R.id.wv_webview)
    WebView wvWebview;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    private Unbinder mUnbinder;
    private long mPactid;
    private ProgressDialogCus mProgressDialogCus;
    private long mOrderid;
    /**
     * Built during field initialisation with this activity as its view, so its callbacks can
     * arrive any time after a request is issued.
     */
    private ContractContract.ContractPresenter mContractPresenter = new ContractPresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contract);

        // Sends mOrderid as onInitData has stored it by this point; that method reads it from the
        // Intent and uses 0 when the extra is missing.
        mContractPresenter.queryContractState(ApplicationEx.getAppPresenter().getUser().getId(), mOrderid);

    }

    @Override
    protected void onInitData() {
        super.onInitData();

        mOrderid = getIntent().getLongExtra(PARAM_OID, 0L);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        WebSettings settings = wvWebview.getSettings();
        settings.setJavaScriptEnabled(true);

        wvWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A progress of 100 means the page finished loading, so the dialog shown in
                // initView is closed here.
                if (newProgress == 100){
                    mProgressDialogCus.dismiss();
                }
            }
        });

        // The dialog is shown before loadUrl, so it is already visible when the progress callbacks
        // start.
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
        mProgressDialogCus.show();

        //合同页面地址
        wvWebview.loadUrl(ShowContractActivity.pactUrl(ApplicationEx.getAppPresenter().getUser().getId(), mOrderid));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void querySucceed(JSONObject object) {
        // The contract id is kept for the agree button; until this succeeds, mPactid keeps its
        // default value 0.
        mPactid = object.getLongValue("id");
        tvMark.setText("备注："+object.getString("mark"));
    }

    @Override
    public void queryFailure(String msg) {
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void verifySucceed() {
        ToastCus.makeText(this, "合同签订成功!", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The caller receives the order id under RESULT_OID with RESULT_OK, exactly as after a
        // rejection.
        intent.putExtra(RESULT_OID, mOrderid);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void verifyFailure(String msg) {
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }

    @Override
    public void rejectSucceed() {
        ToastCus.makeText(this, "拒签合同成功!", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra(RESULT_OID, mOrderid);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void rejectFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.btn_reject, R.id.btn_agree})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.btn_reject:
                mContractPresenter.rejectContract(mOrderid);
                break;
            case R.id.btn_agree:
                // Agreeing needs the user id, the order id and the contract id from querySucceed,
                // while rejecting above needs only the order id.
                mContractPresenter.verifyContract(ApplicationEx.getAppPresenter().getUser().getId(), mOrderid, mPactid);
                break;

        }

    }
}
