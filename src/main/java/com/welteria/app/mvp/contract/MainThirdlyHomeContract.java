/*
 * Runs checkRelease for a user, lists activities with refresh and paging, and deletes one activity
 * given as a JSONObject.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class MainThirdlyHomeContract {

    public interface MainThirdlyHomePresenter extends BaseContract.BasePresenter {

        void checkRelease(long userId);

        void refreshActivitys(long userId);

        void loadmoreActivitys(long userId, int page);

        void delActivity(JSONObject activity);
    }

    public interface MainThirdlyHomeView extends BaseContract.BaseView {

        /**
         * One callback covers both outcomes of checkRelease, the flag telling which and the
         * message explaining it.
         */
        void checkOver(boolean success, String message);

        void refreshActivitys(List<JSONObject> datas);

        void refreshFailure(String failure);

        void loadmoreActivitys(List<JSONObject> datas);

        void loadmoreFailure(String failure);

        void delFailure(String message);

        /**
         * Takes a JSONObject, letting the view know which row to remove.
         */
        void delSucceed(JSONObject object);
    }
}
