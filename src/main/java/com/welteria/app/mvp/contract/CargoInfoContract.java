/*
 * Fetches a single bill by id; the view receives it as a JSONObject or a failure message, with
 * progress callbacks around the request.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

public class CargoInfoContract {

    public interface CargoInfoPresenter extends BaseContract.BasePresenter {

        void queryBill(long billId);
    }

    public interface CargoInfoView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(JSONObject bill);

        void queryFailure(String fail);
    }
}
