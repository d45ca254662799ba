/*
 * Declares a single request for one driver's data. The view receives either one JSON object rather
 * than a list, or a failure message.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

public class ShowPositionContract {
	public interface ShowPositionView extends BaseContract.BaseView {

		void querySucceed(JSONObject location);

		void queryFailure(String failure);

		void showProgress();

		void hideProgress();

	}

	public interface ShowPositionPresenter extends BaseContract.BasePresenter {
		/**
		 * 查询骑手实时信息
		 */
		void queryDriver(long driver);

	}
}
