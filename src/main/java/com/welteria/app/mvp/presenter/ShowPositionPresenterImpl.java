/*
 * Queries a driver's location for a user id through ApiModel.queryDriverLoation and hands the
 * single JSON object to the view, or the error message on failure. The progress indicator spans
 * the request and is hidden in each callback after the view has been notified.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.ShowPositionContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class ShowPositionPresenterImpl extends BasePresenterImpl implements ShowPositionContract.ShowPositionPresenter {
    private ShowPositionContract.ShowPositionView mShowPositionView;
    private ApiModel mApiModel;

    public ShowPositionPresenterImpl(ShowPositionContract.ShowPositionView showPositionView) {
        mShowPositionView = showPositionView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryDriver(long uid) {
        mShowPositionView.showProgress();
        mApiModel.queryDriverLoation(uid, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject info) {
                // The JSON object goes to the view unparsed, so the view reads its fields.
                mShowPositionView.querySucceed(info);
                mShowPositionView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mShowPositionView.queryFailure(e.getMsg());
                mShowPositionView.hideProgress();
            }
        });
    }
}
