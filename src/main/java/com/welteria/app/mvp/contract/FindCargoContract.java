/*
 * Filtered bill lists with refresh and paging, plus grabbing one bill by releaseId.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class FindCargoContract {

    public interface FindCargoPresenter extends BaseContract.BasePresenter {

        void refreshBill(long userId, String cityName, String distributionTime, String goodsTotal);

        /**
         * Same filters as refreshBill plus page; pass the ones used for the last refresh to extend
         * the same list.
         */
        void loadmoreBill(long userId, String cityName, String distributionTime, String goodsTotal, int page);

        void grabBill(long releaseId, long userId, int userType);

    }

    public interface FindCargoView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void refreshSucceed(List<JSONObject> bills);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> bills);

        void loadmoreFailure(String message);

        /**
         * Success carries an int code rather than data.
         */
        void grabSucceed(int code);

        void grabFailure(String message);

    }
}
