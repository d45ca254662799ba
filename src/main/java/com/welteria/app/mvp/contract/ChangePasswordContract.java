/*
 * Two requests keyed by phone: sendSMS, and changePassword, which takes the new password and the
 * code; each reports through its own succeed and failure callbacks.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class ChangePasswordContract {

    public interface ChangePasswordPresenter extends BaseContract.BasePresenter {

        void sendSMS(String phone);

        void changePassword(String phone, String password, String code);
    }

    public interface ChangePasswordView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void sendSucceed();

        void sendFailure(String message);

        void changeSucceed();

        void changeFailure(String message);
    }
}
