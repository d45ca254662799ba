/*
 * A popup that covers the whole window, shows one phone number and hands that number to an
 * OnCallListener when tapped. Tapping the number calls the listener and dismisses; tapping ll_root
 * only dismisses. Builder gathers the number and listener, and build() creates the window, fills
 * it and shows it at once over the activity's content view.
 */
package com.welteria.app.ui.general.seting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteria.app.R;

public class CallPopupWindow extends PopupWindow
{

    private Context mContext;

    private TextView tvNumber;

    private OnCallListener listener;

    private String number;

    public CallPopupWindow(Activity context)
    {
        super(context);

        mContext = context;

        init();
    }

    private void init()
    {

        // Inflated with no parent because the view becomes the popup's whole content.
        View view = View.inflate(mContext, R.layout.pop_call, null);
        setContentView(view);

        // Both dimensions are MATCH_PARENT, so the window covers the content it is shown over.
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);

        this.setTouchable(true);
        this.setOutsideTouchable(true);

        setFocusable(true);

        // The ColorDrawable is set as the background of the full-size window.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#60000000"));
        setBackgroundDrawable(dw);

        tvNumber= (TextView) view.findViewById(R.id.tv_number);

        tvNumber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is optional; the popup closes whether or not one is set.
                if (listener != null)
                    listener.onCall(number);

                dismiss();
            }
        });
        view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void setOnCallListener(OnCallListener listener)
    {
        this.listener = listener;
    }

    /**
     * Keeps the stored number and the displayed text the same. It relies on tvNumber, which init
     * assigns during construction.
     */
    public void setNumber(String number)
    {
        this.number = number;
        tvNumber.setText(number);
    }

    public static class Builder
    {
        private Activity activity;
        private String number;
        private OnCallListener listener;

        public Builder(Activity context)
        {
            activity = context;
        }

        public Builder setNumber(String number)
        {
            this.number = number;
            return this;
        }

        public Builder setOnCallListener(OnCallListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * Returns nothing, so callers cannot keep or dismiss the window themselves; it closes only
         * through its own clicks.
         */
        public void build()
        {
            CallPopupWindow callPopupWindow = new CallPopupWindow(activity);

            callPopupWindow.setNumber(number);
            callPopupWindow.setOnCallListener(listener);

            // Anchored to android.R.id.content at bottom centre with zero offsets.
            callPopupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public interface OnCallListener
    {
        void onCall(String number);
    }
}
