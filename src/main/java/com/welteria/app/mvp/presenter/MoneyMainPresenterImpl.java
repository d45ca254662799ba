/*
 * Fetches one money-info object for a user and passes it to the view, or passes the error message
 * to queryFailure after the base error handling.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.MoneyContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class MoneyMainPresenterImpl extends BasePresenterImpl
        implements MoneyContract.MoneyMainPresenter {

    private MoneyContract.MoneyMainView mMoneyMainView;
    private ApiModel mApiModel;

    public MoneyMainPresenterImpl(MoneyContract.MoneyMainView moneyMainView) {
        mMoneyMainView = moneyMainView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryMoneyInfo(long id, int o_id) {
        // o_id is forwarded unchanged. Unlike the card presenter, no progress indicator is shown.
        mApiModel.queryMoneyInfo(id, o_id, new SubscriberEx<JSONObject>(this) {

            @Override
            public void onNext(JSONObject jsonObject) {
                mMoneyMainView.querySucceed(jsonObject);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMoneyMainView.queryFailure(bean.getMsg());
            }

        });
    }

}
