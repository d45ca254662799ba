/*
 * Loads the driver home screen: banners for the driver user type, recommendations near the
 * device's current position, and a background upload of that position. getRecommend and
 * updateLocation each chain two asynchronous steps. The first is quickLocation on the LBS model,
 * and the second is an ApiModel call that uses the position it returned, so that request starts
 * only after a location arrives. The nested subscribers pass MainDriverHomePresenterImpl.this
 * because a bare this at that point would name the enclosing subscriber, not the presenter.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.MainDriverHomeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;
import com.welteria.app.ui.custom.bannerview.BannerInfo;

import java.util.List;

public class MainDriverHomePresenterImpl extends BasePresenterImpl implements MainDriverHomeContract.MainDriverHomePresenter{

    private MainDriverHomeContract.MainDriverHomeView mMainDriverHomeView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    public MainDriverHomePresenterImpl(MainDriverHomeContract.MainDriverHomeView mainDriverHomeView) {
        mMainDriverHomeView = mainDriverHomeView;
        mApiModel=new ApiModelImpl();
        mLBSModel=BaiduLBSModelImpl.getInstance();
    }


    @Override
    public void getBanner() {
        mApiModel.getBanner(TypeCode.USER_TYPE_DRIVER.codeOf(), new SubscriberEx<List<BannerInfo>>(this) {
            @Override
            public void onNext(List<BannerInfo> bannerInfos) {
                mMainDriverHomeView.loadBanner(bannerInfos);
            }
        });
    }

    @Override
    public void getRecommend(final int type) {
        // type is final so that the nested subscriber can read it once the location arrives. A
        // failure in either step, locating or fetching, ends in showToast with its message. No
        // progress indicator is used.
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean positionBean) {
                mApiModel.getRecommend(type,positionBean, new SubscriberEx<List<JSONObject>>(MainDriverHomePresenterImpl.this) {
                    @Override
                    public void onNext(List<JSONObject> jsonObjects) {
                        mMainDriverHomeView.loadRecommend(jsonObjects);
                    }

                    @Override
                    public void onError(ResultBean resultBean) {
                        super.onError(resultBean);
                        mMainDriverHomeView.showToast(resultBean.getMsg());
                    }
                });
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mMainDriverHomeView.showToast(resultBean.getMsg());
            }
        });
    }

    @Override
    public void updateLocation(final long uid) {
        // Both subscribers override only onNext. A failed location or upload therefore gets only
        // the base error handling, and the view is not told. The position's latitude, longitude
        // and city are sent with uid and a literal 0 as the second argument.
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean position) {
                mApiModel.updateLocation(uid, 0, position.getLat(), position.getLon(), position.getCity(),new SubscriberEx<ResultBean>(MainDriverHomePresenterImpl.this){
                    @Override
                    public void onNext(ResultBean o) {
                        //do nothing
                    }
                });
            }
        });
    }
}
