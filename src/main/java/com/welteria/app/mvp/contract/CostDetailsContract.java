/*
 * Fetches details by the distribution id, delivering a JSONObject or a failure message, with
 * progress callbacks around the request.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

public class CostDetailsContract {

    public interface CostDetailsPresenter extends BaseContract.BasePresenter {

        void queryDriverDetails(long distribution);
    }

    public interface CostDetailsView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(JSONObject details);

        void queryFailure(String message);
    }
}
