/*
 * Declares one request, adding a bank name and card number for a user, and the view callbacks that
 * report it: addSucceed with no data, addFailure with a message.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class AddCardContract {

    public interface AddCardPresenter extends BaseContract.BasePresenter {

        void addCard(long userId, String bank, String card);
    }

    public interface AddCardView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void addSucceed();

        void addFailure(String message);
    }
}
