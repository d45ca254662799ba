/*
 * sendSMS, then verifyCode; verifySucceed hands back the phone and code rather than a token, so
 * the view holds both afterwards.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class RegisterContract {

    public interface RegisterPresenter extends BaseContract.BasePresenter {

        void sendSMS(String phone);

        void verifyCode(String phone, String code);
    }

    public interface RegisterView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void sendSucceed();

        void sendFailure(String message);

        void verifySucceed(String phone, String code);

        void verifyFailure(String message);
    }
}
