/*
 * Shows a short toast with a custom text layout centred on screen. The last toast is kept in a
 * static field, so each new call cancels the one still showing before it replaces it.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welteria.app.R;

public class CustomToast {

    private static Toast toastStart;
    private static TextView textView;

    public static void showToast(Context context, String text) {
        // Inflates through the application context, so the toast view is not tied to the calling
        // activity.
        View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.toast_text, null);
        textView = (TextView) toastRoot.findViewById(R.id.tv_content);
        textView.setText(text);
        // Cancelling first means rapid calls do not queue up; only the newest text is shown.
        if (toastStart != null) {
            toastStart.cancel();
        }
        toastStart = new Toast(context.getApplicationContext());

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();

        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }
}
