/*
 * Loads the child regions of a parent id and returns them to the city view together with the level
 * the caller supplied. level never goes to the server; it is echoed back so the view knows which
 * level the list fills.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.CityContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class CityPresenterImpl extends BasePresenterImpl implements CityContract.CityPresenter {

    private ApiModel mApiModel;
    private CityContract.CityView mCityView;

    public CityPresenterImpl(CityContract.CityView view) {
        this.mCityView = view;
        mApiModel = new ApiModelImpl();
    }

    /**
     * Both parameters are final so the callback can use them. Only level is read there.
     */
    @Override
    public void loadCity(final int pId, final int level) {
        mCityView.showProgress();
        // The model takes the parent id as text, so 310 is sent as "310".
        mApiModel.loadCity(String.valueOf(pId), new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> cityBeans) {
                mCityView.loadSucceed(cityBeans, level);
                mCityView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                // On failure the level is not reported, only the message.
                mCityView.loadFailure(bean.getMsg());
                mCityView.hideProgress();
            }
        });
    }
}
