/*
 * Groups the view and presenter interfaces for route lists and route editing. RoutePresenter and
 * RouteEditPresenter declare the requests, all keyed by a user id. RouteView and RouteEditView
 * declare the success, failure and progress callbacks that report results back. Each view extends
 * the shared base view and each presenter the shared base presenter.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;
import java.util.Map;

public class RouteContract {

	public interface RouteView extends BaseContract.BaseView {
		void querySucceed(List<JSONObject> carLoads);

		void queryFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface RoutePresenter extends BaseContract.BasePresenter {
		void queryRoute(long userId);
	}

	public interface RouteEditView extends BaseContract.BaseView {

		void addSucceed();

		void editSucceed();

		void delSucceed();

		/**
		 * Receives a plain list of labels, while queryEditSucceed below receives a map keyed by
		 * string for one route.
		 */
		void queryNewSucceed(List<String> lableds);

		void queryEditSucceed(Map<String, Object> lableds);

		void showFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface RouteEditPresenter extends BaseContract.BasePresenter {
		void addRoute(long userId, Map<String, String> route);

		/**
		 * Takes driverCarLoadId as the record to change, alongside the owning userId.
		 */
		void editRoute(long userId, long driverCarLoadId, Map<String, String> route);

		void queryLableds(long userId);

		void queryRouteLableds(long userId, long routeId);

		void delRoute(long userId, long routeId);
	}

}
