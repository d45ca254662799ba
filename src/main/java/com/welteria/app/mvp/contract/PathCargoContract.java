/*
 * pathFindCargo returns its result as one JSONObject through findSucceed, and grabBill reports an
 * int code or a failure message; progress callbacks bracket requests.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

public class PathCargoContract {

    public interface PathCargoPresenter extends BaseContract.BasePresenter {

        void pathFindCargo(long userId);

        void grabBill(long releaseId, long userId, int userType);

    }

    public interface PathCargoView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void findSucceed(JSONObject entity);

        void findFailure(String message);

        void grabSucceed(int code);

        void grabFailure(String message);

    }
}
