/*
 * Searches points of interest for a city and keyword through the shared location model. A refresh
 * always asks for page 0, while load-more asks for the page the caller supplies. Results and error
 * messages go to separate refresh and load-more callbacks, so the view can replace its list or
 * append to it. Neither call shows a progress indicator.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.PositionContract;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class PositionPresenterImpl extends BasePresenterImpl
        implements PositionContract.PositionPresenter{

    private PositionContract.PositionView mPositionView;
    private LBSModel mLBSModel;

    public PositionPresenterImpl(PositionContract.PositionView positionView) {
        mPositionView = positionView;
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void refreshPosition(String city, String keyword) {
        // Page 0 is hard-coded, so a refresh always starts from the same page no matter how many
        // load-more calls came before.
        mLBSModel.getPoiInfos(city, keyword, 0, new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> positionBeen) {
                mPositionView.refreshSucceed(positionBeen);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mPositionView.refreshFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void loadmorePosition(String city, String keyword, int page) {
        // The page number is forwarded untouched. This class keeps no page counter, so the view
        // must track which page to request next.
        mLBSModel.getPoiInfos(city, keyword, page, new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> positionBeen) {
                mPositionView.loadmoreSucceed(positionBeen);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mPositionView.loadmoreFailure(bean.getMsg());
            }
        });
    }
}
