/*
 * Fetches the filter options for type, length and weight in one request and hands them to the view
 * as raw JSON, showing progress while the request runs.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.FindConditionContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class FindConditionPresenterImpl extends BasePresenterImpl implements FindConditionContract.FindConditionPresenter {
    private FindConditionContract.FindConditionView mFindConditionView;
    private ApiModel mApiModel;

    public FindConditionPresenterImpl(FindConditionContract.FindConditionView view) {
        mFindConditionView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryCondition() {
        mFindConditionView.showProgress();
        mApiModel.queryTypeLengthWeightCondition(new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jo) {
                mFindConditionView.querySucceed(jo);
                mFindConditionView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                // Only the failure's message text reaches the view, after the ResultBean has gone
                // through the base subscriber's onError.
                mFindConditionView.queryFailure(e.getMsg());
                mFindConditionView.hideProgress();
            }
        });
    }
}
