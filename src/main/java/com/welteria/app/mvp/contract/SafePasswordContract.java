/*
 * Declares three requests: send an SMS to a phone, check a code for that phone, and set a safe
 * password for a user id. Each request has its own succeed and failure callback on the view.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

public class SafePasswordContract {

	public interface SafePasswordView extends BaseContract.BaseView {

		void sendSucceed();

		void sendFailure(String failure);

		void verifySucceed();

		void verifyFailure(String failure);

		void setNumberSucceed();

		void setNumberFailure(String failure);

		void showProgress();

		void hideProgress();

	}

	public interface SafePasswordPresenter extends BaseContract.BasePresenter {
		void sendSMS(String phone);

		void verifyCode(String phone, String code);

		void setSafePassword(long userId, String password);
	}

}
