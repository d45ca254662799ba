/*
 * Popup offering two unit choices, one by weight and one by volume. A click dismisses it and, when
 * a listener is set, reports the chosen unit text together with a type code.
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

public class UnitPop extends PopupWindow {

    /**
     * Callback for the chosen unit; type is 0 for "吨" and 1 for "方".
     */
    public interface OnClickListener{
        void click(String unit,int type);
    }

    private Context mContext;
    private View rootView;
    @BindView(R.id.tv_count)
    TextView tvTon;
    @BindView(R.id.tv_side)
    TextView tvSide;


    private OnClickListener onClickListener;

    public UnitPop(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_unit, null,false);
        ButterKnife.bind(this,rootView);
        setContentView(rootView);
        // Width is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
        setWidth(mContext.getResources().getDisplayMetrics().widthPixels*1/4);//宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高度
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // A fully transparent background; together with the outside-touch and focus settings
        // above, tapping outside closes the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    @OnClick({R.id.tv_count, R.id.tv_side})
    public void onViewClicked(View view) {
        // The popup is dismissed before the callback, so it closes even when no listener is set.
        dismiss();

        if (onClickListener!=null){
            switch (view.getId()) {
                // The tv_count view, held in the field tvTon, reports the weight unit.
                case R.id.tv_count:
                    onClickListener.click("吨",0);
                    break;
                case R.id.tv_side:
                    onClickListener.click("方",1);
                    break;
            }
        }
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}
