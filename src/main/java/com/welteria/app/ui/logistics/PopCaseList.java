/*
 * A popup a quarter of the screen wide that offers two text choices, tv_driver and tv_car, and
 * reports the chosen one to a listener as an index and its text. The constructor inflates and
 * binds the layout before sizing the window. A tap always dismisses the popup first, then notifies
 * the listener if one is set.
 */
package com.welteria.app.ui.logistics;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welteria.app.R;

public class PopCaseList extends PopupWindow {
    private Context mContext;
    private View rootView;

    public PopCaseList(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_case, null, false);
        // Binding must happen before the tap handlers and text fields are used; it fills tvDriver
        // and tvCar from rootView.
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        // Multiplies before dividing, with integer truncation; for example 1080 px wide gives 270
        // px.
        setWidth(mContext.getResources().getDisplayMetrics().widthPixels * 1 / 4);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // Fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    @BindView(R.id.tv_driver)
    TextView tvDriver;
    @BindView(R.id.tv_car)
    TextView tvCar;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @OnClick({R.id.tv_driver, R.id.tv_car})
    public void onViewClicked(View view) {
        // Dismissal comes before the null check, so a tap closes the popup even with no listener
        // set.
        dismiss();
        if (onClickListener == null)
            return;
        switch (view.getId()) {
            case R.id.tv_driver:
                // Driver maps to 0 and car to 1; the text is whatever the view shows at tap time.
                onClickListener.onClick(0, tvDriver.getText().toString());
                break;
            case R.id.tv_car:
                onClickListener.onClick(1, tvCar.getText().toString());
                break;
        }
    }


    public interface TextDisplay {
        String getTextDisplay();
    }

    public interface OnClickListener {
        void onClick(int position, String text);
    }
}
