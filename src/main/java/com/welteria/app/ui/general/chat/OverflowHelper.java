/*
 * Wraps a ListPopupWindow as the "+" drop-down menu. A caller sets the items and the click
 * listener, then calls showAsDropDown with the view to anchor to, and can query or dismiss the
 * menu.
 */
package com.welteria.app.ui.general.chat;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

/**
 * "+" 下拉菜单
 */
public class OverflowHelper {

    private final Activity mActivity;
    private final ListPopupWindow mPopupWindow;

    public OverflowHelper(Activity activity) {
        mActivity = activity;
        mPopupWindow = new ListPopupWindow(activity);
        // The width is 160 dp turned into pixels; at density 2.0 that is 320 px.
        mPopupWindow.setWidth((int) (160 * activity.getResources().getDisplayMetrics().density));
    }

    public boolean isOverflowShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOverflowItems(OverflowAdapter.OverflowItem[] items) {
        mPopupWindow.setAdapter(new OverflowAdapter(mActivity, items));
    }

    public void setOnOverflowItemClickListener(AdapterView.OnItemClickListener listener) {
        mPopupWindow.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        // The anchor has to be set before show(), because the popup positions itself under the
        // anchor.
        mPopupWindow.setAnchorView(anchor);
        mPopupWindow.show();
    }
}
