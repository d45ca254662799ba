/*
 * Three steps recover a password: sendSMS, then verifyCode, whose verifySucceed yields a token,
 * then findPassword, which takes that token rather than the code.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class FindContract {

    public interface FindPresenter extends BaseContract.BasePresenter {

        void sendSMS(String phone);

        void verifyCode(String phone, String code);

        void findPassword(String phone, String password, String token);
    }

    public interface FindView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void sendSucceed();

        void sendFailure(String message);

        void verifySucceed(String token);

        void verifyFailure(String message);

        void findSucceed();

        void findFailure(String message);
    }
}
