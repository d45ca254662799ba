/*
 * Declares a single request keyed by user id. Its result comes back to the view as a list of JSON
 * objects, or as a failure message.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class ShowDynamicContract {

	public interface ShowDynamicView extends BaseContract.BaseView {

		void querySucceed(List<JSONObject> listFind);

		void queryFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface ShowDynamicPresenter extends BaseContract.BasePresenter {

		/**
		 * 查询历史位置日志
		 */
		void queryLocationLog(long userId);

	}

}
