/*
 * Fetches the location log for the id did through ApiModel and passes the returned JSON rows to
 * the view, or the error message on failure. Progress is shown before the request and hidden in
 * both callbacks after the view has been notified, so the view gets the result while the indicator
 * is still up.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.ShowDynamicContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class ShowDynamicPresenterImpl extends BasePresenterImpl implements ShowDynamicContract.ShowDynamicPresenter {
    private ShowDynamicContract.ShowDynamicView mShowDynamicView;
    private ApiModel mApiModel;

    public ShowDynamicPresenterImpl(ShowDynamicContract.ShowDynamicView showDynamicView) {
        mShowDynamicView = showDynamicView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryLocationLog(long did) {
        mShowDynamicView.showProgress();
        mApiModel.queryLocationLog(did, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mShowDynamicView.querySucceed(list);
                mShowDynamicView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                // The base SubscriberEx error handling runs before the view is told of the
                // failure.
                super.onError(e);
                mShowDynamicView.queryFailure(e.getMsg());
                mShowDynamicView.hideProgress();
            }
        });
    }
}
