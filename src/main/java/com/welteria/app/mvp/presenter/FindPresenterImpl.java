/*
 * Runs a password-recovery flow for a phone number in three server calls: send an SMS code, verify
 * the code, then set a new password with phone, code and password. Each call shows progress before
 * the request and hides it after the matching success or failure callback. The presenter keeps no
 * state between steps, so the view must carry the phone and code forward itself.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.FindContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class FindPresenterImpl extends BasePresenterImpl implements FindContract.FindPresenter {
    private FindContract.FindView mFindView;
    private ApiModel mApiModel;

    public FindPresenterImpl(FindContract.FindView view) {
        mFindView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void sendSMS(String phone) {
        mFindView.showProgress();
        mApiModel.sendFindSMS(phone,new SubscriberEx<ResultBean>(this){
            @Override
            public void onNext(ResultBean resultBean){
                mFindView.sendSucceed();
                mFindView.hideProgress();
            }
            @Override
            public void onError(ResultBean e){
                super.onError(e);
                mFindView.sendFailure(e.getMsg());
                mFindView.hideProgress();
            }
        });
    }

    @Override
    public void verifyCode(final String phone, String code) {
        mFindView.showProgress();
        mApiModel.verifyCode(phone, code, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mFindView.verifySucceed(phone);
                mFindView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mFindView.verifyFailure(e.getMsg());
                mFindView.hideProgress();
            }
        });
    }

    @Override
    public void findPassword(String phone, String code, String password) {
        mFindView.showProgress();
        // The code is sent again together with the new password, so verifying it alone does not
        // complete the recovery.
        mApiModel.findPassword(phone, code, password, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mFindView.findSucceed();
                mFindView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mFindView.findFailure(e.getMsg());
                mFindView.hideProgress();
            }
        });
    }
}
