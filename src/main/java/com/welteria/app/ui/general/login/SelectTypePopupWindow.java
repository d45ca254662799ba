/*
 * Shows a full-screen bottom popup that holds a number picker over three merchant type labels, and
 * reports the chosen type when the user confirms. Builder creates the window, sets the listener
 * and shows it. init inflates and binds the layout, then sets up the picker so that its values 1
 * to 3 line up with mDatas. Only the OK button calls the listener, passing the picker value as the
 * type and the matching label. Every handled click then dismisses the popup, and dismissing
 * unbinds the views.
 */
package com.welteria.app.ui.general.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welteria.app.R;
import com.welteria.app.ui.custom.NumberPickerView;

public class SelectTypePopupWindow extends PopupWindow {
    @BindView(R.id.npv_type)
    NumberPickerView npvType;
    private Unbinder mUnbinder;
    private Context mContext;
    private View mRootView;

    /**
     * Label order must match the picker values, because value 1 maps to index 0; adding a label
     * also needs setMaxValue raised to match.
     */
    private String[] mDatas = {"停车场", "汽修厂", "配件厂"};

    private OnTypeSelectListener listener;


    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectListener {
        void onType(int type, String name);
    }

    public static class Builder {
        private Activity activity;
        private OnTypeSelectListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnTypeSelectListener(OnTypeSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(){
            SelectTypePopupWindow popupWindow = new SelectTypePopupWindow(activity);
            popupWindow.setOnTypeSelectListener(listener);
            /*设置layout在PopupWindow中显示的位置*/
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    protected SelectTypePopupWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mRootView = View.inflate(mContext, R.layout.pop_selecttype, null);
        mUnbinder = ButterKnife.bind(this, mRootView);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        /*为了点击非PopupWindow区域，PopupWindow会自动dismiss掉*/
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#60000000"));
        setBackgroundDrawable(dw);

        // The range starts at 1, not 0, so with three labels each value from 1 to 3 has exactly
        // one label, and a caller can treat type 0 as nothing chosen yet.
        npvType.setDisplayedValues(mDatas);
        npvType.setMinValue(1);
        npvType.setMaxValue(3);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mUnbinder.unbind();
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok, R.id.tv_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_root:
                break;
            case R.id.tv_ok:
                if(listener != null){
                    // The label index is value minus min. For example, value 2 minus min 1 gives
                    // index 1, which is "汽修厂" (TypeCode 2).
                    listener.onType(npvType.getValue(), mDatas[npvType.getValue() - npvType.getMinValue()]);
                }
                break;
            case R.id.tv_cancel:
                break;
        }
        // Cancel and root taps also end here, so they close the popup without calling the
        // listener.
        dismiss();
    }
}
