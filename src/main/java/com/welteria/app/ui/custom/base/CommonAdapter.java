/*
 * RecyclerView adapter in which every row inflates the same layout through ViewHolder.create. Each
 * row is filled by the subclass's convert with the item at its position. getDataList hands out the
 * held list itself, so callers clear or add to it and then call notifyDataSetChanged.
 */
package com.welteria.app.ui.custom.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的通用列表适配器。数据列表按引用保存，调用方修改后通知刷新。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(List<T> datas, int layoutId) {
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public List<T> getDataList() {
        return mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t, int position);
}
