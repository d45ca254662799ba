/*
 * Dropdown popup that lists PositionBean entries, showing each one's title and address, and
 * reports the tapped entry to a listener before closing. setData replaces the adapter's list. The
 * Builder creates the popup in its constructor, passes on the data and the listener, and build
 * shows it below an anchor view.
 */
package com.welteria.app.ui.driver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.welteria.app.R;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectPoiPopup extends PopupWindow {

    private View mRootView;
    /**
     * Optional; when it is null, a tap still dismisses the popup.
     */
    private OnPoiSelectListener onSelectListener;
    private RecyclerView mRecyclerView;
    private CommonAdapter<PositionBean> mCommonAdapter;

    public SelectPoiPopup(final Context context) {
        super(context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_selectpoi, null, false);
        setContentView(mRootView);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.pop_selectpoi_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row's listener captures its own bean, so the callback gets exactly the entry that
        // was tapped.
        mCommonAdapter = new CommonAdapter<PositionBean>(new ArrayList<PositionBean>(), R.layout.item_position) {
            @Override
            public void convert(ViewHolder holder, final PositionBean positionBean, int position) {
                holder.setText(R.id.tv_title, positionBean.getTitle());
                holder.setText(R.id.tv_addr, positionBean.getAddress());
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSelectListener != null) {
                            onSelectListener.onPoiSelect(positionBean);
                        }
                        dismiss();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);
        // Focusable and outside-touchable, with a transparent background, so that a touch outside
        // the list reaches the popup and closes it.
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
    }

    /**
     * Replaces the shown entries with data's items and redraws. The caller's list object itself is
     * not kept.
     */
    public void setData(List<PositionBean> data) {
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(data);
        mCommonAdapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnPoiSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public static class Builder {
        private SelectPoiPopup poiPopup;

        public Builder(Context context) {
            this.poiPopup = new SelectPoiPopup(context);
        }

        public Builder setData(List<PositionBean> data) {
            poiPopup.setData(data);
            return this;
        }

        public Builder setOnSelectListener(OnPoiSelectListener listener) {
            poiPopup.setOnSelectListener(listener);
            return this;
        }

        /**
         * Shows the popup anchored below view. It returns nothing, so callers keep no handle to
         * the popup.
         */
        public void build(View view) {
            poiPopup.showAsDropDown(view);
        }
    }

    public interface OnPoiSelectListener {
        void onPoiSelect(PositionBean positionBean);
    }
}
