/*
 * Logs in with phone and password; success passes a UserBean, failure a message, with progress
 * callbacks around the request.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.UserBean;

public class LoginContract {

    public interface LoginPresenter extends BaseContract.BasePresenter {

        void login(String phone, String password);
    }

    public interface LoginView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void loginSucceed(UserBean user);

        void loginFailure(String message);
    }
}
