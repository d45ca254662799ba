/*
 * queryPoi searches by keyword one page at a time; querySucceed gives that page's PositionBean
 * list and totalCount, and there is no failure callback.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;

import java.util.List;

public class PoiSelectContract {

    public interface PoiSelectPresenter extends BaseContract.BasePresenter {

        void queryPoi(String keyword, int page);
    }

    public interface PoiSelectView extends BaseContract.BaseView {

        void querySucceed(List<PositionBean> datas, int totalCount);
    }
}
