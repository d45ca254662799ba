/*
 * Backs the route-editing screen. It loads label lists for a new route, loads an existing route's
 * data for editing, and adds, edits or deletes a route. Every operation shows progress, calls the
 * matching API model method, and on success calls that operation's own success callback. On
 * failure it passes the error message to the shared showFailure, and it hides progress in both
 * cases. Since all five failures land in showFailure, the callback alone does not tell the view
 * which operation failed.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.RouteContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;
import java.util.Map;

public class RouteEditPresenterImpl extends BasePresenterImpl
        implements RouteContract.RouteEditPresenter {

    private RouteContract.RouteEditView mRouteEditView;
    private ApiModel mApiModel;

    public RouteEditPresenterImpl(RouteContract.RouteEditView routeEditView) {
        mRouteEditView = routeEditView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryLableds(long id) {
        mRouteEditView.showProgress();
        // The result is a plain list of strings, sent to queryNewSucceed for building a route from
        // scratch.
        mApiModel.queryLableds(id, new SubscriberEx<List<String>>(this) {
            @Override
            public void onNext(List<String> strings) {
                mRouteEditView.queryNewSucceed(strings);
                mRouteEditView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRouteEditView.showFailure(bean.getMsg());
                mRouteEditView.hideProgress();
            }
        });
    }

    @Override
    public void queryRouteLableds(long id, long pathid) {
        mRouteEditView.showProgress();
        // For an existing route, picked by id and pathid, the server returns a loosely typed map.
        // This presenter never reads its keys; the view does.
        mApiModel.queryRouteLableds(id, pathid, new SubscriberEx<Map<String, Object>>(this) {
            @Override
            public void onNext(Map<String, Object> map) {
                mRouteEditView.queryEditSucceed(map);
                mRouteEditView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRouteEditView.showFailure(bean.getMsg());
                mRouteEditView.hideProgress();
            }
        });
    }

    @Override
    public void addRoute(long uid, Map<String, String> map) {
        mRouteEditView.showProgress();
        // The map of string fields is forwarded as given. The ResultBean on success is ignored,
        // and only addSucceed is signalled.
        mApiModel.addRoute(uid, map, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mRouteEditView.addSucceed();
                mRouteEditView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRouteEditView.showFailure(bean.getMsg());
                mRouteEditView.hideProgress();
            }
        });
    }

    @Override
    public void editRoute(long uid, long pathid, Map<String, String> map) {
        mRouteEditView.showProgress();
        // Works like addRoute, with pathid choosing which of the user's routes the map overwrites.
        mApiModel.editRoute(uid, pathid, map, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mRouteEditView.editSucceed();
                mRouteEditView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRouteEditView.showFailure(bean.getMsg());
                mRouteEditView.hideProgress();
            }
        });
    }

    @Override
    public void delRoute(long id, long pathid) {
        mRouteEditView.showProgress();
        // No route data comes back, only delSucceed, so the view must drop the deleted row itself.
        mApiModel.delRoute(id, pathid, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mRouteEditView.delSucceed();
                mRouteEditView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRouteEditView.showFailure(bean.getMsg());
                mRouteEditView.hideProgress();
            }
        });
    }

}
