/*
 * Backs a map search screen. Locating the user and keyword place search go through the shared
 * Baidu LBS model singleton. Cargo and vehicle searches around a point go through this presenter's
 * own ApiModelImpl. Each result goes to the view. Errors run the base handling and then show the
 * message through showError. Only the two point searches wrap the request in
 * showProgress/hideProgress.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.MapFindContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class MapFindPresenterImpl extends BasePresenterImpl
        implements MapFindContract.MapFindPresenter {

    private MapFindContract.MapFindView mMapFindView;
    private ApiModel mApiModel;
    /**
     * Taken from getInstance, so it is the same instance that NearbyCargoPresenterImpl uses rather
     * than a per-screen copy.
     */
    private LBSModel mLBSModel;

    public MapFindPresenterImpl(MapFindContract.MapFindView mfv) {
        mMapFindView = mfv;
        mApiModel = new ApiModelImpl();
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void location() {
        // No progress indicator is shown for locating, so the view gets only onLocation or
        // showError.
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {

            @Override
            public void onNext(PositionBean positionBean) {
                mMapFindView.onLocation(positionBean);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMapFindView.showError(bean.getMsg());
            }

        });
    }

    @Override
    public void keySearch(String key) {
        // The key is passed through as-is; an empty list goes to showSelectLocation like any other
        // result.
        mLBSModel.getPoiInfos(key, new SubscriberEx<List<PositionBean>>(this) {

            @Override
            public void onNext(List<PositionBean> positionBeen) {
                mMapFindView.showSelectLocation(positionBeen);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMapFindView.showError(bean.getMsg());
            }

        });
    }

    @Override
    public void positionSearchCargo(long id, double lon, double lat) {
        // Shown before the request; both callbacks below call hideProgress after telling the view,
        // so the indicator is cleared on success and on failure.
        mMapFindView.showProgress();
        mApiModel.mapFindCargo(id, lat, lon, new SubscriberEx<List<JSONObject>>(this) {

            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                // searchSucceed is shared with the vehicle search, so the view cannot tell from
                // the call which search produced the list and must remember which one it started.
                mMapFindView.searchSucceed(jsonObjects);
                mMapFindView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMapFindView.showError(bean.getMsg());
                mMapFindView.hideProgress();
            }

        });
    }

    @Override
    public void positionSearchVehicle(long id, double lon, double lat) {
        mMapFindView.showProgress();
        // Same flow as positionSearchCargo; only the ApiModel endpoint differs.
        mApiModel.mapFindVehicle(id, lat, lon, new SubscriberEx<List<JSONObject>>(this) {

            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMapFindView.searchSucceed(jsonObjects);
                mMapFindView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMapFindView.showError(bean.getMsg());
                mMapFindView.hideProgress();
            }

        });
    }

}
