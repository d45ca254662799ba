/*
 * Two overloaded pairs of vehicle list requests, one filtered by type, length, weight and sort
 * order plus province and city, the other by province, city and district ids.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class FindVehicleContract {

    public interface FindVehiclePresenter extends BaseContract.BasePresenter {

        void refreshVehicle(long userId, int vehicleType, int vehicleLength, int vehicleWeight, int sortType, String provinceId, String cityId);

        void loadmoreVehicle(long userId, int vehicleType, int vehicleLength, int vehicleWeight, int sortType, String provinceId, String cityId, int page);

        /**
         * Both pairs share the same view callbacks, so a result does not say which filter set
         * produced it.
         */
        void refreshVehicle(long userId, String provinceId, String cityId, String districtId);

        void loadmoreVehicle(long userId, String provinceId, String cityId, String districtId, int page);
    }

    public interface FindVehicleView extends BaseContract.BaseView {

        void refreshSucceed(List<JSONObject> vehicles);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> vehicles);

        void loadmoreFailure(String message);
    }
}
