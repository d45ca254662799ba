/*
 * A bill is fetched with queryBillData and delivered through querySucceed; queryPayData requests
 * payment data for a user, bill, pay password, channel and payType.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class BillPayContract {

    public interface BillPayPresenter extends BaseContract.BasePresenter {

        void queryBillData(long billId);

        void queryPayData(long userId, long billId, String payPwd, String channel, int payType);
    }

    public interface BillPayView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(JSONObject bill);

        void queryFailure(String message);

        void payFinish();

        /**
         * The two payment routes return different types, an opensdk PayReq here or a plain order
         * string below, and payFinish carries nothing.
         */
        void queryWXBillSucceed(PayReq req);

        void queryAliBillSucceed(String orderInfo);
    }
}
