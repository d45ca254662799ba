/*
 * Runs a two-step registration. Step one takes a phone number, requests an SMS code and has the
 * presenter verify it; step two takes the password twice, requires the agreement box and picks a
 * user type from four buttons. The verified phone and code go into mUserBean, which is saved and
 * restored with the current step index so a recreated activity reopens the same step. Once step
 * two passes, the bean goes to InfoEditActivity, or to ThirdlyVerifyActivty for the third-party
 * type. An OK result from either closes this screen with OK. A countdown timer keeps the send
 * button blocked between code requests.
 */
package com.welteria.app.ui.general.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.RegisterContract;
import com.welteria.app.mvp.model.impl.RegisterPresenterImpl;
import com.welteria.app.tool.CountDownTimer;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.RegexUtil;

import java.util.Map;

/**
 * 注册页面
 *
 */

public class RegisterActivity extends BaseActivity implements RegisterContract.RegisterView {
    /**
     * The presenter answers through sendSucceed/sendFailure, verifySucceed/verifyFailure and the
     * progress callbacks.
     */
    private RegisterContract.RegisterPresenter mRegisterPresenter = new RegisterPresenterImpl(this);//注册界面的业务层

    /**
     * Values for mIndex and changeTab; mIndex is -1 until a step has been shown.
     */
    private static final int INDEX_STEP1 = 0;
    private static final int INDEX_STEP2 = 1;

    private View mStep1;//第一步 手机号码
    private View mStep2;//第二步 密码

    private EditText mStep1Phone;//输入手机号
    private EditText mStep1Code;//输入验证码
    private Button mStep1Send;//发送验证码

    private EditText mStep2Password1;//输入密码1
    private EditText mStep2Password2;//输入密码2
    private CheckBox mCheckBox;//是否同意 服务协议

    /**
     * Stays null until verifySucceed creates it or onRestoreData brings it back; callRegisterNext
     * writes the password and type into it.
     */
    private UserBean mUserBean;//注册的用户对象

    private ProgressDialogCus mProgressDialogCus;//等待框
    private CountDownTimer mCountDownTimer;//验证码倒计时

    private int mIndex = -1;

