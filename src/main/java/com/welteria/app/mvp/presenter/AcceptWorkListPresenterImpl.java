/*
 * Drives a paged work list and two actions on single rows. refreshVehicle and loadmoreVehicle call
 * the same acceptWorkListProvince request and differ only in the page they send and the view
 * callbacks they use, so the view can choose whether to replace or append. acceptTagsProvince and
 * cancelContract carry the row position through to the success callback. Every request shows
 * progress first and hides it after the view has been told of success or failure.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.AcceptWorkListContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class AcceptWorkListPresenterImpl extends BasePresenterImpl implements AcceptWorkListContract.AcceptWorkListPresenter {

    private ApiModel mApiModel;
    /**
     * Despite its name, this is the work list view that all four requests report to.
     */
    private AcceptWorkListContract.AcceptWorkListView mProvinceView;

    public AcceptWorkListPresenterImpl(AcceptWorkListContract.AcceptWorkListView view) {
        mProvinceView = view;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void refreshVehicle(long orderId) {
        mProvinceView.showProgress();
        // Refresh always asks for page 1 whatever was loaded before.
        mApiModel.acceptWorkListProvince(orderId, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mProvinceView.refreshSucceed(jsonObjects);
                mProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mProvinceView.refreshFailure(bean.getMsg());
                mProvinceView.hideProgress();
            }
        });
    }

    /**
     * The presenter does not track pages. The caller passes the next one, for example 2 after a
     * refresh and 3 after the first load-more.
     */
    @Override
    public void loadmoreVehicle(long orderId, int page) {
        mProvinceView.showProgress();
        mApiModel.acceptWorkListProvince(orderId, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mProvinceView.loadmoreSucceed(jsonObjects);
                mProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mProvinceView.loadmoreFailure(bean.getMsg());
                mProvinceView.hideProgress();
            }
        });
    }

    /**
     * position is never sent to the server. It is only echoed back so the view knows which row was
     * accepted.
     */
    @Override
    public void acceptTagsProvince(final int position, long orderId, long driverId) {
        mProvinceView.showProgress();
        mApiModel.acceptTagsProvince(orderId, driverId, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mProvinceView.acceptTagsSucceed(position);
                mProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mProvinceView.acceptTagsFailure(bean.getMsg());
                mProvinceView.hideProgress();
            }
        });
    }

    @Override
    public void cancelContract(final int position, long orderId) {
        mProvinceView.showProgress();
        // Only the order id goes to the server. The captured position identifies the row on
        // success.
        mApiModel.cancelContract(orderId, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mProvinceView.cancelContractSucceed(position);
                mProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                // On failure the view gets only the message, not the position.
                mProvinceView.cancelContractFailure(bean.getMsg());
                mProvinceView.hideProgress();
            }
        });
    }
}
