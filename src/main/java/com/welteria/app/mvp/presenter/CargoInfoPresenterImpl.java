/*
 * Fetches the bill for an order id as a JSON object and hands it unparsed to the cargo-info view.
 * Progress is shown during the request and the server message is passed on when it fails.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.CargoInfoContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class CargoInfoPresenterImpl extends BasePresenterImpl implements CargoInfoContract.CargoInfoPresenter {

    private ApiModel mApiModel;
    private CargoInfoContract.CargoInfoView mCargoInfoView;

    public CargoInfoPresenterImpl(CargoInfoContract.CargoInfoView view) {
        mCargoInfoView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryBill(long oId) {
        mCargoInfoView.showProgress();
        // This calls queryBill, a different model method from the queryBillData used by
        // BillPayPresenterImpl.
        mApiModel.queryBill(oId, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                mCargoInfoView.querySucceed(object);
                mCargoInfoView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                // The base error handling runs before the view gets the message and progress is
                // hidden.
                super.onError(bean);
                mCargoInfoView.queryFailure(bean.getMsg());
                mCargoInfoView.hideProgress();
            }
        });
    }
}
