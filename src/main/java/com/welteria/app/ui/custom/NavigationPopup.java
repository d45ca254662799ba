/*
 * A full-size popup with a semi-transparent background that offers two navigation options through
 * IntentUtil, plus a cancel option. The Builder creates the popup in its constructor and stores
 * the start and end positions through private setters. Its build() shows the popup at the bottom
 * of the activity's content view. Tapping any of the three options dismisses the popup, and
 * dismissal releases the ButterKnife binding.
 */
package com.welteria.app.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welteria.app.R;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.util.IntentUtil;

public class NavigationPopup extends PopupWindow {

    private View mRootView;

    private Unbinder mUnbinder;

    private Context mContext;

    private PositionBean begin;
    private PositionBean end;

    protected NavigationPopup(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mRootView = View.inflate(mContext, R.layout.pop_navigation, null);
        // The binding is held until the popup is dismissed, when the dismiss listener unbinds it.
        mUnbinder = ButterKnife.bind(this, mRootView);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#60000000"));
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mUnbinder.unbind();
            }
        });

        mRootView.findViewById(R.id.tv_baidu).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_amap).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the destination's lat, lon and address are passed on, so end must be set
            // through the Builder's to() before a map option is tapped. Cancel matches no case and
            // only reaches dismiss().
            switch (v.getId()) {
                case R.id.tv_baidu:
                    IntentUtil.startBaiduMapNavigator(mContext, end.getLat(), end.getLon(), end.getAddress());
                    break;
                case R.id.tv_amap:
                    IntentUtil.startAMapNavigator(mContext, end.getLat(), end.getLon(), end.getAddress());
                    break;
            }
            dismiss();
        }
    };

    private void setBegin(PositionBean begin) {
        this.begin = begin;
    }

    private void setEnd(PositionBean end) {
        this.end = end;
    }

    public static class Builder {

        private NavigationPopup popup;

        Activity activity;

        /**
         * The popup is created here, before from() or to(), so each Builder owns a single popup
         * instance.
         */
        public Builder(Activity activity) {
            this.activity = activity;
            popup = new NavigationPopup(activity);
        }

        public Builder from(PositionBean positionBean) {
            popup.setBegin(positionBean);
            return this;
        }

        public Builder to(PositionBean positionBean) {
            popup.setEnd(positionBean);
            return this;
        }

        /**
         * Shows the popup rather than returning it, using bottom-centre gravity over the
         * activity's android.R.id.content view.
         */
        public void build() {
            popup.showAtLocation((View) activity.findViewById(android.R.id.content),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
