/*
 * Two presenter and view pairs: one fetches money info for a user and user type as a JSONObject,
 * the other lists bank cards and deletes one.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class MoneyContract {

    public interface MoneyMainPresenter extends BaseContract.BasePresenter {

        void queryMoneyInfo(long userId, int userType);

    }

    public interface MoneyMainView extends BaseContract.BaseView {

        void querySucceed(JSONObject info);

        void queryFailure(String message);
    }

    public interface MoneyCardPresenter extends BaseContract.BasePresenter {

        /**
         * The card list comes back through MoneyCardView's querySucceed, a different method from
         * MoneyMainView's querySucceed.
         */
        void queryCards(long userId);

        /**
         * The card's row goes along with its id; delSucceed passes it back.
         */
        void delCard(long userId, long cardId, JSONObject card);
    }

    public interface MoneyCardView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(List<JSONObject> cards);

        void queryFailure(String message);

        void delSucceed(JSONObject card);

        void delFailure(String message);
    }
}
