/*
 * Loads a shop's list pages through ApiModel.queryShop and hands the JSON rows to the view.
 * Refresh and load-more use the same query and differ only in the page sent and in which view
 * callbacks get the result, so the view can tell a fresh first page from an added one. The
 * presenter keeps no paging state, so the caller supplies the page for each load-more.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.ShopActiveContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class ShopActivePresenterImpl extends BasePresenterImpl implements ShopActiveContract.ShopActivePresenter {
    private ShopActiveContract.ShopActiveView mShopActiveView;
    private ApiModel mApiModel;

    public ShopActivePresenterImpl(ShopActiveContract.ShopActiveView shopActiveView) {
        mShopActiveView = shopActiveView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void refreshShop(long uid) {
        mShopActiveView.showProgress();
        // Refresh always asks for page 1, however far the view has paged, and the view has to
        // track the next load-more page itself.
        final int page = 1;
        mApiModel.queryShop(uid, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mShopActiveView.refreshSucceed(list);
                mShopActiveView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mShopActiveView.refreshFailure(e.getMsg());
                mShopActiveView.hideProgress();
            }
        });
    }

    @Override
    public void loadmoreShop(long uid, int page) {
        mShopActiveView.showProgress();
        mApiModel.queryShop(uid, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                // Results go to loadmoreSucceed rather than refreshSucceed. Apart from the page,
                // this is the only difference from refreshShop.
                mShopActiveView.loadmoreSucceed(list);
                mShopActiveView.hideProgress();
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mShopActiveView.loadmoreFailure(e.getMsg());
                mShopActiveView.hideProgress();
            }
        });
    }
}
