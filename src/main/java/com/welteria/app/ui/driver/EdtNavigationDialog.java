/*
 * Dialog with a start field and an end field that searches points of interest as the user types.
 * Each query carries TYPE_BEGIN or TYPE_END, so querySucceed knows which field the results are
 * for. It shows the matches in a SelectPoiPopup built on that field and stores the picked
 * PositionBean as the begin or end point. The confirm click needs both points and then hands them
 * to the OnEditListener.
 */
package com.welteria.app.ui.driver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welteria.app.R;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.mvp.contract.PoiSelectContract;
import com.welteria.app.mvp.presenter.PoiSelectPresenterImpl;

import java.util.List;

public class EdtNavigationDialog extends Dialog implements PoiSelectContract.PoiSelectView {

    /**
     * Tags sent with each query and returned by querySucceed to route the results.
     */
    private static final int TYPE_BEGIN = 1;
    private static final int TYPE_END = 2;

    @BindView(R.id.edt_startPoint)
    EditText edtStartPoint;
    @BindView(R.id.edt_endPoint)
    EditText edtEndPoint;

    private Context mContext;
    private View rootView;

    /**
     * The last point picked from the popup for each field. They stay null until a pick and are
     * kept if the user later edits the text.
     */
    private PositionBean mBegin;
    private PositionBean mEnd;

    /**
     * The presenter gets this dialog as its view, so results come back through querySucceed.
     */
    private PoiSelectContract.PoiSelectPresenter mPoiSelectPresenter = new PoiSelectPresenterImpl(this);

    public EdtNavigationDialog(Context context) {
        super(context, R.style.Liux_Theme_Dialog);
        this.mContext = context;
        init();
    }

    private void init() {
        //实例化一个视图对象
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edtnavigation, null, false);
        // Binding must come before the listeners below, since it is what fills edtStartPoint and
        // edtEndPoint.
        ButterKnife.bind(this, rootView);
        //设置当前界面为上面创建的那个视图
        setContentView(rootView);
        //获取窗体所在的屏幕
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        //设置dialog的与屏幕适配
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog width is 80% of the screen width; for example, 1080 px gives 864.
        layoutParams.width = (int) (size.x * 0.8);

        edtStartPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no query. Text equal to the picked point's address is skipped
                // too, so the setText in the popup callback does not start a new search for the
                // item just chosen.
                if (!TextUtils.isEmpty(s)) {
                    if (mBegin == null || !s.toString().equals(mBegin.getAddress())) {
                        mPoiSelectPresenter.queryPoi(s.toString(), TYPE_BEGIN);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtEndPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the start field, checked against mEnd.
                if (!TextUtils.isEmpty(s)) {
                    if (mEnd == null || !s.toString().equals(mEnd.getAddress())) {
                        mPoiSelectPresenter.queryPoi(s.toString(), TYPE_END);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.tv_reset)
    public void onViewClicked() {
        // Both points must come from the popup; typed text alone does not count.
        if (mBegin == null) {
            Toast.makeText(mContext, "请选择输入起点", Toast.LENGTH_SHORT).show();
        } else if (mEnd == null) {
            Toast.makeText(mContext, "请选择输入终点", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog closes before the callback runs. setOnEditListener must have been called
            // by now, because the listener is called without a null check.
            dismiss();
            onEditListener.onEditFinish(mBegin, mEnd);
        }
    }

    private OnEditListener onEditListener;

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    @Override
    public void querySucceed(List<PositionBean> positionBeen, int type) {
        switch (type) {
            case TYPE_BEGIN:
                new SelectPoiPopup.Builder(mContext)
                        .setData(positionBeen)
                        .setOnSelectListener(new SelectPoiPopup.OnPoiSelectListener() {
                            @Override
                            public void onPoiSelect(PositionBean data) {
                                mBegin = data;
                                edtStartPoint.setText(data.getAddress());
                            }
                        })
                        .build(edtStartPoint);
                break;
            case TYPE_END:
                new SelectPoiPopup.Builder(mContext)
                        .setData(positionBeen)
                        .setOnSelectListener(new SelectPoiPopup.OnPoiSelectListener() {
                            @Override
                            public void onPoiSelect(PositionBean data) {
                                mEnd = data;
                                edtEndPoint.setText(data.getAddress());
                            }
                        })
                        .build(edtEndPoint);
                break;
        }
    }

    public interface OnEditListener {
        void onEditFinish(PositionBean begin, PositionBean end);
    }
}
