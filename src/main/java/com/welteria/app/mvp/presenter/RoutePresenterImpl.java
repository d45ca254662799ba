/*
 * Loads the list of routes for an id through the API model and passes the JSON objects to the view
 * unchanged. Progress is shown before the request and hidden after either outcome. Errors go to
 * queryFailure as a message string.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.RouteContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class RoutePresenterImpl extends BasePresenterImpl
        implements RouteContract.RoutePresenter {

    private RouteContract.RouteView mRouteView;
    private ApiModel mApiModel;

    public RoutePresenterImpl(RouteContract.RouteView routeView) {
        mRouteView = routeView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryRoute(long id) {
        mRouteView.showProgress();
        // The presenter does no parsing, so any field access on these objects happens in the view.
        mApiModel.queryRoutes(id, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mRouteView.querySucceed(jsonObjects);
                mRouteView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRouteView.queryFailure(bean.getMsg());
                mRouteView.hideProgress();
            }
        });
    }

}
