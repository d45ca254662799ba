/*
 * Shows a phone-and-password login screen, checks the input locally and passes it to the login
 * presenter, which answers through loginSucceed, loginFailure and the progress callbacks. On
 * success the user is handed to the application presenter, a chat client user is built, a
 * broadcast receiver is registered and the chat SDK is started in force-login mode. handleReceiver
 * then reacts to the SDK's broadcasts: a successful connect saves the chat account, and in every
 * case except error 100 it opens MainActivity and finishes. Leaving by the back key or the toolbar
 * arrow also opens MainActivity rather than just closing. The flag set by registerReceiver tells
 * onDestroy whether there is a receiver to unregister.
 */
package com.welteria.app.ui.general.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.LoginContract;
import com.welteria.app.mvp.presenter.LoginPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.ClientUser;
import com.welteria.app.ui.general.chat.ContactLogic;
import com.welteria.app.ui.general.chat.ContactSqlManager;
import com.welteria.app.ui.general.chat.ContactsCache;
import com.welteria.app.ui.general.chat.ECContacts;
import com.welteria.app.ui.general.chat.ECPreferenceSettings;
import com.welteria.app.ui.general.chat.ECPreferences;
import com.welteria.app.ui.general.chat.EventUpdateConnectState;
import com.welteria.app.ui.general.chat.FileAccessor;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.welteria.app.ui.general.chat.util.ToastUtil;
import com.welteria.app.ui.general.home.MainActivity;
import com.welteria.app.util.RegexUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 *
 */

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    /**
     * Created when the field is initialised, with this activity as its view; onDestroy releases
     * it.
     */
    private LoginContract.LoginPresenter mLoginPresenter = new LoginPresenterImpl(this);//登录的业务接口

    private Button mButton;
    private EditText mPhone;//手机号码编辑
    private EditText mPassword;//密码编辑
    /**
     * Built in initView; shown and dismissed only when the presenter calls showProgress and
     * hideProgress.
     */
    private ProgressDialogCus mProgressDialogCus;//等待框

    /**
     * Activity创建时回调
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * 初始化ToolBar
     */
    @Override
    protected void initToolBar() {
        setToolBarDefault();//默认设置布局
        // The toolbar arrow goes to the shared click listener, whose back case calls onFinish and
        // so opens MainActivity.
        getBack().setOnClickListener(mOnClickListener);//返回
    }

    /**
     * 初始化布局
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mPhone = (EditText) findViewById(R.id.activity_login_phone);//手机号码编辑
        mPassword = (EditText) findViewById(R.id.activity_login_password);//密码编辑
        mButton = (Button) findViewById(R.id.activity_login_submit);//登录按钮
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        findViewById(R.id.activity_login_find).setOnClickListener(mOnClickListener);//忘记密码
        findViewById(R.id.activity_login_register).setOnClickListener(mOnClickListener);//注册
        findViewById(R.id.activity_login_submit).setOnClickListener(mOnClickListener);//登录
        // Only the phone field is watched, so the button's enabled state depends on the phone text
        // alone; an empty password is caught on submit instead.
        mPhone.addTextChangedListener(mTextWatcher);//编辑手机号码时，登录按钮可用
    }

    /**
     * 设置点击监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_base_toolbar_back:
                    onFinish();
                    break;
                case R.id.activity_login_find:
                    startActivity(new Intent(LoginActivity.this, FindActivity.class));
                    break;
                case R.id.activity_login_register:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
                case R.id.activity_login_submit:

                    // The checks run in order: empty phone, phone format, empty password, password
                    // format. The first failure shows a toast and returns, so the presenter only
                    // ever receives input that passed all four.
                    String phone = mPhone.getText().toString();
                    String password = mPassword.getText().toString();

                    if (phone.isEmpty()) {
                        ToastCus.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!RegexUtil.isPhoneNumber(phone)) {
                        ToastCus.makeText(LoginActivity.this, "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (password.isEmpty()) {
                        ToastCus.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!RegexUtil.isPassword(password)) {
                        ToastCus.makeText(LoginActivity.this, "请输入6-16位数字、字母密码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The outcome comes back later through loginSucceed or loginFailure.
                    mLoginPresenter.login(phone, password);
                    break;
            }
        }
    };

    /**
     * 监听手机号码变化
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing one digit enables the button and deleting it disables it again;
            // before the first edit the button keeps whatever state it already had.
            mButton.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and sent to onFinish, so it lands on MainActivity instead
            // of only closing this screen.
            case KeyEvent.KEYCODE_BACK:
                onFinish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 释放业务处理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoginPresenter.onDestroy();

        // The receiver is registered only in loginSucceed; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the flag guards this call.
        if (internalReceiverFlag) {
            unregisterReceiver(internalReceiver);
        }
    }

    /**
     * 返回到首页
     */
    private void onFinish() {
        // Back navigation always opens MainActivity and then finishes this activity.
        startActivity(new Intent(this, MainActivity.class));//跳转到首页
        finish();//释放
    }

    /**
     * 登录成功 回调
     *
     * @param userBean
     */
    @Override
    public void loginSucceed(UserBean userBean) {
        // Steps: hand the user to the app, release any earlier SDK session, remember the phone for
        // saveAccount, register the receiver, build and set the client user, and start the SDK
        // last. Registering before init means a connect broadcast sent once init starts can reach
        // this receiver.
        ApplicationEx.getAppPresenter().login(userBean);
        SDKCoreHelper.release();
        // saveAccount reads this value later, when the connect broadcast arrives.
        mobile = userBean.getPhone();
        registerReceiver(new String[]{"com.yuntongxun.Intent_ACTION_KICK_OFF", "com.yuntongxun.Intent_Action_SDK_CONNECT"});
        ClientUser clientUser = new ClientUser(userBean.getPhone());
        clientUser.setAppKey(FileAccessor.getAppKey());
        clientUser.setAppToken(FileAccessor.getAppToken());
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        // The client user gets an empty password; the credentials set here are the app key and
        // token from FileAccessor.
        clientUser.setPassword("");
        ContactsCache.getInstance().load();
        CCPAppManager.setClientUser(clientUser);
        SDKCoreHelper.init(getApplicationContext(), ECInitParams.LoginMode.FORCE_LOGIN);
    }

    @Override
    public void loginFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待提示
     */
    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    /**
     * 隐藏等待提示
     */
    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }

    /**
     * Created lazily by registerReceiver, and the same instance is reused if it is registered
     * again.
     */
    private InternalReceiver internalReceiver;
    /**
     * True once registerReceiver has registered the receiver; onDestroy reads it.
     */
    private boolean internalReceiverFlag = false;
    /**
     * Phone of the user who just logged in, copied in loginSucceed and used as the user id in
     * saveAccount.
     */
    private String mobile = "";

    /**
     * Ignores broadcasts with a null intent or action; everything else goes to handleReceiver.
     */
    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            handleReceiver(context, intent);
        }
    }

    /**
     * With a null array nothing is registered and the flag stays false. Otherwise the filter holds
     * the kick-off action plus each given action.
     */
    protected final void registerReceiver(String[] actionArray) {
        if (actionArray != null) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
            for (String action : actionArray) {
                intentfilter.addAction(action);
            }
            if (internalReceiver == null) {
                internalReceiver = new InternalReceiver();
            }
            internalReceiverFlag = true;
            registerReceiver(internalReceiver, intentfilter);
        }
    }

    protected void handleReceiver(Context context, Intent intent) {
        // -1 is the default when the broadcast has no "error" extra.
        int error = intent.getIntExtra("error", -1);
        // Examples: a connect broadcast with state CONNECT_SUCCESS and error 200 saves the
        // account, reloads contacts, posts EventUpdateConnectState and moves on. Error 100 returns
        // and stays on this screen. Any other error shows a toast and falls through. A kick-off
        // broadcast skips this block and goes straight to the code at the end.
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            // 处理 SDK 连接结果
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                try {
                    saveAccount();
                } catch (InvalidClassException e) {
                    // If saving fails, the trace is only printed and navigation still goes ahead.
                    e.printStackTrace();
                }
                ContactsCache.getInstance().load();
                // Posted on the default EventBus so subscribers elsewhere can react to the new
                // connection state.
                EventBus.getDefault().post(new EventUpdateConnectState());
                toNext();
                return;
            } else {
                // 是否有错误码
                if (intent.hasExtra("error")) {

                    if (100 == error) {
                        return;
                    }

                    // With an "error" extra of -1, this toast and the general failure toast below
                    // are both shown.
                    if (error == -1) {
                        ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
                    }
                    ToastUtil.showMessage("通讯登录失败，请稍后重试[" + error + "]");
                }
            }
        }

        // Reached by every path that did not return above, whether a failed connect or a kick-off,
        // so the user still ends up on MainActivity.
        ContactsCache.getInstance().load();
        toNext();
    }

    /**
     * Same navigation as onFinish: open MainActivity and finish.
     */
    private void toNext() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reuses the current client user if there is one, otherwise makes a new one for mobile. It
     * writes the user id, key, token, empty password and auth type, stores the user again, saves
     * its string form as the auto-login setting and fills the contact database. handleReceiver
     * catches the declared InvalidClassException.
     */
    private void saveAccount() throws InvalidClassException {
        String appKey = FileAccessor.getAppKey();
        String token = FileAccessor.getAppToken();
        String voippass = "";
        ClientUser clientUser = CCPAppManager.getClientUser();
        if (clientUser == null) {
            clientUser = new ClientUser(mobile);
        } else {
            clientUser.setUserId(mobile);
        }
        clientUser.setAppToken(token);
        clientUser.setAppKey(appKey);
        clientUser.setPassword(voippass);
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        CCPAppManager.setClientUser(clientUser);
        //保存自动登录的账号信息

        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

        //初始化联系人数据库
        ArrayList<ECContacts> mAllContacts = ContactLogic.initContacts();
        // The contact list from initContacts is converted and then written to the contact
        // database.
        ContactSqlManager.insertContacts(ContactLogic.converContacts(mAllContacts));

    }
}
