/*
 * loadCity takes an id and a level, and loadSucceed returns that level with the PositionBean list,
 * so the view can tell which request a list answers.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;

import java.util.List;

public class CityContract {

    public interface CityPresenter extends BaseContract.BasePresenter {

        void loadCity(int id, int level);
    }

    public interface CityView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void loadSucceed(List<PositionBean> datas, int level);

        void loadFailure(String message);
    }
}
