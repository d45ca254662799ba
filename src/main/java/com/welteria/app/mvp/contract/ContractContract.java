/*
 * Three requests on one bill: queryContractState returns the contract as a JSONObject, while
 * verifyContract, which also needs a driverId, and rejectContract, which needs only the billId,
 * report success without data and failure with a message.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

public class ContractContract {

    public interface ContractPresenter extends BaseContract.BasePresenter {

        void queryContractState(long billId, long userId);

        void verifyContract(long billId, long userId, long driverId);

        void rejectContract(long billId);
    }

    public interface ContractView extends BaseContract.BaseView {

        void showProgress();

        void hideProgress();

        void querySucceed(JSONObject contract);

        void queryFailure(String fail);

        void verifySucceed();

        void verifyFailure(String message);

        void rejectSucceed();

        void rejectFailure(String message);
    }
}
