/*
 * Three requests, location, decodePoint and searchList, each with its own succeed and failure
 * callbacks; results arrive as one PositionBean or a list of them.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;

import java.util.List;

public class LocationContract {

    public interface LocationPresenter extends BaseContract.BasePresenter {

        void location();

        void decodePoint(PositionBean position);

        void searchList(String location);
    }

    public interface LocationView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void locationSucceed(PositionBean position);

        void locationFailure(String message);

        void decodeSucceed(PositionBean position);

        void decodeFailure(String message);

        void listSucceed(List<PositionBean> datas);

        void listFailure(String message);
    }
}
