/*
 * Computes a route through the LBSModel and hands the resulting RouteBean to the view. Two entry
 * points feed two overloads of imputedRoute: one takes PositionBean endpoints, the other takes
 * city and address strings. Both report through the same querySucceed and queryFailure callbacks,
 * so the view cannot tell which kind of query produced a result. Each call shows progress and
 * hides it after notifying the view.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.RouteBean;
import com.welteria.app.mvp.contract.ShowRouteContract;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

public class ShowRoutePresenterImpl extends BasePresenterImpl implements ShowRouteContract.ShowRoutePresenter {
    private ShowRouteContract.ShowRouteView mShowRouteView;
    private LBSModel mLBSModel;

    public ShowRoutePresenterImpl(ShowRouteContract.ShowRouteView showRouteView) {
        mShowRouteView = showRouteView;
        // The model comes from getInstance instead of being built per presenter, unlike the
        // presenters here that create their own ApiModelImpl.
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void queryRoute(PositionBean begin, PositionBean end, int policy) {
        mShowRouteView.showProgress();
        // policy is passed through unchanged, and this presenter gives no meaning to its values.
        mLBSModel.imputedRoute(begin, end, policy, new SubscriberEx<RouteBean>(this) {
            @Override
            public void onNext(RouteBean routeBean) {
                mShowRouteView.querySucceed(routeBean);
                mShowRouteView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mShowRouteView.queryFailure(e.getMsg());
                mShowRouteView.hideProgress();
            }
        });
    }

    @Override
    public void queryCustomRoute(String fromCity, String fromAddr, String toCity, String toAddr, int policy) {
        mShowRouteView.showProgress();
        mLBSModel.imputedRoute(fromCity, fromAddr, toCity, toAddr, policy, new SubscriberEx<RouteBean>(this) {
            @Override
            public void onNext(RouteBean routeBean) {
                mShowRouteView.querySucceed(routeBean);
                mShowRouteView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mShowRouteView.queryFailure(e.getMsg());
                mShowRouteView.hideProgress();
            }
        });
    }
}
