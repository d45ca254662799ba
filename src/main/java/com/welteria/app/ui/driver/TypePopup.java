/*
 * Shows a popup with three options (distance, price, time) and passes the tapped option's label
 * and a numeric category to one listener. init inflates pop_type, binds the click handler to its
 * views and sizes the window. Each click first dismisses the popup and then forwards the choice.
 * Without a listener set through setOnSelectListener, a click only closes the popup.
 */
package com.welteria.app.ui.driver;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welteria.app.R;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TypePopup extends PopupWindow {

    private Context mContext;
    private View rootView;
    private OnSelectListener mOnSelectListener;

    public TypePopup(Context context) {
        super(context);

        mContext = context;

        init();
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_type, null, false);

        ButterKnife.bind(this, rootView);

        setContentView(rootView);

        // Width is two fifths of the screen width in integer pixels: on a 1080 px wide display,
        // 1080 * 2 / 5 = 432 px.
        setWidth(mContext.getResources().getDisplayMetrics().widthPixels * 2 / 5);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setTouchable(true);

        setOutsideTouchable(true);

        setFocusable(true);

        // Color 0 is fully transparent, so the drawable paints nothing behind the inflated layout.
        ColorDrawable dw = new ColorDrawable(0);

        setBackgroundDrawable(dw);
    }

    @OnClick({R.id.tv_distance, R.id.tv_price, R.id.tv_time})
    public void onViewClicked(TextView view) {

        // The popup is dismissed before the null check, so it closes even when no listener is
        // registered.
        dismiss();

        if (mOnSelectListener != null) {

            // Category codes don't follow the option order: distance sends 1, time sends 2 and
            // price sends 3, so callers must match on the number.
            switch (view.getId()) {

                case R.id.tv_distance:
                    mOnSelectListener.onSelect(view.getText().toString(), 1);
                    break;
                case R.id.tv_price:
                    mOnSelectListener.onSelect(view.getText().toString(), 3);
                    break;
                case R.id.tv_time:
                    mOnSelectListener.onSelect(view.getText().toString(), 2);
                    break;

            }

        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    // Receives the tapped TextView's text together with its category code, which is 1, 2 or 3.
    public interface OnSelectListener {
        void onSelect(String content, int category);
    }
}
