/*
 * location() and keySearch report through onLocation and showSelectLocation, the two position
 * searches return JSONObject rows through searchSucceed, and the only failure callback is
 * showError.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;

import java.util.List;

public class MapFindContract {

    public interface MapFindPresenter extends BaseContract.BasePresenter {

        void location();

        void keySearch(String key);

        /**
         * Vehicle and cargo searches take the same userId and coordinates and share searchSucceed.
         */
        void positionSearchVehicle(long userId, double lat, double lng);

        void positionSearchCargo(long userId, double lat, double lng);

    }

    public interface MapFindView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void onLocation(PositionBean position);

        void showError(String message);

        void showSelectLocation(List<PositionBean> datas);

        void searchSucceed(List<JSONObject> datas);
    }
}
