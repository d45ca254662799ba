/*
 * Drives the withdrawal screen by loading the user's payout channels and by submitting a
 * withdrawal request. Each call shows progress first and hides it on both success and failure, and
 * onError always calls super.onError before the view is told.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.WithdrawContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class WithdrawPresenterImpl extends BasePresenterImpl implements WithdrawContract.WithdrawPresenter {
    private WithdrawContract.WithdrawView mWithdrawView;
    private ApiModel mApiModel;

    public WithdrawPresenterImpl(WithdrawContract.WithdrawView withdrawView) {
        mWithdrawView = withdrawView;
        mApiModel = new ApiModelImpl();
    }

    /**
     * The channel list goes to querySucceed unchanged. On failure, only the ResultBean message
     * reaches the view.
     */
    @Override
    public void queryAllChannel(long userid) {
        mWithdrawView.showProgress();
        mApiModel.queryAllChannel(userid, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWithdrawView.querySucceed(objects);
                mWithdrawView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWithdrawView.queryFailure(bean.getMsg());
                mWithdrawView.hideProgress();
            }
        });
    }

    @Override
    public void withdraw(long userid, int type, String money, String name, String number, String password) {
        mWithdrawView.showProgress();
        // Outside any anonymous class, WithdrawPresenterImpl.this is simply this presenter.
        mApiModel.withdraw(userid, type, money, name, number, password, new SubscriberEx<ResultBean>(WithdrawPresenterImpl.this) {
            @Override
            public void onNext(ResultBean bean) {
                // withdrawSucceed gets no data, because the returned bean is ignored on success.
                mWithdrawView.withdrawSucceed();
                mWithdrawView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWithdrawView.withdrawFailure(bean.getMsg());
                mWithdrawView.hideProgress();
            }
        });
    }
}
