/*
 * Starts a balance top-up by sending the user id, the amount string and the payment mode to the
 * API model. On success it hands the returned payment payload to the view method that matches that
 * mode. Progress is shown before the request and hidden on both success and failure.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.RechargeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class RechargePresenterImpl extends BasePresenterImpl
        implements RechargeContract.RechargePresenter {

    private RechargeContract.RechargeView mRechargeView;
    private ApiModel mApiModel;

    public RechargePresenterImpl(RechargeContract.RechargeView rechargeView) {
        mRechargeView = rechargeView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void requestRecharge(long id, String money, final int mode) {
        mRechargeView.showProgress();
        mApiModel.requestRecharge(id, money, mode, new SubscriberEx<Object>(this) {
            @Override
            public void onNext(Object data) {
                // The payload type depends on the payment channel
                if (mode == TypeCode.MONEY_RECHARGE_ALIPAY.codeOf()) {
                    // For this mode code the payload must be a String, and for the next branch it
                    // must be a PayReq. A payload of any other runtime type fails the cast.
                    mRechargeView.queryAliBillSucceed((String) data);
                } else if (mode == TypeCode.MONEY_RECHARGE_WXPAY.codeOf()) {
                    mRechargeView.queryWXBillSucceed((PayReq) data);
                }
                // This runs for every mode. If mode matches neither code, this is the only call
                // the view gets: no success callback runs.
                mRechargeView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mRechargeView.rechargeFailure(bean.getMsg());
                mRechargeView.hideProgress();
            }
        });
    }

}
