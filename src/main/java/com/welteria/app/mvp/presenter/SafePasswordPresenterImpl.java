/*
 * Runs a safe-password flow against the API model in three calls: send an SMS code to a phone,
 * verify that code for the phone, then set the password for a user id. The presenter holds no
 * state between the calls, so the view must call them in order and carry the phone and the user id
 * itself. Nothing here stops setSafePassword from being called before verification. Each call
 * shows progress, then hides it on success or failure, and has its own success and failure
 * callbacks.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.SafePasswordContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class SafePasswordPresenterImpl extends BasePresenterImpl
        implements SafePasswordContract.SafePasswordPresenter {

    private SafePasswordContract.SafePasswordView mSafePasswordView;
    private ApiModel mApiModel;

    public SafePasswordPresenterImpl(SafePasswordContract.SafePasswordView safePasswordView) {
        mSafePasswordView = safePasswordView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void sendSMS(String phone) {
        mSafePasswordView.showProgress();
        // The ResultBean on success is ignored, and only sendSucceed fires.
        mApiModel.sendFindSMS(phone, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mSafePasswordView.sendSucceed();
                mSafePasswordView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mSafePasswordView.sendFailure(bean.getMsg());
                mSafePasswordView.hideProgress();
            }
        });
    }

    @Override
    public void verifyCode(String phone, String code) {
        mSafePasswordView.showProgress();
        // The phone passed here must be the one given to sendSMS, because the presenter does not
        // remember it.
        mApiModel.verifyCode(phone, code, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mSafePasswordView.verifySucceed();
                mSafePasswordView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                mSafePasswordView.verifyFailure(bean.getMsg());
                mSafePasswordView.hideProgress();
            }
        });
    }

    @Override
    public void setSafePassword(long id, String password) {
        mSafePasswordView.showProgress();
        // The password string is passed through unmodified, so any format check is left to the
        // caller.
        mApiModel.setSafePassword(id, password, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mSafePasswordView.setNumberSucceed();
                mSafePasswordView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mSafePasswordView.setNumberFailure(bean.getMsg());
                mSafePasswordView.hideProgress();
            }
        });
    }

}
