/*
 * Fetches the cost information for one oid and shows it, wrapping the request in the view's
 * progress indicator. Progress is shown before the call and hidden on both the success and error
 * paths, so the indicator is cleared however the request ends.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.CostDetailsContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class CostDetailsPresenterImpl extends BasePresenterImpl implements CostDetailsContract.CostDetailsPresenter {
    private CostDetailsContract.CostDetailsView mCostDetailsView;
    private ApiModel mApiModel;

    public CostDetailsPresenterImpl(CostDetailsContract.CostDetailsView view) {
        mCostDetailsView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryDriverDetails(long oid) {
        mCostDetailsView.showProgress();
        mApiModel.queryCostInfo(oid, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jo) {
                // The view receives the raw JSONObject before progress is hidden.
                mCostDetailsView.querySucceed(jo);
                mCostDetailsView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mCostDetailsView.queryFailure(e.getMsg());
                mCostDetailsView.hideProgress();
            }
        });
    }
}
