/*
 * Searches chat groups by name and lists the matches. Each search clears the adapter's list and
 * refills it from ECGroupManager. Tapping a result joins that group, then opens its chat.
 */
package com.welteria.app.ui.general.chat.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.chat.util.ToastUtil;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.ArrayList;

/**
 * 查找群组：按名称查找，点击加入并进入群聊
 */
public class BaseSearch extends BaseActivity {

    /**
     * Search text field, read each time the submit button is pressed.
     */
    private EditText mKeyword;
    /**
     * Owns the result list that each search clears and refills.
     */
    private CommonAdapter<ECGroup> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle("查找群组");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mKeyword = (EditText) findViewById(R.id.activity_base_search_keyword);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_base_search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list, so nothing is shown until the first search.
        mAdapter = new CommonAdapter<ECGroup>(new ArrayList<ECGroup>(), R.layout.item_chat_row) {
            @Override
            public void convert(ViewHolder holder, final ECGroup item, int position) {
                // Rows use the same layout and text as the group list: the name and the member
                // count.
                holder.setText(R.id.item_chat_row_name, item.getName()).setText(R.id.item_chat_row_text, item.getCount() + "人");
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins first, then opens the chat; the result of joinGroup is not checked
                        // before the chat opens.
                        ECGroupManager.joinGroup(item.getGroupId());
                        CCPAppManager.startChattingAction(BaseSearch.this, item.getName(), item.getGroupId());
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_base_search_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared and refilled in place, so the adapter keeps the same list
                // object, and notifyDataSetChanged redraws every row.
                mAdapter.getDataList().clear();
                // The keyword is trimmed, so surrounding spaces do not change the search.
                mAdapter.getDataList().addAll(ECGroupManager.searchGroups(mKeyword.getText().toString().trim()));
                mAdapter.notifyDataSetChanged();
                // After the refill, zero items means no group matched, and a toast says so.
                if (mAdapter.getItemCount() == 0) {
                    ToastUtil.sToastShort(BaseSearch.this, "没有找到群组");
                }
            }
        });
    }
}
