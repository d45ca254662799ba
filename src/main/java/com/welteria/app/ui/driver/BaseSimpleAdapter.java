/*
 * ListView adapter that inflates a row only when no recycled view is offered. For a new row it
 * creates a BaseHolder with getHolder, lets the holder find its views, and keeps the holder in the
 * row's tag. Every getView call then passes the item and position to the holder through bindData.
 */
package com.welteria.app.ui.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器：每行一个 BaseHolder，保存在行视图的 tag 中
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list = new ArrayList<>();

    public BaseSimpleAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        // Keeps the caller's list by reference in place of the previous one.
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place without notifying, so callers must refresh the list view
     * themselves.
     */
    public List<T> clearList() {
        list.clear();
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, getLayoutResource(), null);
            holder = getHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set when the row was inflated.
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.bindData(list.get(position), position);
        return convertView;
    }

    protected abstract BaseHolder<T> getHolder();

    protected abstract int getLayoutResource();
}
