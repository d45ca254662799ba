/*
 * updateLocation, getBanner and getRecommend have no failure callbacks; the view has only
 * showToast for messages, plus loadBanner and loadRecommend for data, with recommendation pages
 * requested by number.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;
import com.welteria.app.ui.custom.bannerview.BannerInfo;

import java.util.List;

public class MainDriverHomeContract {

    public interface MainDriverHomePresenter extends BaseContract.BasePresenter {

        void updateLocation(long userId);

        void getBanner();

        void getRecommend(int page);
    }

    public interface MainDriverHomeView extends BaseContract.BaseView {

        void showToast(String message);

        void loadBanner(List<BannerInfo> banners);

        void loadRecommend(List<JSONObject> bills);
    }
}
