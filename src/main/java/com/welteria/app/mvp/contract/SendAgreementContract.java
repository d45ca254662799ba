/*
 * Declares one presenter request taking an id, a driverCarLoadId and a string of tags. The view
 * answers it with either a failure message or an argument-less success callback.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class SendAgreementContract {
	public interface SendAgreementView extends BaseContract.BaseView {

		void sendAgreementFailure(String failure);

		void sendAgreementSucceed();

		void showProgress();

		void hideProgress();
	}

	public interface SendAgreementPresenter extends BaseContract.BasePresenter {

		void SendAgreementProvince(long id, long driverCarLoadId, String nonAllowReceiveTags);

	}
}
