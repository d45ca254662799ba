/*
 * Loads a driver's info, turns lat and lng into an address, and assigns a bill, with succeed and
 * failure pairs for info and assignment.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.Map;

public class DriverInfoContract {

    public interface DriverInfoPresenter extends BaseContract.BasePresenter {

        void queryDriverInfo(long driverId);

        /**
         * The address comes back through reverseCallback, which has no failure counterpart.
         */
        void parseLocation(double lat, double lng);

        void assignRelease(long billId, long driverId);

        /**
         * Overload taking a caller-built parameter map instead of a driverId; both report through
         * the same assignRelease callbacks.
         */
        void assignRelease(long billId, Map<String, String> params);
    }

    public interface DriverInfoView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(JSONObject info);

        void queryFailure(String fail);

        void reverseCallback(String address);

        void assignReleaseSucceed();

        void assignReleaseFailure(String message);
    }

}
