/*
 * Shows a full-screen popup at the bottom of an activity's content view with album, camera and
 * cancel choices, and forwards the first two to a listener. Builder creates the window, attaches
 * the listener and shows it in one call. Every handled click calls the listener if one is set,
 * then dismisses. Dismissing unbinds the views, so a new Builder call is needed to show the popup
 * again.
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

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welteria.app.R;

public class SelectPicPopupWindow extends PopupWindow {
    private Unbinder mUnbinder;
    private Context mContext;
    private View mRootView;

    private OnPicSelectListener listener;

    public void setOnPicSelectListener(OnPicSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPicSelectListener {
        void onAlbum();

        void onCamera();
    }

    public static class Builder {
        private Activity activity;
        private OnPicSelectListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnPicSelectListener(OnPicSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build shows the window at once and returns nothing, so the caller keeps no reference to
         * dismiss it.
         */
        public void build(){
            SelectPicPopupWindow popupWindow = new SelectPicPopupWindow(activity);
            popupWindow.setOnPicSelectListener(listener);
            /*设置layout在PopupWindow中显示的位置*/
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    protected SelectPicPopupWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mRootView = View.inflate(mContext, R.layout.pop_selectpic, null);
        mUnbinder = ButterKnife.bind(this, mRootView);
        setContentView(mRootView);
        // Both dimensions fill the parent, so the root view covers the screen; a tap on tv_root
        // outside the menu items also reaches onViewClicked and closes the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        /*为了点击非PopupWindow区域，PopupWindow会自动dismiss掉*/
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#60000000"));
        setBackgroundDrawable(dw);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The click bindings are released when the window closes, so they last exactly as
                // long as the window is shown.
                mUnbinder.unbind();
            }
        });
    }

    @OnClick({R.id.tv_album, R.id.tv_camera, R.id.tv_cancel, R.id.tv_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_album:
                if(listener != null) {
                    listener.onAlbum();
                }
                break;
            case R.id.tv_camera:
                if(listener != null) {
                    listener.onCamera();
                }
                break;
            case R.id.tv_cancel:
                break;
            case R.id.tv_root:
                break;
        }
        // Cancel and root taps fall through to here as well, so any of the four views closes the
        // popup, and the listener always runs before dismiss.
        dismiss();
    }

}
