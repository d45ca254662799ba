/*
 * Collects a cardholder name and bank card number, checks them, and hands them with the logged-in
 * user's id to the add-card presenter. The presenter answers through addSucceed or addFailure and
 * wraps the request in showProgress and hideProgress, which both drive one shared progress dialog.
 * On success the screen returns RESULT_OK to whoever started it and closes, so the caller can
 * decide whether to reload its data.
 */
package com.welteria.app.ui.general.money;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.AddCardContract;
import com.welteria.app.mvp.presenter.AddCardPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.RegexUtil;

public class AddCardActivity extends BaseActivity implements AddCardContract.AddCardView {

    private ProgressDialogCus mProgressDialogCus;

    /**
     * Built when the field initialises with this activity as its view, so it already exists when
     * the submit listener runs; every callback the presenter makes lands in the methods below.
     */
    private AddCardContract.AddCardPresenter mAddCardPresenter = new AddCardPresenterImpl(this);
    private EditText mName;
    private EditText mNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mName = (EditText) findViewById(R.id.activity_addcard_name);
        mNumber = (EditText) findViewById(R.id.activity_addcard_number);

        // Built once and reused by showProgress and hideProgress, so those callbacks depend on
        // initView having run first.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_addcard_submit).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_addcard_submit:
                    // The checks run in order and stop at the first failure, so one tap shows at
                    // most one toast; emptiness is checked before the regex so an empty field gets
                    // the enter-a-value prompt rather than the invalid-value one.
                    if (mName.getText().toString().isEmpty()) {
                        ToastCus.makeText(AddCardActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isName(mName.getText().toString())) {
                        ToastCus.makeText(AddCardActivity.this, "输入的姓名不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mNumber.getText().toString().isEmpty()) {
                        ToastCus.makeText(AddCardActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isBankCard(mNumber.getText().toString())) {
                        ToastCus.makeText(AddCardActivity.this, "银行卡号位数不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The user id is read from the application-wide presenter at tap time, and
                    // name and number are re-read from the fields, giving the same text that just
                    // passed the checks.
                    mAddCardPresenter.addCard(ApplicationEx.getAppPresenter().getUser().getId(),
                            mName.getText().toString(),
                            mNumber.getText().toString());
                    break;
            }
        }
    };

    @Override
    public void addSucceed() {
        ToastCus.makeText(this, "银行卡添加成功", Toast.LENGTH_SHORT).show();
        // RESULT_OK must be set before finish so the caller receives it; MyCardActivity reloads
        // its card list only on this result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void addFailure(String msg) {
        // The entered name and number stay in the fields, so the user can correct them and submit
        // again.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
