/*
 * Pairs two string-map requests with the view: a plain send, and an allot call that also takes a
 * user id. Each request has separate succeed and failure callbacks, plus shared progress show and
 * hide.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

import java.util.Map;

public class SendGoodsContract {
	public interface SendGoodsView extends BaseContract.BaseView {
		void sendGoodsSucceed();

		void sendGoodsFailure(String failure);

		void allotSucceed();

		void allotFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface SendGoodsPresenter extends BaseContract.BasePresenter {
		void sendGoods(Map<String, String> info);

		void sendGoodsAllot(long userId, Map<String, String> info);
	}
}
