/*
 * Handles a contract screen with three independent requests: query the contract state, verify it,
 * or reject it. Each request shows progress first, then tells the view of success or failure and
 * hides progress. No state is kept between calls, so every call must carry its own ids. The query
 * result reaches the view as an unparsed JSON object.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.ContractContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class ContractPresenterImpl extends BasePresenterImpl implements ContractContract.ContractPresenter {

    private ApiModel mApiModel;
    private ContractContract.ContractView mContractView;

    public ContractPresenterImpl(ContractContract.ContractView view) {
        mContractView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryContractState(long uId, long oId) {
        mContractView.showProgress();
        // The state is looked up by both user id and order id, and the raw JSON goes to the view.
        mApiModel.queryContractState(uId, oId, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                mContractView.querySucceed(object);
                mContractView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mContractView.queryFailure(bean.getMsg());
                mContractView.hideProgress();
            }
        });
    }

    /**
     * Verification sends a third id, pId, along with the user and order ids. All three are passed
     * through unchanged.
     */
    @Override
    public void verifyContract(long uId, long oId, long pId) {
        mContractView.showProgress();
        mApiModel.verifyContract(uId, oId, pId, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mContractView.verifySucceed();
                mContractView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mContractView.verifyFailure(bean.getMsg());
                mContractView.hideProgress();
            }
        });
    }

    /**
     * Rejection needs only the order id. No user id is sent, unlike the query and verify requests.
     */
    @Override
    public void rejectContract(long oId) {
        mContractView.showProgress();
        mApiModel.rejectContract(oId, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mContractView.rejectSucceed();
                mContractView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                // The base error handling runs first, then the view gets the server message.
                mContractView.rejectFailure(bean.getMsg());
                mContractView.hideProgress();
            }
        });
    }
}
