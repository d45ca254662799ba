/*
 * Loading dialog that can only be built through its Builder, which sets the message and makes the
 * dialog non-cancelable.
 */
package com.welteria.app.ui.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class ProgressDialogCus extends ProgressDialog {

    private ProgressDialogCus(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public ProgressDialogCus build() {
            ProgressDialogCus dialog = new ProgressDialogCus(mContext);
            dialog.setMessage(mMessage);
            // Neither the back key nor an outside tap dismisses it, so callers must dismiss it in
            // code.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
