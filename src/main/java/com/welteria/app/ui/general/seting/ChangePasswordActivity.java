/*
 * Changes the login password after SMS verification of the logged-in user's phone. The send button
 * checks the phone, disables itself and asks the presenter for a code. sendSucceed starts a 60
 * second countdown shown on the button, and sendFailure re-enables the button at once. Submit
 * checks phone, code and password in turn before calling changePassword. On success the user is
 * logged out and sent to LoginActivity. onDestroy stops the timer and calls the presenter's
 * onDestroy.
 */
package com.welteria.app.ui.general.seting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.ChangePasswordContract;
import com.welteria.app.mvp.presenter.ChangePasswordPresenterImpl;
import com.welteria.app.tool.CountDownTimer;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.login.LoginActivity;
import com.welteria.app.util.RegexUtil;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordContract.ChangePasswordView
{
    private ChangePasswordContract.ChangePasswordPresenter mChangePasswordPresenter=new ChangePasswordPresenterImpl(this);

    private CountDownTimer mCountDownTimer;

    private ProgressDialogCus mProgressDialogCus;

    private EditText mPhone;
    private EditText mCode;
    private EditText mPassword;
    private Button mSendSMS;
    private Button mSubmit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
    }

    @Override
    protected void initToolBar()
    {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        mPhone= (EditText) findViewById(R.id.activity_changepassword_phone);
        mCode= (EditText) findViewById(R.id.activity_changepassword_code);
        mPassword= (EditText) findViewById(R.id.activity_changepassword_password);

        mSendSMS= (Button) findViewById(R.id.activity_changepassword_sendsms);
        mSubmit= (Button) findViewById(R.id.activity_changepassword_submit);

        // Ticks every 1000 ms over a total of 60 * 1000 = 60000 ms, and reports each tick to
        // mOnTimerListener.
        mCountDownTimer =new CountDownTimer.Builder().listener(mOnTimerListener).interval(1000).gross(60*1000).build();

        mProgressDialogCus=new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener()
    {
        mSendSMS.setOnClickListener(mOnClickListener);
        mSubmit.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Stopping the timer keeps the listener from updating mSendSMS after the screen is gone.
        mCountDownTimer.stop();

        mChangePasswordPresenter.onDestroy();
    }

    private View.OnClickListener mOnClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // One listener serves both buttons and branches on the clicked view's id.
            switch (view.getId())
            {
                case R.id.activity_changepassword_sendsms:

                    String phone_send=mPhone.getText().toString();
                    if (phone_send.isEmpty())
                    {
                        ToastCus.makeText(ChangePasswordActivity.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }
                    else if (!RegexUtil.isPhoneNumber(phone_send))
                    {
                        ToastCus.makeText(ChangePasswordActivity.this,"请输入正确的手机号码格式",Toast.LENGTH_SHORT).show();
                    }
                    else if (!ApplicationEx.getAppPresenter().getUser().getPhone().equals(phone_send))
                    {
                        ToastCus.makeText(ChangePasswordActivity.this,"手机号和登录账号不一致",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Disabled before the request so repeated taps cannot ask for several
                        // codes; sendFailure or the timer enables it again.
                        mSendSMS.setEnabled(false);
                        mChangePasswordPresenter.sendSMS(phone_send);
                    }
                    break;
                case R.id.activity_changepassword_submit:

                    // The phone checks run again because the field may have been edited after the
                    // code was sent.
                    String phone=mPhone.getText().toString();
                    if (phone.isEmpty())
                    {
                        ToastCus.makeText(ChangePasswordActivity.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }
                    else if (!RegexUtil.isPhoneNumber(phone))
                    {
                        ToastCus.makeText(ChangePasswordActivity.this,"请输入正确的手机号码格式",Toast.LENGTH_SHORT).show();
                    }
                    else if (!ApplicationEx.getAppPresenter().getUser().getPhone().equals(phone))
                    {
                        ToastCus.makeText(ChangePasswordActivity.this,"手机号和登录账号不一致",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Code and password are checked only after the phone passes, and each
                        // failure shows a toast and stops there.
                        String code=mCode.getText().toString();
                        if (code.isEmpty())
                        {
                            ToastCus.makeText(ChangePasswordActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                        }
                        else if (!RegexUtil.isAuthCode(code))
                        {
                            ToastCus.makeText(ChangePasswordActivity.this,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String password=mPassword.getText().toString();
                            if (password.isEmpty())
                            {
                                ToastCus.makeText(ChangePasswordActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                            }
                            else if (!RegexUtil.isPassword(password))
                            {
                                ToastCus.makeText(ChangePasswordActivity.this,"请输入6-16位数字、字母密码",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                mChangePasswordPresenter.changePassword(phone,code,password);
                            }
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void sendSucceed()
    {
        ToastCus.makeText(this,"验证码发送成功",Toast.LENGTH_SHORT).show();

        // Resets the total to 60 seconds before starting, so every successful send restarts a full
        // countdown.
        mCountDownTimer.setGrossTime(60*1000);
        mCountDownTimer.start();
    }

    @Override
    public void sendFailure(String msg)
    {
        mSendSMS.setEnabled(true);

        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void changeSucceed()
    {
        ToastCus.makeText(this,"密码修改成功,请重新登录",Toast.LENGTH_SHORT).show();

        // Logs out before opening LoginActivity, and finish() removes this screen so back does not
        // return to it.
        ApplicationEx.getAppPresenter().logout();

        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    @Override
    public void changeFailure(String msg)
    {
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress()
    {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress()
    {
        mProgressDialogCus.dismiss();
    }

    private CountDownTimer.OnTimerListener mOnTimerListener=new CountDownTimer.OnTimerListener()
    {
        @Override
        public void onReset(int requestCode)
        {
            // Restores the initial label and enables the button.
            mSendSMS.setEnabled(true);
            mSendSMS.setText("获取验证码");
        }

        @Override
        public void onTick(int requestCode,long surplus)
        {
            // surplus is in milliseconds, and integer division turns 59500 into 59 seconds on the
            // label.
            mSendSMS.setText(String.format("%ds后重新获取",surplus/1000));
        }

        @Override
        public void onFinish(int requestCode)
        {
            // When the countdown ends the button is enabled with a resend label.
            mSendSMS.setText("重新发送");
            mSendSMS.setEnabled(true);
        }
    };
}
