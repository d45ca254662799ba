/*
 * Pairs register and editInfo with an upload call. Both register and editInfo take a UserBean and
 * a string map of authentication fields, and register reports back a boxed Integer user id.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.UserBean;

import java.io.File;
import java.util.Map;

public class VerifyContract {
	public interface VerifyView extends BaseContract.BaseView {
		void registerSucceed(Integer userId);

		void registerFailure(String failure);

		void editInfoSucceed();

		void editInfoFailure(String failure);

		/**
		 * Echoes the int type given to uploadPic next to the URL, so the view can match each URL
		 * to the request that made it.
		 */
		void uploadSucceed(int type, String url);

		void uploadFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface VerifyPresenter extends BaseContract.BasePresenter {
		void register(UserBean user, Map<String, String> authenticate);

		void editInfo(UserBean user, Map<String, String> authenticate);

		void uploadPic(File picFile, int type);
	}
}
