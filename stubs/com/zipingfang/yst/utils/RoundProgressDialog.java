package com.zipingfang.yst.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the customer-service SDK's progress dialog: a spinner with a message. */
public class RoundProgressDialog extends ProgressDialog {

    private RoundProgressDialog(Context context) {
        super(context);
    }

    public static RoundProgressDialog getInstance(Context context, String msg, boolean cancelable,
                                                  DialogInterface.OnCancelListener listener) {
        RoundProgressDialog dialog = new RoundProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        return dialog;
    }
}
