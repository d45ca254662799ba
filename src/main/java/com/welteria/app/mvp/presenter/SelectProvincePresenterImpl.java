/*
 * Loads four picker lists from the API model: provinces, car types, car lengths and car weights,
 * each through its own call that takes no arguments. All four share one pair of view callbacks,
 * SelectProvinceSucceed and SelectProvinceFailure. As a result, any list arrives through the same
 * method. A view that issues more than one of these calls must know which request is pending in
 * order to read the JSON list. Overlapping calls deliver results in whatever order the responses
 * complete.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.SelectProvinceContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class SelectProvincePresenterImpl extends BasePresenterImpl
        implements SelectProvinceContract.SelectProvincePresenter {

    private SelectProvinceContract.SelectProvinceView mSelectProvinceView;
    private ApiModel mApiModel;


    public SelectProvincePresenterImpl(SelectProvinceContract.SelectProvinceView provinceView) {
        mSelectProvinceView = provinceView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void SelectProvince() {
        mSelectProvinceView.showProgress();
        // The province list is forwarded unchanged, and progress is hidden on either outcome.
        mApiModel.selectProvince(new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mSelectProvinceView.SelectProvinceSucceed(jsonObjects);
                mSelectProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mSelectProvinceView.SelectProvinceFailure(bean.getMsg());
                mSelectProvinceView.hideProgress();
            }
        });
    }


    @Override
    public void SelectCarType() {
        mSelectProvinceView.showProgress();
        // The car-type list reuses the province callbacks, so the view sees it as a
        // SelectProvinceSucceed result.
        mApiModel.selectCarType(new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mSelectProvinceView.SelectProvinceSucceed(jsonObjects);
                mSelectProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mSelectProvinceView.SelectProvinceFailure(bean.getMsg());
                mSelectProvinceView.hideProgress();
            }
        });
    }

    @Override
    public void SelectCarLen() {
        mSelectProvinceView.showProgress();
        // Car lengths also arrive through SelectProvinceSucceed, so the view must remember that it
        // asked for lengths.
        mApiModel.selectCarLen(new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mSelectProvinceView.SelectProvinceSucceed(jsonObjects);
                mSelectProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mSelectProvinceView.SelectProvinceFailure(bean.getMsg());
                mSelectProvinceView.hideProgress();
            }
        });
    }

    @Override
    public void SelectCarWeight() {
        mSelectProvinceView.showProgress();
        // Car weights go through the same shared callbacks. An error from any of the four calls
        // reaches SelectProvinceFailure with only its message.
        mApiModel.selectCarWeight(new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mSelectProvinceView.SelectProvinceSucceed(jsonObjects);
                mSelectProvinceView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mSelectProvinceView.SelectProvinceFailure(bean.getMsg());
                mSelectProvinceView.hideProgress();
            }
        });
    }


}
