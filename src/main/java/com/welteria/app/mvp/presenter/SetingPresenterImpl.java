/*
 * Handles settings actions for one view: uploading an avatar, updating a location and fetching a
 * complaint phone number, each through ApiModel. The avatar upload is two chained requests, so the
 * progress indicator stays up across both and is hidden only when the chain ends. Every handler
 * notifies the view before it hides progress. Each error handler runs the base SubscriberEx
 * handling first.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.SetingContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.io.File;

public class SetingPresenterImpl extends BasePresenterImpl implements SetingContract.SetingPresenter {
    private SetingContract.SetingView mSetingView;
    private ApiModel mApiModel;

    public SetingPresenterImpl(SetingContract.SetingView setingView) {
        mSetingView = setingView;
        mApiModel = new ApiModelImpl();
    }

    /**
     * 上传头像
     */
    @Override
    public void uploadHeadPic(final long uid, File picture) {
        mSetingView.showProgress();
        // Step one uploads the file, and its returned info is read as the picture URL. Step two
        // binds that URL to uid. A failure in either step ends in uploadFailure, and the success
        // of step one alone tells the view nothing.
        mApiModel.updatePic(picture, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean bean) {
                final String url = (String) bean.getInfo();
                // SetingPresenterImpl.this is needed because a bare this here would be the outer
                // subscriber, not the presenter; url is final so both inner callbacks can use it.
                mApiModel.uploadHeadPic(uid, url, new SubscriberEx<ResultBean>(SetingPresenterImpl.this) {
                    @Override
                    public void onNext(ResultBean bean) {
                        mSetingView.uploadSucceed(url);
                        mSetingView.hideProgress();
                    }

                    @Override
                    public void onError(ResultBean e) {
                        super.onError(e);
                        mSetingView.uploadFailure(e.getMsg());
                        mSetingView.hideProgress();
                    }
                });
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mSetingView.uploadFailure(e.getMsg());
                mSetingView.hideProgress();
            }
        });
    }

    @Override
    public void updateLocation(long uid, String addr, String longitude, String latitude) {
        mSetingView.showProgress();
        mApiModel.updateThirdlyLocation(uid, addr, longitude, latitude, new SubscriberEx<Object>(this) {
            @Override
            public void onNext(Object o) {
                mSetingView.updateLocationSucceed();
                mSetingView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mSetingView.updateLocationFailure(e.getMsg());
                mSetingView.hideProgress();
            }
        });
    }

    @Override
    public void queryComplain() {
        mSetingView.showProgress();
        mApiModel.queryComplain(new SubscriberEx<String>(this) {
            @Override
            public void onNext(String phone) {
                mSetingView.callComplain(phone);
                mSetingView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                // No view callback reports this failure beyond hiding progress, so on error the
                // view never receives a phone number or a message.
                super.onError(e);
                mSetingView.hideProgress();
            }
        });
    }
}
