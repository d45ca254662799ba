/*
 * Drives the register screen in two steps: it sends a login SMS code, then verifies the phone and
 * code. Both steps go through an ApiModelImpl created in the constructor. Each request shows
 * progress before it starts, and each callback hides progress after it has told the view the
 * outcome.
 */
package com.welteria.app.mvp.model.impl;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.RegisterContract;
import com.welteria.app.mvp.model.ApiModel;

public class RegisterPresenterImpl extends BasePresenterImpl implements RegisterContract.RegisterPresenter {

    private ApiModel mApiModel;
    private RegisterContract.RegisterView mRegisterView;

    public RegisterPresenterImpl(RegisterContract.RegisterView view) {
        this.mRegisterView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void sendSMS(String phone) {
        mRegisterView.showProgress();
        // The login SMS endpoint is used here. ChangePasswordPresenterImpl calls sendFindSMS
        // instead.
        mApiModel.sendLoginSMS(phone, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mRegisterView.sendSucceed();
                mRegisterView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                // The shared error handling in the base subscriber runs before the view receives
                // the server message.
                super.onError(bean);
                mRegisterView.sendFailure(bean.getMsg());
                mRegisterView.hideProgress();
            }
        });
    }

    /**
     * phone and code are final so the success callback can hand the same values back to the view
     * for the next step.
     */
    @Override
    public void verifyCode(final String phone, final String code) {
        mRegisterView.showProgress();
        mApiModel.verifyCode(phone, code, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mRegisterView.verifySucceed(phone, code);
                mRegisterView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRegisterView.verifyFailure(bean.getMsg());
                mRegisterView.hideProgress();
            }
        });
    }
}
