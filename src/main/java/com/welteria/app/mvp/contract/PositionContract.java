/*
 * Refresh and paged loading of PositionBean lists, driven by param1 and param2; loadmore adds a
 * page number and reports through its own succeed and failure callbacks.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;

import java.util.List;

public class PositionContract {

    public interface PositionPresenter extends BaseContract.BasePresenter {

        void refreshPosition(String param1, String param2);

        void loadmorePosition(String param1, String param2, int page);
    }

    public interface PositionView extends BaseContract.BaseView {

        void refreshSucceed(List<PositionBean> datas);

        void refreshFailure(String message);

        void loadmoreSucceed(List<PositionBean> datas);

        void loadmoreFailure(String message);
    }
}
