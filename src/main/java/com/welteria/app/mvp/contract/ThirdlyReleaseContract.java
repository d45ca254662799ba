/*
 * Pairs a picture upload, which returns a URL for each file, with a release call taking a user id,
 * text content and a list of picture URLs.
 */
package com.welteria.app.mvp.contract;

import com.welteria.app.base.BaseContract;

import java.io.File;
import java.util.List;

public class ThirdlyReleaseContract {
	public interface ThirdlyReleaseView extends BaseContract.BaseView {

		void uploadSucceed(String url);

		/**
		 * The failed File comes back with the message, so the view can link the failure to that
		 * file.
		 */
		void uploadFailure(File picFile, String failure);

		void releaseSucceed();

		void releaseFailure(String failure);

		void showProgress();

		void hideProgress();
	}

	public interface ThirdlyReleasePresenter extends BaseContract.BasePresenter {
		void uploadPic(File picFile);

		void release(long userId, String content, List<String> picUrls);
	}
}
