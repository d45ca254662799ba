/*
 * Most presenter methods answer at once: checkLogin, checkGuide and getUser return values, while
 * saveGuide, login and logout have no view callback; the view only hands out activities, the top
 * one and the full list.
 */
package com.welteria.app.mvp.contract;

import android.app.Activity;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.UserBean;

import java.util.List;

public class AppContract {

    public interface AppPresenter extends BaseContract.BasePresenter {

        boolean checkLogin();

        boolean checkGuide();

        void saveGuide();

        UserBean getUser();

        void login(UserBean user);

        void logout();
    }

    public interface AppView extends BaseContract.BaseView {

        Activity getTopActivity();

        List<Activity> getActivitys();
    }
}
