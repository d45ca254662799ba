/*
 * Guides the user through setting a numeric safe password in three steps shown on two panels:
 * verify the logged-in phone by SMS code, enter a password, then enter it again. mIndex records
 * the step; changeTab swaps panels, title and button, and back() or the hardware back key step
 * backwards before leaving. The presenter answers through the SafePasswordView callbacks, which
 * advance the step, drive a 60-second resend countdown on the SMS button, or show a toast. On a
 * confirmed save the cached user is flagged as having a password and RESULT_OK is returned.
 */
package com.welteria.app.ui.general.seting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.SafePasswordContract;
import com.welteria.app.mvp.presenter.SafePasswordPresenterImpl;
import com.welteria.app.tool.CountDownTimer;
import com.welteria.app.ui.custom.PasswordInputView;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.RegexUtil;

/**
 * 作用:设置安全密码
 */
public class SafePasswordActivity extends BaseActivity implements SafePasswordContract.SafePasswordView {
    /**
     * Step values kept in mIndex; INDEX_NUMBER_1 and INDEX_NUMBER_2 share the second panel and
     * differ only in title, button text and what submit does.
     */
    private static final int INDEX_VERIFY   = 0;
    private static final int INDEX_NUMBER_1 = 1;
    private static final int INDEX_NUMBER_2 = 2;
    @BindView(R.id.activity_safepassword_1_phone)
    EditText          mPhone;
    @BindView(R.id.activity_safepassword_1_code)
    EditText          mCode;
    @BindView(R.id.activity_safepassword_1_sendsms)
    Button            mSendSMS;
    @BindView(R.id.activity_safepassword_2_numberinput)
    PasswordInputView mPasswordInputView;
    @BindView(R.id.activity_safepassword_2_submit)
    Button            mSubmit;
    @BindView(R.id.activity_safepassword_1)
    View              mStep1;
    @BindView(R.id.activity_safepassword_2)
    View              mStep2;

