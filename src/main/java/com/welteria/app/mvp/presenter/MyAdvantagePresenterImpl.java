/*
 * Reads a user's advantage entries and submits a new one through this presenter's own
 * ApiModelImpl. Results go to the view's succeed or failure methods, and the base error handling
 * runs before each failure is reported.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.MyAdvantageContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class MyAdvantagePresenterImpl extends BasePresenterImpl
        implements MyAdvantageContract.MyAdvantagePresenter {

    private MyAdvantageContract.MyAdvantageView mMyAdvantageView;
    private ApiModel mApiModel;

    public MyAdvantagePresenterImpl(MyAdvantageContract.MyAdvantageView myAdvantageView) {
        mMyAdvantageView = myAdvantageView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void queryAdvantage(long userID) {
        // The server's list of strings is passed to the view as-is; the presenter neither filters
        // it nor checks it for emptiness.
        mApiModel.queryAdvantage(userID, new SubscriberEx<List<String>>(this) {

            @Override
            public void onNext(List<String> certificates) {
                mMyAdvantageView.querySucceed(certificates);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMyAdvantageView.queryFailure(bean.getMsg());
            }

        });
    }

    /**
     * All amounts and the load time arrive as strings and are forwarded without parsing or
     * validation, so any format checking has to happen in the view or on the server.
     */
    @Override
    public void submitAdvantage(long id, long orderID, String label,
                                String money_all, String money_ton, String money_cube, String load_time) {
        mApiModel.submitAdvantage(id, orderID, label, money_all, money_ton, money_cube, load_time,
                new SubscriberEx<ResultBean>(this) {

                    @Override
                    public void onNext(ResultBean resultBean) {
                        // The success payload is ignored; the view learns only that the submission
                        // went through.
                        mMyAdvantageView.submitSucceed();
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mMyAdvantageView.submitFailure(bean.getMsg());
                    }

                });
    }

}
