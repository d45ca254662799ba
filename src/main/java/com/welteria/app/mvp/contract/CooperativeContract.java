/*
 * Refresh and paged loading of drivers for a user; the view has no progress callbacks, only
 * JSONObject lists on success and messages on failure.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

/**
 * 合作车队Contract
 */

public class CooperativeContract {

    public interface CooperativePresenter extends BaseContract.BasePresenter {

        void refreshCooperativeDriver(long userId);

        /**
         * The caller passes the page, and the list goes to loadmoreSucceed rather than
         * refreshSucceed.
         */
        void loadmoreCooperativeDriver(long userId, int page);

    }

    public interface CooperativeView extends BaseContract.BaseView {

        void refreshSucceed(List<JSONObject> drivers);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> drivers);

        void loadmoreFailure(String message);
    }
}
