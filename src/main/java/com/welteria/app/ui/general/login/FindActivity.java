/*
 * Runs a two-step password reset screen. Step one takes a phone number, asks the presenter to send
 * an SMS code and then to verify that code. Step two takes a new password twice and asks the
 * presenter to reset it. The activity is the presenter's FindView, so results come back through
 * the succeed and failure callbacks plus showProgress and hideProgress. mIndex records which step
 * is visible and drives both back paths, while mUserBean carries the verified phone into step two.
 * Both values are written to and read back from the configuration map handed to onSaveData and
 * onRestoreData.
 */
package com.welteria.app.ui.general.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.FindContract;
import com.welteria.app.mvp.presenter.FindPresenterImpl;
import com.welteria.app.tool.CountDownTimer;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.RegexUtil;

import java.util.Map;

public class FindActivity extends BaseActivity implements FindContract.FindView {

    /**
     * Indices of the two step panels. changeTab maps each one to a visible panel and a title, and
     * mIndex holds one of them, or -1 before any step has been shown.
     */
    private static final int INDEX_STEP1 = 0;
    private static final int INDEX_STEP2 = 1;

    /**
     * Created with this activity as its view, so every result arrives through the FindView
     * callbacks below; the presenter is notified in onDestroy.
     */
    private FindContract.FindPresenter mFindPresenter = new FindPresenterImpl(this);

    private View mStep1;

    private EditText mStep1Phone;

    private EditText mStep1Code;

    private Button mStep1Send;

    private View mStep2;

    private EditText mStep2Password1;

    private EditText mStep2Password2;

    /**
     * Null until the first successful verification unless restored. verifySucceed creates it and
     * stores the verified phone, which the step two submit later sends with the new password.
     */
    private UserBean mUserBean;

    /**
     * -1 means no step has been chosen yet, and initView then opens step one. Any other value is
     * the step to show, kept current by changeTab.
     */
    private int mIndex = -1;

