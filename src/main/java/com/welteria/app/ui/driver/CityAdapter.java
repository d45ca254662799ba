/*
 * Shows a list of PositionBean as single-text rows and keeps one selected row. Tapping a row
 * records its position, tells the listener, and redraws the list so only that row shows as
 * selected. The selection is read back through getSelectCity and reset by clearList.
 */
package com.welteria.app.ui.driver;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.data.bean.PositionBean;

import java.util.List;

public class CityAdapter extends BaseSimpleAdapter<PositionBean> {

    /**
     * Position of the tapped row in the superclass list, or -1 when nothing is picked; it must be
     * reset whenever that list is cleared.
     */
    private int select = -1;
    private ItemSelectListener selectListener;

    public CityAdapter(Context context, ItemSelectListener listener) {
        super(context);
        this.selectListener = listener;
    }

    @Override
    protected BaseHolder<PositionBean> getHolder() {
        return new BaseHolder<PositionBean>() {

            TextView item_city;

            @Override
            public void bindViews(View contentView) {
                item_city = (TextView) contentView.findViewById(R.id.item_city);
            }

            @Override
            public void bindData(final PositionBean data, final int position) {
                item_city.setText(data.getTitle());
                item_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // select is stored before the listener runs, so code started by the
                        // listener already sees the new item through getSelectCity;
                        // notifyDataSetChanged then rebinds the rows so the previous row loses its
                        // selected state.
                        select = position;
                        if (selectListener != null) {
                            selectListener.onSelect(data, position);
                        }
                        notifyDataSetChanged();
                    }
                });
                // Setting the flag in both branches clears it on every row other than select after
                // each rebind.
                if (select == position) {
                    item_city.setSelected(true);
                } else {
                    item_city.setSelected(false);
                }
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_city;
    }

    public PositionBean getSelectCity() {
        // Returns null when nothing is picked, so callers must check before using the result.
        return select == -1 ? null : list.get(select);
    }

    @Override
    public List<PositionBean> clearList() {
        // Resets the selection before the list is emptied; otherwise a stale index could outlive
        // the list and make getSelectCity return a wrong item or fail.
        select = -1;
        return super.clearList();
    }

    public interface ItemSelectListener {
        void onSelect(PositionBean position, int index);
    }
}