    private Unbinder                 mUnBinder;
    private SafePasswordContract.SafePasswordPresenter mSafePasswordPresenter = new SafePasswordPresenterImpl(this);
    private CountDownTimer           mCountDownTimer;
    private int                      mIndex;
    private ProgressDialogCus mProgressDialogCus;
    /**
     * First password entry, kept while the user types it again on the repeat step.
     */
    private String            password = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safepassword);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnBinder = ButterKnife.bind(this);
        // Counts down from 60000 ms in 1000 ms ticks; onTick shows the remaining seconds on the
        // send button.
        mCountDownTimer = new CountDownTimer.Builder()
                .listener(mOnTimerListener)
                .interval(1000)
                .gross(60000)
                .build();
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
        if (mIndex == -1) {
            changeTab(INDEX_VERIFY);
        } else {
            changeTab(mIndex);
        }
    }

    @Override
    protected void initListener() {
        mPasswordInputView.setmOnPasswordListener(new PasswordInputView.OnPasswordListener() {
            @Override
            public void setOnPasswordChange(CharSequence password) {
                // Submit stays disabled below six characters and is enabled only by the finished
                // callback; typing the sixth digit enables it, and deleting one (length 5)
                // disables it again.
                if (password.length() < 6) {
                    mSubmit.setEnabled(false);
                }
            }

            @Override
            public void setOnPasswordFinished(CharSequence password) {
                mSubmit.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnBinder.unbind();
        mCountDownTimer.stop();
        mSafePasswordPresenter.onDestroy();
    }

    @OnClick({R.id.activity_base_toolbar_back, R.id.activity_safepassword_1_sendsms, R.id.activity_safepassword_1_submit, R.id.activity_safepassword_2_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_toolbar_back:
                back();
                break;
            case R.id.activity_safepassword_1_sendsms:
                String phone_send = mPhone.getText().toString();
                if (phone_send.isEmpty()) {
                    ToastCus.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!RegexUtil.isPhoneNumber(phone_send)) {
                    ToastCus.makeText(this, "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                } else if (!ApplicationEx.getAppPresenter().getUser().getPhone().equals(phone_send)) {
                    ToastCus.makeText(this, "手机号和登录账号不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before the request so it cannot be sent twice; sendFailure
                    // re-enables it, while on success the countdown controls it.
                    mSendSMS.setEnabled(false);
                    mSafePasswordPresenter.sendSMS(phone_send);
                }
                break;
            case R.id.activity_safepassword_1_submit:
                String phone_next = mPhone.getText().toString();
                if (phone_next.isEmpty()) {
                    ToastCus.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!RegexUtil.isPhoneNumber(phone_next)) {
                    ToastCus.makeText(this, "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                } else {
                    String code = mCode.getText().toString();
                    if (code.isEmpty()) {
                        ToastCus.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else if (!RegexUtil.isAuthCode(code)) {
                        ToastCus.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        mSafePasswordPresenter.verifyCode(phone_next, code);
                    }
                }
                break;
            case R.id.activity_safepassword_2_submit:
                // On the first entry the text is stored and the repeat step starts, which clears
                // the input and disables submit; on the repeat step the two entries must match.
                if (mIndex != INDEX_NUMBER_2) {
                    password = mPasswordInputView.getText().toString();
                    changeTab(INDEX_NUMBER_2);
                }else{
                    if (mPasswordInputView.getText().toString().equals(password)){
                        //设置密码
                        mSafePasswordPresenter.setSafePassword(ApplicationEx.getAppPresenter().getUser().getId(),mPasswordInputView.getText().toString());
                    }else{
                        // A mismatch keeps the repeat step and the typed text, so the user can
                        // edit and submit again.
                        ToastCus.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The hardware back key is consumed and routed through back(), so it steps between panels
        // instead of closing the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Both password steps clear the input and disable submit, so text never carries over from one
     * entry to the next.
     */
    private void changeTab(int index) {
        switch (index) {
            case INDEX_VERIFY:
                mStep1.setVisibility(View.VISIBLE);
                mStep2.setVisibility(View.GONE);
                setTitle(R.string.activity_find_title_1);
                setTitle("验证手机号");
                break;
            case INDEX_NUMBER_1:
                mStep1.setVisibility(View.GONE);
                mStep2.setVisibility(View.VISIBLE);
                mPasswordInputView.setText("");
                setTitle("设置安全密码");
                mSubmit.setText("下一步");
                mSubmit.setEnabled(false);
                break;
            case INDEX_NUMBER_2:
                mStep1.setVisibility(View.GONE);
                mStep2.setVisibility(View.VISIBLE);
                mPasswordInputView.setText("");
                setTitle("重复安全密码");
                mSubmit.setText(R.string.save);
                mSubmit.setEnabled(false);
                break;
        }
        // Stored after the views are set, so mIndex names the panel just shown.
        mIndex = index;
    }

    private void back() {
        if (mIndex == INDEX_NUMBER_2) {
            changeTab(INDEX_NUMBER_1);
        } else if (mIndex == INDEX_NUMBER_1) {
            changeTab(INDEX_VERIFY);
        } else if (mIndex == INDEX_VERIFY) {
            finish();
        }
    }

    @Override
    public void sendSucceed() {
        // The total is set back to 60000 before each start so every successful send waits a full
        // minute.
        mCountDownTimer.setGrossTime(60000);
        mCountDownTimer.start();
    }

    @Override
    public void sendFailure(String msg) {
        mSendSMS.setEnabled(true);
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void verifySucceed() {
        // Leaving the verify panel resets the countdown so it stops running.
        changeTab(INDEX_NUMBER_1);
        mCountDownTimer.reset();
    }

    @Override
    public void verifyFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNumberSucceed() {
        // Flags the shared cached user so other code reading it sees the password as set without a
        // reload.
        ApplicationEx.getAppPresenter().getUser().setNum_password(true);
        ToastCus.makeText(this, "安全密码已经设置成功", Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void setNumberFailure(String msg) {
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

    private CountDownTimer.OnTimerListener mOnTimerListener = new CountDownTimer.OnTimerListener() {
        @Override
        public void onReset(int requestCode) {
            mSendSMS.setEnabled(true);
            mSendSMS.setText("获取验证码");
        }

        @Override
        public void onTick(int requestCode, long surplus) {
            // surplus is in milliseconds and divided as a long, so 59999 shows as 59.
            mSendSMS.setText(String.format("%ds后重新获取", (surplus / 1000)));
        }

        @Override
        public void onFinish(int requestCode) {
            mSendSMS.setText("重新发送");
            mSendSMS.setEnabled(true);
        }
    };
}