    private ProgressDialogCus mProgressDialogCus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
    }

    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);
        mUserBean = (UserBean) configuration.get("mUserBean");
        // Reads back the step index saved by onSaveData; initView uses it to reopen that same
        // step.
        mIndex = (int) configuration.get("mIndex");
    }

    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mUserBean", mUserBean);
        configuration.put("mIndex", mIndex);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        getBack().setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mStep1 = findViewById(R.id.activity_find_1);
        mStep1Phone = (EditText) findViewById(R.id.activity_find_1_phone);
        mStep1Code = (EditText) findViewById(R.id.activity_find_1_password);
        mStep1Send = (Button) findViewById(R.id.activity_find_1_sendsms);

        mStep2 = findViewById(R.id.activity_find_2);
        mStep2Password1 = (EditText) findViewById(R.id.activity_find_2_password1);
        mStep2Password2 = (EditText) findViewById(R.id.activity_find_2_password2);

        // Counts down 60 seconds in 1-second ticks for the resend button. It is started only from
        // sendSucceed, and mOnTimerListener renders each tick.
        mCountDownTimer = new CountDownTimer.Builder()
                .listener(mOnTimerListener)
                .interval(1000)
                .gross(60 * 1000).build();
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...").build();

        // A restored index takes precedence; otherwise the flow begins at step one.
        if (mIndex != -1) {
            changeTab(mIndex);
        } else {
            changeTab(INDEX_STEP1);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_find_1_sendsms).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_find_1_submit).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_find_2_submit).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks reach the button once the screen is destroyed,
        // then notifies the presenter.
        mCountDownTimer.stop();
        mFindPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so from step two it returns to step one instead of
        // closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows one panel, hides the other and sets the matching title, then records the index. An
     * index other than the two steps changes no views but is still stored in mIndex.
     */
    private void changeTab(int index) {
        switch (index) {
            case INDEX_STEP1:
                mStep1.setVisibility(View.VISIBLE);
                mStep2.setVisibility(View.GONE);
                setTitle(R.string.activity_find_title_1);
                break;
            case INDEX_STEP2:
                mStep1.setVisibility(View.GONE);
                mStep2.setVisibility(View.VISIBLE);
                setTitle(R.string.activity_find_title_2);
                break;
        }
        mIndex = index;
    }

    /**
     * Steps back one stage: step two returns to step one, and step one closes the screen. When
     * mIndex is still -1, nothing happens.
     */
    private void back() {
        if (mIndex == INDEX_STEP2) {
            changeTab(INDEX_STEP1);
        } else if (mIndex == INDEX_STEP1) {
            finish();
        }
    }

    /**
     * Single handler for the toolbar back button and the three step buttons, dispatched by view
     * id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_base_toolbar_back:
                    back();
                    break;
                // The phone is checked for emptiness, then for format, before the send button is
                // disabled. The button stays disabled until sendFailure, or the timer's reset or
                // finish, enables it again.
                case R.id.activity_find_1_sendsms:
                    String phone_send = mStep1Phone.getText().toString();
                    if (phone_send.isEmpty()) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isPhoneNumber(phone_send)) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mStep1Send.setEnabled(false);
                    mFindPresenter.sendSMS(phone_send);
                    break;
                // The next button validates the phone on its own, independent of the send button,
                // and then checks that the code is present and well formed before asking the
                // presenter to verify both.
                case R.id.activity_find_1_submit:
                    String phone_next = mStep1Phone.getText().toString();
                    if (phone_next.isEmpty()) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isPhoneNumber(phone_next)) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String code = mStep1Code.getText().toString();
                    if (code.isEmpty()) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isAuthCode(code)) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mFindPresenter.verifyCode(phone_next, code);
                    break;
                // The password must be non-empty, pass RegexUtil.isPassword and match the
                // confirmation, checked in that order, so only the first failing rule is reported.
                case R.id.activity_find_2_submit:
                    if (mStep2Password1.getText().toString().isEmpty()) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isPassword(mStep2Password1.getText().toString())) {
                        ToastCus.makeText(FindActivity.this,
                                "请输入6-16位数字、字母密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!mStep2Password1.getText().toString()
                            .equals(mStep2Password2.getText().toString())) {
                        ToastCus.makeText(FindActivity.this,
                                "两次输入的密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The phone comes from mUserBean, set by verifySucceed. The code is read again
                    // from step one's field, which keeps its text while that panel is hidden.
                    mUserBean.setPassword(mStep2Password1.getText().toString());
                    mFindPresenter.findPassword(
                            mUserBean.getPhone(),
                            mStep1Code.getText().toString(),
                            mUserBean.getPassword());
                    break;
            }
        }
    };

    private CountDownTimer mCountDownTimer;

    /**
     * Drives the send button's label and enabled state from the countdown.
     */
    private CountDownTimer.OnTimerListener mOnTimerListener = new CountDownTimer.OnTimerListener() {
        @Override
        public void onReset(int requestCode) {
            mStep1Send.setEnabled(true);
            mStep1Send.setText("获取验证码");
        }

        @Override
        public void onTick(int requestCode, long surplus) {
            // surplus is in milliseconds and is shown in whole seconds; for example, 42000 shows
            // as 42.
            mStep1Send.setText(String.format("%ds后重新获取", surplus / 1000));
        }

        @Override
        public void onFinish(int requestCode) {
            mStep1Send.setText("重新发送");
            mStep1Send.setEnabled(true);
        }
    };

    @Override
    public void sendSucceed() {
        // Sets the total back to 60 seconds before each start, so every successful send runs the
        // full countdown.
        mCountDownTimer.setGrossTime(60 * 1000);
        mCountDownTimer.start();
    }

    @Override
    public void sendFailure(String msg) {
        // Enables the send button again, because it was disabled before the request and no
        // countdown will run.
        mStep1Send.setEnabled(true);
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void verifySucceed(String phone) {
        // Created only when absent, so a bean restored from saved state is kept and only its phone
        // is replaced.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        mUserBean.setPhone(phone);
        changeTab(INDEX_STEP2);
        // Resets the countdown once the code is verified; onReset in mOnTimerListener is the
        // handler that restores the send button's label and enabled state.
        mCountDownTimer.reset();
    }

    @Override
    public void verifyFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void findSucceed() {
        ToastCus.makeText(this, "新密码已经设置成功了," +
                "请使用新密码登录.", Toast.LENGTH_SHORT).show();
        // Closes the screen once the new password has been accepted.
        finish();
    }

    @Override
    public void findFailure(String msg) {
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
