/*
 * Declares head-picture upload from a File, location update by province, city and address, and a
 * complaint query. The view gets the uploaded image URL on success, and separate failure messages
 * for the upload and the location update.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

import java.io.File;

public class SetingContract {
	public interface SetingView extends BaseContract.BaseView {

		void uploadSucceed(String headImgUrl);

		void uploadFailure(String failure);

		void showProgress();

		void hideProgress();

		void updateLocationSucceed();

		void updateLocationFailure(String failure);

		/**
		 * Hands the view a phone string, the only callback declared for queryComplain.
		 */
		void callComplain(String phone);
	}

	public interface SetingPresenter extends BaseContract.BasePresenter {
		void uploadHeadPic(long userId, File picFile);

		void updateLocation(long userId, String province, String city, String address);

		void queryComplain();
	}
}
