/*
 * Loads the company home screen: a banner list requested with the company user-type code, and a
 * paged list of driver records for a uid. getBanner forwards banners to the view. It has no
 * onError override, so failures stop at the base SubscriberEx handling and the view gets no
 * failure callback. refreshDriver always asks for page 1 while loadmoreDriver uses the caller's
 * page, and each reports through its own success and failure callbacks.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.MainCompanyHomeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.ui.custom.bannerview.BannerInfo;

import java.util.List;

public class MainCompanyHomePresenterImpl extends BasePresenterImpl implements MainCompanyHomeContract.MainCompanyHomePresenter{

    private MainCompanyHomeContract.MainCompanyHomeView mMainCompanyHomeView;
    private ApiModel mApiModel;

    public MainCompanyHomePresenterImpl(MainCompanyHomeContract.MainCompanyHomeView mainCompanyHomeView) {
        mMainCompanyHomeView = mainCompanyHomeView;
        mApiModel=new ApiModelImpl();
    }

    @Override
    public void getBanner() {
        // The banner type comes from TypeCode.USER_TYPE_COMPANY.codeOf(). The driver and logistics
        // home presenters make the same call with their own user types.
        mApiModel.getBanner(TypeCode.USER_TYPE_COMPANY.codeOf(), new SubscriberEx<List<BannerInfo>>(this) {
            @Override
            public void onNext(List<BannerInfo> bannerInfos) {
                mMainCompanyHomeView.loadBanner(bannerInfos);
            }
        });
    }

    @Override
    public void refreshDriver(long uid) {
        // The page is fixed at 1 here. loadmoreDriver below makes the same request with a page
        // chosen by the caller.
        mApiModel.getDooperationDriver(uid, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMainCompanyHomeView.refreshSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mMainCompanyHomeView.refreshFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreDriver(long uid, int page) {
        // The page number is passed through unchanged, and errors reach the view only as a
        // message.
        mApiModel.getDooperationDriver(uid, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMainCompanyHomeView.loadmoreSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mMainCompanyHomeView.loadmoreFailure(resultBean.getMsg());
            }
        });
    }

}