    /**
     * Activity创建时回调
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    /**
     * 恢复数据
     *
     * @param configuration
     */
    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);

        // Values are read back under the same keys that onSaveData writes.
        mUserBean = (UserBean) configuration.get("mUserBean");//注册的用户对象
        // Unboxes the Integer stored by onSaveData; initView uses it to choose the step to show.
        mIndex = (int) configuration.get("mIndex");//当前显示的界面
    }

    /**
     * 保存数据
     *
     * @param configuration
     */
    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mUserBean", mUserBean);
        configuration.put("mIndex", mIndex);
    }

    /**
     * 初始化ToolBar
     */
    @Override
    protected void initToolBar() {
        setToolBarDefault();//默认设置布局
        getBack().setOnClickListener(mOnClickListener);//返回

    }

    /**
     * 初始化布局
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mStep1 = findViewById(R.id.activity_register_1);
        mStep1Phone = (EditText) findViewById(R.id.activity_register_1_phone);
        mStep1Code = (EditText) findViewById(R.id.activity_register_1_password);
        mStep1Send = (Button) findViewById(R.id.activity_register_1_sendsms);

        mStep2 = findViewById(R.id.activity_register_2);
        mStep2Password1 = (EditText) findViewById(R.id.activity_register_2_password1);
        mStep2Password2 = (EditText) findViewById(R.id.activity_register_2_password2);
        mCheckBox = (CheckBox) findViewById(R.id.activity_register_2_serivce);

        // Ticks every 1000 ms over a 60000 ms span; onTick turns the remaining milliseconds into
        // whole seconds for the button label.
        mCountDownTimer = new CountDownTimer.Builder()
                .listener(mOnTimerListener)
                .interval(1000L)
                .gross(60000L)
                .build();

        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();

        // -1 means a fresh start, so step one is shown; any other value reopens the saved step.
        if (mIndex != -1) {
            changeTab(mIndex);
        } else {
            changeTab(INDEX_STEP1);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        findViewById(R.id.activity_register_1_sendsms).setOnClickListener(mOnClickListener);//发送验证码
        findViewById(R.id.activity_register_1_submit).setOnClickListener(mOnClickListener);//下一步

        findViewById(R.id.activity_register_2_serivce_ok).setOnClickListener(mOnClickListener);//同意协议
        findViewById(R.id.activity_register_2_service_look).setOnClickListener(mOnClickListener);//查看协议
        findViewById(R.id.activity_register_2_driver).setOnClickListener(mOnClickListener);//注册司机
        findViewById(R.id.activity_register_2_company).setOnClickListener(mOnClickListener);//注册企业
        findViewById(R.id.activity_register_2_logistics).setOnClickListener(mOnClickListener);//注册物流公司
        findViewById(R.id.activity_register_2_thirdly).setOnClickListener(mOnClickListener);//注册第三方
    }

    /**
     * 设置点击监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_base_toolbar_back:
                    back();
                    break;
                case R.id.activity_register_1_sendsms:
                    // The phone is checked first. The button is then disabled before the request
                    // so repeated taps cannot send again; it is enabled again by sendFailure or by
                    // the timer's onReset and onFinish.
                    String phone_send = mStep1Phone.getText().toString();
                    if (phone_send.isEmpty()) {
                        ToastCus.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (!RegexUtil.isPhoneNumber(phone_send)) {
                        ToastCus.makeText(RegisterActivity.this, "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    //发送验证码
                    mStep1Send.setEnabled(false);
                    mRegisterPresenter.sendSMS(phone_send);
                    break;
                case R.id.activity_register_1_submit://下一步
                    // The phone is checked again because the text may have changed since the code
                    // was sent. The code must then be non-empty and pass isAuthCode before remote
                    // verification.
                    String phone_next = mStep1Phone.getText().toString();
                    if (phone_next.isEmpty()) {
                        ToastCus.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (!RegexUtil.isPhoneNumber(phone_next)) {
                        ToastCus.makeText(RegisterActivity.this, "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    String code = mStep1Code.getText().toString();
                    if (code.isEmpty()) {
                        ToastCus.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (!RegexUtil.isAuthCode(code)) {
                        ToastCus.makeText(RegisterActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    mRegisterPresenter.verifyCode(phone_next, code);//验证远程获得的验证码
                    break;
                case R.id.activity_register_2_serivce_ok:
                    // Tapping the agreement row flips the checkbox, for example unchecked to
                    // checked.
                    mCheckBox.setChecked(mCheckBox.isChecked() ? false : true);
                    break;
                case R.id.activity_register_2_service_look:
                    startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                    break;
                case R.id.activity_register_2_driver:
                    // Each type button passes its own TypeCode value, and callRegisterNext runs
                    // the same password checks for all four.
                    callRegisterNext(TypeCode.USER_TYPE_DRIVER.codeOf());
                    break;
                case R.id.activity_register_2_company:
                    callRegisterNext(TypeCode.USER_TYPE_COMPANY.codeOf());
                    break;
                case R.id.activity_register_2_logistics:
                    callRegisterNext(TypeCode.USER_TYPE_LOGISTICS.codeOf());
                    break;
                case R.id.activity_register_2_thirdly:
                    callRegisterNext(TypeCode.USER_TYPE_THIRDLY.codeOf());
                    break;
            }
        }
    };

    /**
     * 倒计时回调
     */
    private CountDownTimer.OnTimerListener mOnTimerListener = new CountDownTimer.OnTimerListener() {
        @Override
        public void onReset(int requestCode) {
            mStep1Send.setEnabled(true);
            mStep1Send.setText("获取验证码");
        }

        @Override
        public void onTick(int requestCode, long surplus) {
            // For example, surplus 45000 gives 45000 / 1000 = 45, so the label shows 45 seconds.
            mStep1Send.setText(String.format("%ds后重新获取", surplus / 1000));
        }

        @Override
        public void onFinish(int requestCode) {
            mStep1Send.setText("重新发送");
            mStep1Send.setEnabled(true);
        }
    };

    /**
     * 验证密码 然后进入下一步
     *
     * @param type 需要传入注册用户的类型
     */
    private void callRegisterNext(int type) {
        // The checks run in order: empty password, format, both entries equal, agreement checked.
        // The first failure shows a toast and nothing else happens.
        if (mStep2Password1.getText().toString().isEmpty()) {
            ToastCus.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!RegexUtil.isPassword(mStep2Password1.getText().toString())) {
            ToastCus.makeText(this, "请输入6-16位数字、字母密码", Toast.LENGTH_SHORT).show();
        } else if (!mStep2Password1.getText().toString().equals(mStep2Password2.getText().toString())) {
            ToastCus.makeText(this, "两次输入的密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!mCheckBox.isChecked()) {
            ToastCus.makeText(this, "您还没有同意注册协议", Toast.LENGTH_SHORT).show();
        } else {
            // Written into the bean that verifySucceed filled with the phone and code, so the next
            // screen receives everything entered so far.
            mUserBean.setPassword(mStep2Password1.getText().toString());//保存密码
            mUserBean.setType(type);//保存用户类型

            // codeOf returns a boxed value, so intValue is compared with the int type. Only the
            // third-party type goes to the verification screen.
            if (type != TypeCode.USER_TYPE_THIRDLY.codeOf().intValue()) {
                Intent intent = new Intent(this, InfoEditActivity.class);
                // The bean is passed as a Parcelable extra, so UserBean must implement Parcelable
                // or this cast throws ClassCastException.
                intent.putExtra("InfoEditActivity_PARAM_UESR", (Parcelable) mUserBean);//用户对象传到下一界面
                startActivityForResult(intent, REQUEST_CODE_INFO);
            } else {
                Intent intent = new Intent(this, ThirdlyVerifyActivty.class);
                intent.putExtra("ThirdlyVerifyActivty_PARAM_USER", (Parcelable) mUserBean);
                startActivityForResult(intent, REQUEST_CODE_VERIFY);
            }
        }
    }

    /**
     * Request codes for the two screens started by callRegisterNext; onActivityResult tells them
     * apart with these.
     */
    private static final int REQUEST_CODE_INFO = 0;
    private static final int REQUEST_CODE_VERIFY = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK is ignored, which leaves the user on step two to retry or
        // choose another type.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INFO:
                    // Both screens report success the same way: this screen passes OK on to its
                    // caller and closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case REQUEST_CODE_VERIFY:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 释放业务处理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown before the presenter is released.
        mCountDownTimer.stop();
        mRegisterPresenter.onDestroy();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 切换显示界面
     *
     * @param index
     */
    private void changeTab(int index) {
        // An index other than the two steps leaves both views unchanged but is still stored in
        // mIndex.
        switch (index) {
            case INDEX_STEP1:
                mStep1.setVisibility(View.VISIBLE);
                mStep2.setVisibility(View.GONE);
                setTitle(R.string.activity_regedit_title_1);
                break;
            case INDEX_STEP2:
                mStep1.setVisibility(View.GONE);
                mStep2.setVisibility(View.VISIBLE);
                setTitle(R.string.activity_regedit_title_2);
                break;
        }
        // Recording the index here keeps back(), onSaveData and the restore in initView in step
        // with the visible layout.
        mIndex = index;
    }

    /**
     * 布局返回处理
     */
    private void back() {
        // Back from step two returns to step one and keeps the entered fields; from step one it
        // finishes. If mIndex is neither step, nothing happens.
        if (mIndex == INDEX_STEP2) {
            changeTab(INDEX_STEP1);
        } else if (mIndex == INDEX_STEP1) {
            finish();
        }
    }

    /**
     * 验证码发送成功
     */
    @Override
    public void sendSucceed() {
        // The span is set back to 60000 ms before every start, so each new code gets a full
        // countdown.
        mCountDownTimer.setGrossTime(60000L);
        mCountDownTimer.start();
        ToastCus.makeText(this, "验证码获取成功，请查收短信", Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证码发送失败
     */
    @Override
    public void sendFailure(String msg) {
        // Re-enabled because the send tap disabled it before the request.
        mStep1Send.setEnabled(true);
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证码验证成功
     *
     * @param phone
     * @param code
     */
    @Override
    public void verifySucceed(String phone, String code) {
        // A restored bean is reused; a new one is created only when none exists.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }

        mUserBean.setPhone(phone);
        mUserBean.setVerify_code(code);

        // Verification success moves to step two and resets the countdown started when the code
        // was sent.
        changeTab(INDEX_STEP2);
        mCountDownTimer.reset();
    }

    /**
     * 验证码验证失败
     *
     * @param msg
     */
    @Override
    public void verifyFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待提示
     */
    @Override
    public void showProgress() {
        // Shows the dialog built in initView while a presenter request is running.
        mProgressDialogCus.show();
    }

    /**
     * 隐藏等待提示
     */
    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
