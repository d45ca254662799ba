/*
 * Shows toast messages in three ways. The sToast methods show a toast right away from the caller's
 * context. The showMessage methods post to the main looper and reuse one shared toast built on the
 * application context; a lock guards that toast.
 */
package com.welteria.app.ui.general.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welteria.app.app.ApplicationEx;
import com.welteria.app.util.LogUtil;

public class ToastUtil {
	public static Toast mToast = null;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();


	public static void sToast(Context context, CharSequence text,
                              int duration) {
		if (context != null)
			Toast.makeText(context, text, duration).show();
	}

	/**
	 * The earlier short toast is cancelled before a new one is made, so fast repeated calls
	 * replace the message instead of queueing behind it.
	 */
	public static void sToastShort(Context context, CharSequence text) {
		if (context != null) {
			if (mToast == null) {
				mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				mToast.cancel();
				mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	public static void sToastLong(Context context, CharSequence text) {
		if (context != null)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showMessage(final String msg) {
		ToastUtil.showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final int msg) {
		ToastUtil.showMessage(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Null or "" text is only logged. Any other text is posted to the main thread, so callers may
	 * be on any thread. The shared toast is created on first use only; after that, its text and
	 * duration are updated in place.
	 */
	public static void showMessage(final CharSequence msg, final int len) {
		if (msg == null || msg.equals("")) {
			LogUtil.w("[ToastUtil] response message is null.");
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (synObj) {
						if (toast != null) {
							toast.setText(msg);
							toast.setDuration(len);
						} else
							toast = Toast.makeText(ApplicationEx.getContext()
									.getApplicationContext(), msg, len);
						toast.show();
					}
				}
			});
		}
	}

	/**
	 * Works like the text variant, but msg is a string resource id, and nothing is checked before
	 * posting.
	 */
	public static void showMessage(final int msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else
						toast = Toast.makeText(ApplicationEx.getContext()
								.getApplicationContext(), msg, len);
					toast.show();
				}
			}
		});
	}

}
