/*
 * Pairs a presenter of four argument-less lookup calls with a view that has only one succeed and
 * one failure callback. The success callback receives a list of JSON objects, whichever lookup
 * produced it.
 */
package com.welteria.app.mvp.contract;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;

import java.util.List;

public class SelectProvinceContract {
	public interface SelectProvinceView extends BaseContract.BaseView {

		void SelectProvinceFailure(String failure);

		void SelectProvinceSucceed(List<JSONObject> listFind);

		void showProgress();

		void hideProgress();
	}

	public interface SelectProvincePresenter extends BaseContract.BasePresenter {

		void SelectProvince();

		void SelectCarType();

		void SelectCarLen();

		void SelectCarWeight();
	}
}
