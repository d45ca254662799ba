/*
 * Same shape as MainCompanyHomeContract: banners arrive as a BannerInfo list with no failure
 * callback, and a user's driver list loads by refresh or by page.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;
import com.welteria.app.ui.custom.bannerview.BannerInfo;

import java.util.List;

public class MainLogisticsHomeContract {

    public interface MainLogisticsHomePresenter extends BaseContract.BasePresenter {

        void getBanner();

        void refreshDriver(long userId);

        /**
         * The page number is chosen by the caller.
         */
        void loadmoreDriver(long userId, int page);
    }

    public interface MainLogisticsHomeView extends BaseContract.BaseView {

        void loadBanner(List<BannerInfo> banners);

        void refreshSucceed(List<JSONObject> drivers);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> drivers);

        void loadmoreFailure(String message);
    }
}
