/*
 * Base for the chat tabs. init builds a vertical RecyclerView with one row layout. onResume
 * replaces the adapter's list with a fresh getItems result, so the list is reloaded each time the
 * tab resumes. Subclasses fill each row through convert, which does not receive the position.
 */
package com.welteria.app.ui.general.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welteria.app.R;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页签中的列表，每次显示时重新读取
 */
public abstract class ChatListFragment<T> extends BaseFragment {

    private CommonAdapter<T> mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void init(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list starts empty, so rows appear only after the first onResume.
        mAdapter = new CommonAdapter<T>(new ArrayList<T>(), R.layout.item_chat_row) {
            @Override
            public void convert(ViewHolder holder, T item, int position) {
                ChatListFragment.this.convert(holder, item);
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears and refills the adapter's own list in place, since CommonAdapter keeps that
        // reference. init must have run first.
        mAdapter.getDataList().clear();
        mAdapter.getDataList().addAll(getItems());
        mAdapter.notifyDataSetChanged();
    }

    protected abstract List<T> getItems();

    protected abstract void convert(ViewHolder holder, T item);
}
