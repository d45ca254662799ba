/*
 * Basic and driver variants: the driver presenter adds refreshDriverInfo, and the driver view adds
 * a refreshSucceed that also takes a JSONObject of driver info.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.UserBean;

public class PersonalContract {

    public interface PersonalPresenter extends BaseContract.BasePresenter {

        void refreshInfo(long userId);

    }

    public interface PersonalView extends BaseContract.BasePresenter {

        void refreshSucceed(UserBean user);

        void refreshFailure(String message);
    }

    public interface DriverPersonalPresenter extends PersonalPresenter {

        void refreshDriverInfo(long userId);
    }

    public interface DriverPersonalView extends PersonalView {

        /**
         * Overloads the inherited single-argument refreshSucceed, so a class implementing
         * DriverPersonalView must supply both.
         */
        void refreshSucceed(UserBean user, JSONObject info);
    }
}
