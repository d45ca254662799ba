/*
 * Backs a driver-detail screen. It loads a driver's info by uid, sends an assign-or-release
 * request through one of two server calls, and turns a latitude/longitude pair into a city name.
 * The three server calls show progress first and hide it on both success and failure; the
 * reverse-geocode lookup shows no progress. The ApiModel is created per presenter, while the
 * location model is the shared instance returned by getInstance.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.DriverInfoContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.Map;

public class DriverInfoPresenterImpl extends BasePresenterImpl implements DriverInfoContract.DriverInfoPresenter {
    private DriverInfoContract.DriverInfoView mDriverInfoView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    public DriverInfoPresenterImpl(DriverInfoContract.DriverInfoView view) {
        mDriverInfoView = view;
        mApiModel = new ApiModelImpl();
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void queryDriverInfo(long uid) {
        mDriverInfoView.showProgress();
        mApiModel.queryDriverInfo(uid, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jo) {
                mDriverInfoView.querySucceed(jo);
                mDriverInfoView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mDriverInfoView.queryFailure(e.getMsg());
                mDriverInfoView.hideProgress();
            }
        });
    }

    @Override
    public void assignRelease(long uid, long oid) {
        mDriverInfoView.showProgress();
        // This overload sends uid and oid directly, and success gives the view only a signal with
        // no data.
        mApiModel.assignRelease(uid, oid, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean o) {
                mDriverInfoView.assignReleaseSucceed();
                mDriverInfoView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mDriverInfoView.assignReleaseFailure(e.getMsg());
                mDriverInfoView.hideProgress();
            }
        });
    }

    @Override
    public void assignRelease(long uid, Map<String, String> params) {
        mDriverInfoView.showProgress();
        // The caller's map is changed in place: driver_id is added, or replaced if already
        // present, with uid as text, e.g. uid 42 becomes "42". params must not be null.
        params.put("driver_id", String.valueOf(uid));
        mApiModel.sendGoods(params, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mDriverInfoView.assignReleaseSucceed();
                mDriverInfoView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mDriverInfoView.assignReleaseFailure(e.getMsg());
                mDriverInfoView.hideProgress();
            }
        });
    }

    @Override
    public void parseLocation(double lat, double lon) {
        // Only the city of the reverse-geocoded position is used. On failure the view still gets a
        // string, a fixed message, through the same reverseCallback.
        mLBSModel.reverseGeoCode(new PositionBean().setLat(lat).setLon(lon), new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean positionBean) {
                mDriverInfoView.reverseCallback(positionBean.getCity());
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mDriverInfoView.reverseCallback("获取失败");
            }
        });
    }
}
