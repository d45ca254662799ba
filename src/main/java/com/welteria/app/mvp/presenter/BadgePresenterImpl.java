/*
 * Queries badge counts for a user and a type and passes the resulting Integer array straight to
 * the badge view. Unlike the other presenters here it never shows or hides a progress indicator.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.BadgeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class BadgePresenterImpl extends BasePresenterImpl implements BadgeContract.BadgePresenter {

    private ApiModel mApiModel;
    private BadgeContract.BadgeView mBadgeView;

    public BadgePresenterImpl(BadgeContract.BadgeView view) {
        mBadgeView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryBadge(long uid, int type) {
        mApiModel.queryBadge(uid, type, new SubscriberEx<Integer[]>(this) {
            @Override
            public void onNext(Integer[] integers) {
                // The array is passed through unchanged, so the view interprets its length and
                // order.
                mBadgeView.querySucceed(integers);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                // The view learns only that the query failed. The server message is not passed on.
                mBadgeView.queryFailure();
            }
        });
    }
}
