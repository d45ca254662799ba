/*
 * Sends a phone number and password to the API model and reports the result to the login view.
 * login shows progress first. The SubscriberEx callback then delivers either the returned UserBean
 * or, after the base error handling, the failure message, and it hides progress in both cases.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.LoginContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class LoginPresenterImpl extends BasePresenterImpl implements LoginContract.LoginPresenter {

    private LoginContract.LoginView mLoginView;
    private ApiModel mApiModel;

    public LoginPresenterImpl(LoginContract.LoginView loginView){
        mLoginView=loginView;
        // Each presenter builds its own ApiModelImpl instead of receiving one from outside.
        mApiModel=new ApiModelImpl();
    }

    @Override
    public void login(String phone,String password) {
        mLoginView.showProgress();
        mApiModel.login(phone, password, new SubscriberEx<UserBean>(this) {
            @Override
            public void onNext(UserBean userBean) {
                mLoginView.loginSucceed(userBean);
                mLoginView.hideProgress();
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLoginView.loginFailure(resultBean.getMsg());
                mLoginView.hideProgress();
            }
        });
    }
}
