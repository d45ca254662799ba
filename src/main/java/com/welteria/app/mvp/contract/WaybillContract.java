/*
 * Declares four waybill lists, each split into a refresh call taking only an id and a load-more
 * call taking a page number. It also declares delivery and sendLocation actions on one waybill.
 * All eight list calls share one refresh and load-more callback set, so the view must know which
 * list it last asked for.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class WaybillContract {
	public interface WaybillView extends BaseContract.BaseView {

		void refreshSucceed(List<JSONObject> listWaybill);

		void refreshFailure(String failure);

		void loadmoreSucceed(List<JSONObject> listWaybill);

		void loadmoreFailure(String failure);

		/**
		 * The contract names no dedicated callback for delivery or sendLocation.
		 */
		void showMessage(String message);

		void showProgress();

		void hideProgress();
	}

	public interface WaybillPresenter extends BaseContract.BasePresenter {
		void refreshUnSettled(long id);

		void loadmoreUnSettled(long id, int page);

		void refreshUnDelivered(long id);

		void loadmoreUnDelivered(long id, int page);

		void refreshDelivered(long id);

		void loadmoreDelivered(long id, int page);

		void refreshNoPayment(long id);

		void loadmoreNoPayment(long id, int page);

		void delivery(long id, long waybillId);
		
		void sendLocation(long id, long waybillId);
	}
}
