/*
 * Every presenter method returns void, so each request's result reaches the screen only through a
 * matching pair of view callbacks, one taking data or a count and the other a message, with
 * showProgress and hideProgress for busy state.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class AcceptWorkListContract {

    public interface AcceptWorkListPresenter extends BaseContract.BasePresenter {

        void refreshVehicle(long userId);

        /**
         * Unlike refreshVehicle, the caller supplies the page number itself.
         */
        void loadmoreVehicle(long userId, int page);

        void acceptTagsProvince(int userType, long userId, long releaseId);

        void cancelContract(int userType, long releaseId);
    }

    public interface AcceptWorkListView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void refreshSucceed(List<JSONObject> datas);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> datas);

        void loadmoreFailure(String message);

        void acceptTagsSucceed(int total);

        void acceptTagsFailure(String message);

        void cancelContractSucceed(int total);

        void cancelContractFailure(String fail);
    }
}
