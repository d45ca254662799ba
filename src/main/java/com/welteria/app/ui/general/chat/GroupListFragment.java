package com.welteria.app.ui.general.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welteria.app.R;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.ArrayList;

/**
 * 群组：我加入的群组，点击进入群聊
 */
public class GroupListFragment extends BaseFragment {

    private CommonAdapter<ECGroup> mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void init(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter<ECGroup>(new ArrayList<ECGroup>(), R.layout.item_chat_row) {
            @Override
            public void convert(ViewHolder holder, final ECGroup item, int position) {
                holder.setText(R.id.item_chat_row_name, item.getName()).setText(R.id.item_chat_row_text, item.getCount() + "人");
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CCPAppManager.startChattingAction(getActivity(), item.getName(), item.getGroupId());
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.getDataList().clear();
        mAdapter.getDataList().addAll(ECGroupManager.getMyGroups(isDiscussion()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 列出讨论组而不是群组
     */
    protected boolean isDiscussion() {
        return false;
    }
}
