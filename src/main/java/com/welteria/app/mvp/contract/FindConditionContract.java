/*
 * Fetches the search conditions with no arguments; the view gets them as one JSONObject or a
 * failure message, with progress callbacks around the request.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

public class FindConditionContract {

    public interface FindConditionPresenter extends BaseContract.BasePresenter {

        void queryCondition();
    }

    public interface FindConditionView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(JSONObject queries);

        void queryFailure(String message);
    }
}
