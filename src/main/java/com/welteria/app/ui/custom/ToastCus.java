/*
 * Passes straight through to Toast.makeText, so callers must still call show() on the returned
 * Toast.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示
 */
public class ToastCus {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
