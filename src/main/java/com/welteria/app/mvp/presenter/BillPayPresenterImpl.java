/*
 * Loads bill details for an order, then requests payment data for a chosen payment type.
 * queryPayData receives an untyped result whose meaning depends on type. Type 4 ends the payment
 * at once, the MONEY_RECHARGE_ALIPAY code yields a String, and the MONEY_RECHARGE_WXPAY code
 * yields a WeChat SDK PayReq. Both requests report errors through the same queryFailure callback.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.BillPayContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class BillPayPresenterImpl extends BasePresenterImpl implements BillPayContract.BillPayPresenter {

    private ApiModel mApiModel;
    private BillPayContract.BillPayView mBillPayView;

    public BillPayPresenterImpl(BillPayContract.BillPayView view) {
        mBillPayView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryBillData(long oId) {
        mBillPayView.showProgress();
        mApiModel.queryBillData(oId, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                mBillPayView.querySucceed(jsonObject);
                mBillPayView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mBillPayView.queryFailure(bean.getMsg());
                mBillPayView.hideProgress();
            }
        });
    }

    /**
     * type is final so the success callback can branch on it after the request returns.
     */
    @Override
    public void queryPayData(long id, long oId, String password, String money, final int type) {
        mBillPayView.showProgress();
        mApiModel.queryPayData(id, oId, password, money, type, new SubscriberEx<Object>(this) {
            // The literal 4 is tested first, so it wins over any TypeCode value equal to it. A
            // type that matches none of the three branches gets no result callback, but progress
            // is still hidden.
            @Override
            public void onNext(Object data) {
                // type 4 finishes directly, the others hand off to a payment SDK
                if (type == 4) {
                    mBillPayView.payFinish();
                } else if (type == TypeCode.MONEY_RECHARGE_ALIPAY.codeOf()) {
                    // The cast assumes the model returns a String for this type. Any other object
                    // throws ClassCastException here.
                    mBillPayView.queryAliBillSucceed((String) data);
                } else if (type == TypeCode.MONEY_RECHARGE_WXPAY.codeOf()) {
                    // The result is handed to the view as a PayReq for the WeChat path.
                    mBillPayView.queryWXBillSucceed((PayReq) data);
                }
                mBillPayView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                // Errors from the payment request use the same callback as bill loading, so the
                // view cannot tell which request failed.
                mBillPayView.queryFailure(bean.getMsg());
                mBillPayView.hideProgress();
            }
        });
    }
}
