/*
 * Holds the IM login: the account id, given at construction, plus the app key, app token, password
 * and login auth type, each set separately. toString writes all five into a JSON string with fixed
 * key names.
 */
package com.welteria.app.ui.general.chat;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 登录 IM 的账号（账号即手机号）
 */
public class ClientUser {

    private String mUserId;
    private String mAppKey;
    private String mAppToken;
    private String mPassword;
    private ECInitParams.LoginAuthType mLoginAuthType;

    public ClientUser(String userId) {
        // Only the id is required up front; the other fields stay null until they are set.
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public void setAppToken(String appToken) {
        mAppToken = appToken;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        mLoginAuthType = loginAuthType;
    }

    /**
     * 保存为自动登录记录的 JSON
     */
    @Override
    public String toString() {
        // Changing any key name here changes the stored format that is read back, the password
        // entry included.
        JSONObject json = new JSONObject();
        json.put("userId", mUserId);
        json.put("appKey", mAppKey);
        json.put("appToken", mAppToken);
        json.put("password", mPassword);
        json.put("loginAuthType", mLoginAuthType);
        return json.toJSONString();
    }
}
