/*
 * Backs a release screen with two independent requests. One uploads a single picture file per call
 * and reports the returned info as a URL string; the other publishes text plus a URL list with
 * releaseActivity. The presenter stores no URLs between the two, so any list given to release
 * comes from the caller. Each request shows progress first and hides it after notifying the view.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.ThirdlyReleaseContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.io.File;
import java.util.List;

public class ThirdlyReleasePresenterImpl extends BasePresenterImpl implements ThirdlyReleaseContract.ThirdlyReleasePresenter {
    private ThirdlyReleaseContract.ThirdlyReleaseView mThirdlyReleaseView;
    private ApiModel mApiModel;

    public ThirdlyReleasePresenterImpl(ThirdlyReleaseContract.ThirdlyReleaseView thirdlyReleaseView) {
        mThirdlyReleaseView = thirdlyReleaseView;
        mApiModel = new ApiModelImpl();
    }

    /**
     * picture is final so the error callback can hand the same File back, which lets the view tell
     * which of its uploads failed.
     */
    @Override
    public void uploadPic(final File picture) {
        mThirdlyReleaseView.showProgress();
        mApiModel.updatePic(picture, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mThirdlyReleaseView.uploadSucceed((String) resultBean.getInfo());
                mThirdlyReleaseView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mThirdlyReleaseView.uploadFailure(picture, e.getMsg());
                mThirdlyReleaseView.hideProgress();
            }
        });
    }

    /**
     * urls goes to the model as given; an empty or null list is not checked here.
     */
    @Override
    public void release(long uid, String content, List<String> urls) {
        mThirdlyReleaseView.showProgress();
        mApiModel.releaseActivity(uid, content, urls, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mThirdlyReleaseView.releaseSucceed();
                mThirdlyReleaseView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mThirdlyReleaseView.releaseFailure(e.getMsg());
                mThirdlyReleaseView.hideProgress();
            }
        });
    }
}
