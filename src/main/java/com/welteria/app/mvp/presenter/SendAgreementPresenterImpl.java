/*
 * Sends an agreement for an order to a driver, with a free-text remark, through the API model.
 * Progress is shown before the request and hidden after success or failure. The success result is
 * discarded, so the view only learns that the send succeeded, or receives the error message.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.SendAgreementContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class SendAgreementPresenterImpl extends BasePresenterImpl
        implements SendAgreementContract.SendAgreementPresenter {

    private SendAgreementContract.SendAgreementView mProvinceView;
    private ApiModel mApiModel;


    public SendAgreementPresenterImpl(SendAgreementContract.SendAgreementView provinceView) {
        mProvinceView = provinceView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void SendAgreementProvince(long orderid, long driverid, String remark) {
        mProvinceView.showProgress();
        // orderid, driverid and remark are forwarded in that order without checks, so an empty
        // remark is sent as it is.
        mApiModel.sendAgreementProvince(orderid, driverid, remark, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mProvinceView.sendAgreementSucceed();
                mProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mProvinceView.sendAgreementFailure(bean.getMsg());
                mProvinceView.hideProgress();
            }
        });
    }


}
