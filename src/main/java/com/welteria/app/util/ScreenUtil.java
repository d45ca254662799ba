/*
 * Converts between dp and pixels, reads the screen width, and gives the top inset that a
 * translucent status bar needs, all from the activity's or context's display resources.
 */
package com.welteria.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 透明状态栏时内容需要让出的高度；状态栏不透明时为 0
     */
    public static int getTransparentStatusBarHeight(Activity activity) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return 0;
        }
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means no such
        // resource, so the height falls back to 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
