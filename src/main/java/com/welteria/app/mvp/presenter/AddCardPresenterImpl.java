/*
 * Submits a new card with an id, a holder name and a number, then reports success or the server
 * message to the add-card view. Progress is shown before the request and hidden after the outcome
 * is reported.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.AddCardContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class AddCardPresenterImpl extends BasePresenterImpl implements AddCardContract.AddCardPresenter {

    private ApiModel mApiModel;
    private AddCardContract.AddCardView mAddCardView;

    public AddCardPresenterImpl(AddCardContract.AddCardView view) {
        mAddCardView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void addCard(long id, String name, String number) {
        mAddCardView.showProgress();
        // The arguments are passed through as given. This method does not check name or number for
        // emptiness or format.
        mApiModel.addCard(id, name, number, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mAddCardView.addSucceed();
                mAddCardView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                // The base error handling runs first, then the view gets the server message.
                super.onError(bean);
                mAddCardView.addFailure(bean.getMsg());
                mAddCardView.hideProgress();
            }
        });
    }
}
