/*
 * Three cargo listings, nearby, the user's own and logistics, each with refresh and paged loading
 * filtered by goods and vehicle type, plus grabbing a bill by releaseId.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class NearbyCargoContract {

    public interface NearbyCargoPresenter extends BaseContract.BasePresenter {

        void refreshNearbyCargo(long userId, int goodsType, int vehicleType, int cargoStatus, int currentOrder, int currentPage);

        void loadmoreNearbyCargo(long userId, int page, int goodsType, int vehicleType, int cargoStatus, int currentOrder, int currentPage);

        /**
         * Takes type where the nearby listing takes cargoStatus; the logistics listing takes
         * neither.
         */
        void refreshMyCargo(long userId, int goodsType, int vehicleType, int type, int currentOrder, int currentPage);

        void loadmoreMyCargo(long userId, int page, int goodsType, int vehicleType, int type, int currentOrder, int currentPage);

        void refreshLogisticsCargo(long userId, int goodsType, int vehicleType, int currentOrder, int currentPage);

        void loadmoreLogisticsCargo(long userId, int page, int goodsType, int vehicleType, int currentOrder, int currentPage);

        void grabBill(long releaseId, long userId, int userType);

    }

    public interface NearbyCargoView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        /**
         * All three listings report through these same callbacks, so a result does not say which
         * listing it belongs to.
         */
        void refreshSucceed(List<JSONObject> bills);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> bills);

        void loadmoreFailure(String message);

        /**
         * Success carries only an int code.
         */
        void grabSucceed(int code);

        void grabFailure(String message);

    }

}
