/*
 * Holds the logged-in user only in a field of this instance, so nothing survives the process.
 * Saving a user also registers the user's phone as the JPush alias.
 */
package com.welteria.app.mvp.model.impl;

import cn.jpush.android.api.JPushInterface;

import com.welteria.app.app.ApplicationEx;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.model.MemoryModel;

public class MemoryModelImpl implements MemoryModel {

    private UserBean mUserBean;

    @Override
    public boolean isLogin() {
        // Any non-null user counts as logged in here. The disk model also requires a nonzero id
        // and a phone.
        return null != mUserBean;
    }

    @Override
    public void saveLogin(UserBean user) {
        this.mUserBean = user;
        // user must be non-null, or getPhone throws before the alias is set.
        setJPushAlias(user.getPhone());
    }

    @Override
    public void clearUser() {
        mUserBean = null;
    }

    @Override
    public UserBean obtainUser() {
        return mUserBean;
    }

    public void setJPushAlias(String phone) {
        JPushInterface.setAlias(ApplicationEx.getContext(), 0, phone);
    }
}
