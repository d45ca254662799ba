/*
 * Offers two ways to ask for the same RouteBean result, each with a car type: by start and
 * destination PositionBean objects, or by province and city names. Both report through the one
 * querySucceed and queryFailure pair.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.RouteBean;

public class ShowRouteContract {
	public interface ShowRouteView extends BaseContract.BaseView {
		void querySucceed(RouteBean route);

		void queryFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface ShowRoutePresenter extends BaseContract.BasePresenter {
		void queryRoute(PositionBean start, PositionBean dest, int carType);
		void queryCustomRoute(String startProvince, String startCity, String destProvince, String destCity, int carType);
	}

}
