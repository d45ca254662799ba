/*
 * Previews a contract for one driver and one order in a WebView and sends it after the user
 * confirms, along with a trimmed remark. A progress dialog covers both the page load, dismissed by
 * the WebView at 100 percent, and the presenter's send request. On success, the screen sets
 * RESULT_OK and finishes, which makes SelectVehicleActivity reload its list; on failure, it stays
 * open.
 */
package com.welteria.app.ui.logistics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.SendAgreementContract;
import com.welteria.app.mvp.presenter.SendAgreementPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.ShowContractActivity;

public class SendContractActivity extends BaseActivity implements SendAgreementContract.SendAgreementView {

    /**
     * Both keys are read in onInitData; a missing extra reads as 0.
     */
    public static final String PARAM_UID = "SendContractActivity_uid";
    public static final String PARAM_OID = "SendContractActivity_oid";

    @BindView(R.id.wv_webview)
    WebView wvWebview;
    @BindView(R.id.et_remark)
    EditText etRemark;

    private SendAgreementContract.SendAgreementPresenter mPresenter = new SendAgreementPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;

    private long orderID;
    private long driverID;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_contract);
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        orderID = getIntent().getLongExtra(PARAM_OID, 0);
        driverID = getIntent().getLongExtra(PARAM_UID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        WebSettings settings = wvWebview.getSettings();
        // JavaScript is enabled for the contract page loaded below.
        settings.setJavaScriptEnabled(true);
        // This client refers to mProgressDialogCus, which is assigned below before loadUrl starts,
        // so the dialog exists before any progress callback; reaching 100 dismisses it.
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressDialogCus.dismiss();
                }
            }
        });

        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
        mProgressDialogCus.show();

        // The URL comes from ShowContractActivity.pactUrl using driverID and orderID, which
        // onInitData must fill before this runs.
        wvWebview.loadUrl(ShowContractActivity.pactUrl(driverID, orderID));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mPresenter.onDestroy();
    }

    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:

                // Sending happens only from the positive button, after a warning that the contract
                // cannot be cancelled once the driver confirms.
                new MessageDialogCus.Builder(this)
                        .setMessage("是否确认发送合同？司机确认后不可取消。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The remark is trimmed, so a blank field is sent as an empty
                                // string.
                                mPresenter.SendAgreementProvince(orderID, driverID, etRemark.getText().toString().trim());

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().show();
                break;
        }
    }


    @Override
    public void sendAgreementSucceed() {

        ToastCus.makeText(this, "合同发送成功", Toast.LENGTH_SHORT).show();

        // The caller reloads its list when this screen returns.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void sendAgreementFailure(String msg) {
        // The screen stays open after a failure so the user can try sending again.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // This is the same dialog used while the WebView loads, so a send can reopen it after the
        // page has dismissed it.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
