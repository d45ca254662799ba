/*
 * Splits a paged shop list into a refresh taking only an id and a load-more taking an explicit
 * page number. Each has its own succeed callback carrying a list of JSON objects and its own
 * failure callback, so the view can tell replacing the list from appending to it.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class ShopActiveContract {
	public interface ShopActiveView extends BaseContract.BaseView {

		void refreshSucceed(List<JSONObject> listShop);

		void refreshFailure(String failure);

		void loadmoreSucceed(List<JSONObject> listShop);

		void loadmoreFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface ShopActivePresenter extends BaseContract.BasePresenter {
		void refreshShop(long id);

		void loadmoreShop(long id, int page);
	}
}
