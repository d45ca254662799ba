/*
 * The counts from queryBadge come back as an Integer array through querySucceed, and queryFailure
 * passes no message.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class BadgeContract {

    public interface BadgePresenter extends BaseContract.BasePresenter {

        void queryBadge(long userId, int type);
    }

    public interface BadgeView extends BaseContract.BaseView {

        void querySucceed(Integer[] datas);

        void queryFailure();
    }

}
