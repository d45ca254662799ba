/*
 * requestRecharge takes the amount as a String and a payType, and the view receives an order
 * string, an opensdk PayReq, or a failure message.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class RechargeContract {

    public interface RechargePresenter extends BaseContract.BasePresenter {

        void requestRecharge(long userId, String money, int payType);
    }

    public interface RechargeView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void rechargeFailure(String message);

        void queryAliBillSucceed(String orderInfo);

        void queryWXBillSucceed(PayReq req);
    }
}
