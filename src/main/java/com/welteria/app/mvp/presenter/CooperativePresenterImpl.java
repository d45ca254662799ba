/*
 * Loads pages of cooperating-driver records for a given cid and passes each list or error message
 * to the view, with refresh and load-more kept as separate flows. Both methods call the same
 * ApiModel query. They differ only in the page number sent and in which pair of view callbacks
 * receives the result. Every request gets a fresh subscriber bound to this presenter.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.CooperativeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class CooperativePresenterImpl extends BasePresenterImpl implements CooperativeContract.CooperativePresenter {
    private CooperativeContract.CooperativeView mCooperativeView;
    private ApiModel mApiModel;

    public CooperativePresenterImpl(CooperativeContract.CooperativeView view) {
        mCooperativeView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void refreshCooperativeDriver(long cid) {
        // Refresh always requests page 1, whatever was loaded before; load-more below sends the
        // caller's page instead.
        mApiModel.getDooperationDriver(cid, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mCooperativeView.refreshSucceed(list);
            }

            @Override
            public void onError(ResultBean e) {
                // The base subscriber's onError runs first, and only the message text of the
                // ResultBean reaches the view.
                super.onError(e);
                mCooperativeView.refreshFailure(e.getMsg());
            }
        });
    }

    @Override
    public void loadmoreCooperativeDriver(long cid, int page) {
        mApiModel.getDooperationDriver(cid, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mCooperativeView.loadmoreSucceed(list);
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mCooperativeView.loadmoreFailure(e.getMsg());
            }
        });
    }
}
