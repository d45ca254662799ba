/*
 * Loads a user's card list and deletes single cards through this presenter's own ApiModelImpl.
 * Each request is wrapped in showProgress on the view. hideProgress is called in both callbacks,
 * after the result or failure message has been delivered.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.MoneyContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class MoneyCardPresenterImpl extends BasePresenterImpl
        implements MoneyContract.MoneyCardPresenter {

    private MoneyContract.MoneyCardView mMoneyCardView;
    private ApiModel mApiModel;

    public MoneyCardPresenterImpl(MoneyContract.MoneyCardView moneyCardView) {
        mMoneyCardView = moneyCardView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryCards(long id) {
        mMoneyCardView.showProgress();
        mApiModel.queryCards(id, new SubscriberEx<List<JSONObject>>(this) {

            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMoneyCardView.querySucceed(jsonObjects);
                // Hidden only after querySucceed, so the view fills the list while the indicator
                // is still up.
                mMoneyCardView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMoneyCardView.queryFailure(bean.getMsg());
                mMoneyCardView.hideProgress();
            }

        });
    }

    /**
     * cardid is what identifies the card to the server. The card object is never sent; it is only
     * returned through delSucceed so the view can remove that exact entry.
     */
    @Override
    public void delCard(long id, long cardid, final JSONObject card) {
        mMoneyCardView.showProgress();
        mApiModel.delCard(id, cardid, new SubscriberEx<ResultBean>(this) {

            @Override
            public void onNext(ResultBean resultBean) {
                mMoneyCardView.delSucceed(card);
                mMoneyCardView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMoneyCardView.delFailure(bean.getMsg());
                mMoneyCardView.hideProgress();
            }

        });
    }

}
