/*
 * The constructor reads every Builder setting once, at build(), so later Builder calls do not
 * change a built picker. Submit first dismisses the dialog, then passes on the DatePicker's day
 * with its time fields cleared, which is local midnight. Cancel only dismisses.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for pickerview's time picker: a dialog with a date picker inside the range, a cancel and a
 * submit button; submit hands the picked day to the listener.
 */
public class TimePickerView extends Dialog implements View.OnClickListener {

    /** The only type used here: year, month and day. */
    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener mListener;
    private final DatePicker mPicker;
    private final Button mSubmit;

    private TimePickerView(Builder b) {
        super(b.mContext);
        mListener = b.mListener;
        setCanceledOnTouchOutside(b.mOutSideCancelable);
        mPicker = new DatePicker(b.mContext);
        if (b.mStart != null) {
            mPicker.setMinDate(b.mStart.getTimeInMillis());
        }
        if (b.mEnd != null) {
            mPicker.setMaxDate(b.mEnd.getTimeInMillis());
        }
        LinearLayout bar = new LinearLayout(b.mContext);
        bar.setBackgroundColor(b.mTitleBgColor);
        addButton(bar, b.mCancelText, b.mCancelColor);
        mSubmit = addButton(bar, b.mSubmitText, b.mSubmitColor);
        LinearLayout root = new LinearLayout(b.mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(mPicker);
        setContentView(root);
    }

    private Button addButton(LinearLayout bar, String text, int color) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == mSubmit) {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
            mListener.onTimeSelect(day.getTime(), v);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private String mCancelText = "取消";
        private String mSubmitText = "确定";
        private int mCancelColor = Color.BLACK;
        private int mSubmitColor = Color.BLACK;
        private int mTitleBgColor = Color.WHITE;
        private boolean mOutSideCancelable = true;
        private Calendar mStart;
        private Calendar mEnd;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            mSubmitText = text;
            return this;
        }

        public Builder setCancelColor(int color) {
            mCancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            mSubmitColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            mTitleBgColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        /** Year, month and day is the only type; the picker shows them as such. */
        public Builder setType(Type type) {
            return this;
        }

        /** The date picker names its own columns, so the labels are not drawn. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
