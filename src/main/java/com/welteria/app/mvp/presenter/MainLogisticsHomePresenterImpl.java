/*
 * Loads the logistics home screen in the same way as the company home presenter, but with the
 * logistics user-type code for banners. getBanner forwards the banner list and has no onError
 * override, so failures stop at the base SubscriberEx handling. The driver list is paged through
 * getDooperationDriver: refreshDriver fixes the page at 1 and loadmoreDriver passes the caller's
 * page. Each has its own success and failure callbacks on the view, carrying either the JSON rows
 * or the error message.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.MainLogisticsHomeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.ui.custom.bannerview.BannerInfo;

import java.util.List;

public class MainLogisticsHomePresenterImpl extends BasePresenterImpl implements MainLogisticsHomeContract.MainLogisticsHomePresenter{

    private MainLogisticsHomeContract.MainLogisticsHomeView mMainLogisticsHomeView;
    private ApiModel mApiModel;

    public MainLogisticsHomePresenterImpl(MainLogisticsHomeContract.MainLogisticsHomeView mainLogisticsHomeView) {
        mMainLogisticsHomeView = mainLogisticsHomeView;
        mApiModel=new ApiModelImpl();
    }

    @Override
    public void getBanner() {
        mApiModel.getBanner(TypeCode.USER_TYPE_LOGISTICS.codeOf(),new SubscriberEx<List<BannerInfo>>(this){
            @Override
            public void onNext(List<BannerInfo> bannerInfos) {
                mMainLogisticsHomeView.loadBanner(bannerInfos);
            }
        });
    }

    @Override
    public void refreshDriver(long uid) {
        // A refresh always starts again from page 1 and reports through refreshSucceed or
        // refreshFailure.
        mApiModel.getDooperationDriver(uid, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMainLogisticsHomeView.refreshSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mMainLogisticsHomeView.refreshFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreDriver(long uid, int page) {
        // Nothing here tracks the current page. The view decides which page to request, and after
        // an error it decides whether to retry.
        mApiModel.getDooperationDriver(uid, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMainLogisticsHomeView.loadmoreSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mMainLogisticsHomeView.loadmoreFailure(resultBean.getMsg());
            }
        });
    }
}
