/*
 * Pairs a channel query, returning a list of JSON objects, with a withdraw request. The request
 * takes an int money amount, a channel id, a location name, a card tag and a trade password. Each
 * has its own succeed and failure callback.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class WithdrawContract {
	public interface WithdrawView extends BaseContract.BaseView {

		void querySucceed(List<JSONObject> cardBean);

		void withdrawSucceed();

		void withdrawFailure(String failure);

		void queryFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface WithdrawPresenter extends BaseContract.BasePresenter {

		void queryAllChannel(long id);

		void withdraw(long id, int money, String channelId, String locationName, String cardTag, String tradePassword);

	}
}
