/*
 * Drives user registration and re-verification through ApiModel, and uploads verification
 * pictures. register and editInfo both send a UserBean with a string map of verification fields,
 * one through register and the other through reverify. Only register returns a value: the new
 * user's id as an Integer. Picture uploads carry a caller-chosen requestCode through to the view,
 * so the view can tell which upload a URL belongs to. Each request shows progress first and hides
 * it after the view is notified.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.VerifyContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.io.File;
import java.util.Map;

public class VerifyPresenterImpl extends BasePresenterImpl implements VerifyContract.VerifyPresenter {
    private VerifyContract.VerifyView mVerifyView;
    private ApiModel mApiModel;

    public VerifyPresenterImpl(VerifyContract.VerifyView verifyView) {
        mVerifyView = verifyView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void register(UserBean user, Map<String, String> verifyInfo) {
        mVerifyView.showProgress();
        // The model delivers the new id as an Integer, and it goes to the view unchanged.
        mApiModel.register(user, verifyInfo, new SubscriberEx<Integer>(this) {
            @Override
            public void onNext(Integer uid) {
                mVerifyView.registerSucceed(uid);
                mVerifyView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mVerifyView.registerFailure(e.getMsg());
                mVerifyView.hideProgress();
            }
        });
    }

    @Override
    public void editInfo(UserBean user, Map<String, String> verifyInfo) {
        mVerifyView.showProgress();
        mApiModel.reverify(user, verifyInfo, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mVerifyView.editInfoSucceed();
                mVerifyView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mVerifyView.editInfoFailure(e.getMsg());
                mVerifyView.hideProgress();
            }
        });
    }

    /**
     * requestCode is final so the success callback can return it with the URL. The failure
     * callback reports only the message, so from a failure alone the view cannot tell which upload
     * failed.
     */
    @Override
    public void uploadPic(File picture, final int requestCode) {
        mVerifyView.showProgress();
        mApiModel.updatePic(picture, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mVerifyView.uploadSucceed(requestCode, (String) resultBean.getInfo());
                mVerifyView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mVerifyView.uploadFailure(e.getMsg());
                mVerifyView.hideProgress();
            }
        });
    }
}
