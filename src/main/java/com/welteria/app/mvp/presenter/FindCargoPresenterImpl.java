/*
 * Lists cargo bills for a tid, filtered by type, length and weight, with refresh and load-more
 * paging, and lets the user grab a bill. Grabbing is a two-step chain: the current location is
 * fetched first, and only on success is the grab request sent with that longitude and latitude.
 * Progress is shown once at the start and hidden on each of the three ends: location failure, grab
 * failure or grab success.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.FindCargoContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class FindCargoPresenterImpl extends BasePresenterImpl implements FindCargoContract.FindCargoPresenter {
    private FindCargoContract.FindCargoView mFindCargoView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    public FindCargoPresenterImpl(FindCargoContract.FindCargoView view) {
        mFindCargoView = view;
        mApiModel = new ApiModelImpl();
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void refreshBill(long tid, String type, String length, String weight) {
        // Refresh fixes the page at 1; load-more below sends the caller's page with the same
        // filters.
        mApiModel.conditionFindCargo(tid, type, length, weight, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mFindCargoView.refreshSucceed(list);
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mFindCargoView.refreshFailure(e.getMsg());
            }
        });
    }

    @Override
    public void loadmoreBill(long tid, String type, String length, String weight, int page) {
        mApiModel.conditionFindCargo(tid, type, length, weight, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mFindCargoView.loadmoreSucceed(list);
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mFindCargoView.loadmoreFailure(e.getMsg());
            }
        });
    }

    @Override
    public void grabBill(final long uid, final long oid, final int pos) {
        mFindCargoView.showProgress();
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean positionBean) {
                // FindCargoPresenterImpl.this is needed because a plain this here would be the
                // enclosing location subscriber, not the presenter. Longitude is passed before
                // latitude.
                mApiModel.grabBill(uid, oid, positionBean.getLon(), positionBean.getLat(), new SubscriberEx<ResultBean>(FindCargoPresenterImpl.this) {
                    @Override
                    public void onNext(ResultBean resultBean) {
                        mFindCargoView.grabSucceed(pos);
                        mFindCargoView.hideProgress();
                    }

                    @Override
                    public void onError(ResultBean e) {
                        super.onError(e);
                        mFindCargoView.grabFailure(e.getMsg());
                        mFindCargoView.hideProgress();
                    }
                });
            }

            @Override
            public void onError(ResultBean e) {
                // A location failure ends the grab here and is reported through the same
                // grabFailure callback as a server rejection.
                super.onError(e);
                mFindCargoView.grabFailure(e.getMsg());
                mFindCargoView.hideProgress();
            }
        });
    }
}
