/*
 * Four waybill lists, undelivered, delivered, unsettled and no-payment, each with refresh and
 * paged loading, plus resend, arrive and delete actions on single bills.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class LogisticsWaybillContract {

    public interface LogisticsWaybillPresenter extends BaseContract.BasePresenter {

        /**
         * All four lists feed the same refreshSucceed and loadmoreSucceed, so the view has to
         * remember which list it last requested to place the rows.
         */
        void refreshUnDelivered(long userId);

        /**
         * The caller supplies the page on each loadmore call; nothing in this contract tracks it.
         */
        void loadmoreUnDelivered(long userId, int page);

        void refreshDelivered(long userId);

        void loadmoreDelivered(long userId, int page);

        void refreshUnSettled(long userId);

        void loadmoreUnSettled(long userId, int page);

        void refreshNoPayment(long userId);

        void loadmoreNoPayment(long userId, int page);

        void resendWaybill(long billId, long driverId);

        void arriveWaybill(long contractId, long billId, JSONObject row);

        void delWaybill(long billId, JSONObject row);
    }

    public interface LogisticsWaybillView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void refreshSucceed(List<JSONObject> bills);

        void refreshFailure(String message);

        void loadmoreSucceed(List<JSONObject> bills);

        void loadmoreFailure(String message);

        /**
         * Resend reports only through showMessage; arrive and delete also pass back the row they
         * were sent for.
         */
        void showMessage(String message);

        void arriveSucceed(JSONObject row);

        void delSucceed(JSONObject row);
    }
}
