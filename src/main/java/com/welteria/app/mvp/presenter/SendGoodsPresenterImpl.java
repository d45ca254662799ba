/*
 * Sends a goods-delivery request built from a string map through ApiModel and reports the outcome
 * to the view. Both entry points call the same sendGoods endpoint. The allot path only adds the
 * driver id to the map and sends its results to the allot callbacks instead. Each call shows
 * progress first and hides it only after the view has been told of success or failure.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.SendGoodsContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.Map;

public class SendGoodsPresenterImpl extends BasePresenterImpl implements SendGoodsContract.SendGoodsPresenter {
    private SendGoodsContract.SendGoodsView mVerifyView;
    private ApiModel mApiModel;

    public SendGoodsPresenterImpl(SendGoodsContract.SendGoodsView verifyView) {
        mVerifyView = verifyView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void sendGoods(Map<String, String> info) {
        mVerifyView.showProgress();
        mApiModel.sendGoods(info, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean bean) {
                mVerifyView.sendGoodsSucceed();
                mVerifyView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mVerifyView.sendGoodsFailure(e.getMsg());
                mVerifyView.hideProgress();
            }
        });
    }

    @Override
    public void sendGoodsAllot(long uid, Map<String, String> info) {
        mVerifyView.showProgress();
        // This writes into the caller's own map, so the entry is still there after the call and
        // replaces any earlier driver_id; a uid of 42 becomes the string "42".
        info.put("driver_id", String.valueOf(uid));
        mApiModel.sendGoods(info, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean bean) {
                mVerifyView.allotSucceed();
                mVerifyView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mVerifyView.allotFailure(e.getMsg());
                mVerifyView.hideProgress();
            }
        });
    }
}
