/*
 * Turns a view's location requests into asynchronous calls on an LBS model and passes the results
 * back to the view. decodePoint reverse-geocodes a given position, location asks for the current
 * position, and searchList fetches points of interest matching a keyword. Each call hands the
 * model a SubscriberEx built with this presenter. Its onNext forwards the result, and its onError
 * first runs the base handling and then passes the message to the view. Only decodePoint wraps its
 * request in a progress indicator.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.LocationContract;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class LocationPresenterImpl extends BasePresenterImpl implements LocationContract.LocationPresenter{

    private LocationContract.LocationView mLocationView;
    private LBSModel mLBSModel;

    public LocationPresenterImpl(LocationContract.LocationView locationView){
        mLocationView=locationView;
        // The model is obtained through BaiduLBSModelImpl.getInstance() rather than constructed
        // here, unlike the ApiModelImpl that the other presenters create with new.
        mLBSModel=BaiduLBSModelImpl.getInstance();
    }


    @Override
    public void decodePoint(PositionBean positionBean) {
        // Progress is shown before the request and hidden in both onNext and onError, so either
        // callback clears it.
        mLocationView.showProgress();
        mLBSModel.reverseGeoCode(positionBean,new SubscriberEx<PositionBean>(this){
            @Override
            public void onNext(PositionBean positionBean) {
                mLocationView.decodeSucceed(positionBean);
                mLocationView.hideProgress();
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLocationView.decodeFailure(resultBean.getMsg());
                mLocationView.hideProgress();
            }
        });
    }

    @Override
    public void location() {
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this){
            @Override
            public void onNext(PositionBean positionBean) {

                mLocationView.locationSucceed(positionBean);

            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLocationView.locationFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void searchList(String keyword) {
        mLBSModel.getPoiInfos(keyword,new SubscriberEx<List<PositionBean>>(this){
            @Override
            public void onNext(List<PositionBean> positionBeen) {
                mLocationView.listSucceed(positionBeen);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLocationView.listFailure(resultBean.getMsg());
            }
        });
    }
}
