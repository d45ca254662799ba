package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

import java.util.List;

public class MyAdvantageContract {

    public interface MyAdvantagePresenter extends BaseContract.BasePresenter {

        void queryAdvantage(long userId);

        /**
         * Every profile field, gender and age included, is sent as a string; logId goes with the
         * user id.
         */
        void submitAdvantage(long userId, long logId, String name, String organization, String idcard, String gender, String age);
    }

    public interface MyAdvantageView extends BaseContract.BaseView {

        void querySucceed(List<String> datas);

        void queryFailure(String message);

        void submitSucceed();

        void submitFailure(String message);
    }
}
