/*
 * Searches for points of interest that match a keyword, using the shared location model. The list
 * goes to the view together with the caller's type value, which comes back unchanged so the view
 * can tell which of its queries a result belongs to.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.mvp.contract.PoiSelectContract;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class PoiSelectPresenterImpl extends BasePresenterImpl
        implements PoiSelectContract.PoiSelectPresenter{

    private PoiSelectContract.PoiSelectView mPoiSelectView;
    private LBSModel mLBSModel;

    public PoiSelectPresenterImpl(PoiSelectContract.PoiSelectView poiSelectView) {
        mPoiSelectView = poiSelectView;
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void queryPoi(String keyword, final int type) {
        // Only onNext is overridden here, so the view gets no failure callback from this class.
        mLBSModel.getPoiInfos(keyword, new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> positionBeen) {
                mPoiSelectView.querySucceed(positionBeen, type);
            }
        });
    }

}
