/*
 * Runs a two-step password reset. sendSMS requests a code through sendFindSMS, and changePassword
 * sends phone, code and the new password through findPassword. The presenter keeps no state
 * between the steps, so the view must pass the same phone and the received code to the second
 * call. Each step shows progress and hides it after the view learns the outcome.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.ChangePasswordContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class ChangePasswordPresenterImpl extends BasePresenterImpl implements ChangePasswordContract.ChangePasswordPresenter {

    private ApiModel mApiModel;
    private ChangePasswordContract.ChangePasswordView mChangePasswordView;

    public ChangePasswordPresenterImpl(ChangePasswordContract.ChangePasswordView view) {
        this.mChangePasswordView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void sendSMS(String phone) {
        mChangePasswordView.showProgress();
        // This uses the find SMS endpoint rather than the login one used by RegisterPresenterImpl.
        mApiModel.sendFindSMS(phone, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mChangePasswordView.sendSucceed();
                mChangePasswordView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mChangePasswordView.sendFailure(bean.getMsg());
                mChangePasswordView.hideProgress();
            }
        });
    }

    @Override
    public void changePassword(String phone, String code, String password) {
        mChangePasswordView.showProgress();
        // All three values go to the server together, and the code is checked there. This
        // presenter checks nothing.
        mApiModel.findPassword(phone, code, password, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mChangePasswordView.changeSucceed();
                mChangePasswordView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                // The base error handling runs before the view gets the server message.
                super.onError(bean);
                mChangePasswordView.changeFailure(bean.getMsg());
                mChangePasswordView.hideProgress();
            }
        });
    }
}
