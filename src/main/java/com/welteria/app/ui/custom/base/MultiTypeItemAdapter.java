/*
 * Runs a RecyclerView over one list whose rows come in several kinds, each defined by an
 * ItemViewDelegate. Every decision goes to an ItemViewDelegateManager: it is asked for an item's
 * view type, for the layout of that type when a holder is created, and to bind an item into a
 * holder.
 */
package com.welteria.app.ui.custom.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MultiTypeItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected List<T> mDatas;
    private ItemViewDelegateManager itemViewDelegateManager;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MultiTypeItemAdapter(List<T> datas) {
        this.mDatas = datas;
        itemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(parent, itemViewDelegateManager.getItemViewLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        itemViewDelegateManager.convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, every row falls back to RecyclerView's default view type.
        return itemViewDelegateManager.getItemDelegateCount() > 0 ?
                itemViewDelegateManager.getItemViewType(mDatas.get(position), position)
                : super.getItemViewType(position);
    }

    public void addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        itemViewDelegateManager.addItemDelegate(itemViewDelegate);
    }

    /**
     * Registers the delegate under a view type number chosen by the caller.
     */
    public void addItemViewDelegate(int viewType, ItemViewDelegate<T> itemViewDelegate) {
        itemViewDelegateManager.addItemDelegate(viewType, itemViewDelegate);
    }

    /**
     * 设置单个条目的点击事件
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * 设置单个条目的长按事件
     */
    public static interface OnItemLongClickListener {
        void onItemLongClickListener(View view, RecyclerView.ViewHolder holder, int position);
    }

}
