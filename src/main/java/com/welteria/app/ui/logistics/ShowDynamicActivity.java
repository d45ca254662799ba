/*
 * Shows an order's location log as a vertical timeline. The order id comes from the launching
 * intent, the presenter is asked for the log in onCreate, and each returned JSON record becomes
 * one row with a time and an address. The presenter reports back through showProgress,
 * hideProgress, querySucceed or queryFailure.
 */
package com.welteria.app.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.ShowDynamicContract;
import com.welteria.app.mvp.presenter.ShowDynamicPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 物流链轨迹展示
 */
public class ShowDynamicActivity extends BaseActivity implements ShowDynamicContract.ShowDynamicView {

    /**
     * Intent extra key for the order id; callers must store a long under it, since onInitData
     * reads it with getLongExtra.
     */
    public static final String PARAM_OID = "ShowDynamicActivity_oid";

    private RecyclerView rvListView;
    private ProgressDialogCus mProgressDialogCus;

    private CommonAdapter<JSONObject> mCommonAdapter;
    private ShowDynamicContract.ShowDynamicPresenter mShowDynamicPresenter;
    private long mOID;

    public ShowDynamicActivity() {
        // The presenter is built in the constructor, before any lifecycle method, so it already
        // exists when onCreate asks it for data.
        mShowDynamicPresenter = new ShowDynamicPresenterImpl(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_dynamic);

        // Passes whatever mOID holds at this moment; it is 0 unless onInitData has already stored
        // the intent value.
        mShowDynamicPresenter.queryLocationLog(mOID);
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        Intent intent = getIntent();
        mOID = intent.getLongExtra(PARAM_OID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        rvListView = (RecyclerView) findViewById(R.id.rv_listview);
        rvListView.setLayoutManager(new LinearLayoutManager(this));
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_dynamic) {

            @Override
            public void convert(ViewHolder holder, JSONObject jsonObject, int position) {
                // getLong gives null when "time" is absent, so the Long is checked before
                // unboxing. Seconds become milliseconds: 1000 becomes 1000000 ms. A missing time
                // shows as the epoch.
                Long value = jsonObject.getLong("time");
                long time = value == null ? 0 : value * 1000;
                holder.setText(R.id.tv_time, DateUtil.date2string(new Date(time)));
                holder.setText(R.id.tv_addr, jsonObject.getString("address"));

                // Timeline styling: the first row gets the enabled indicator and no upper
                // connector, the last row no lower connector, and middle rows both connectors.
                // With three records, positions 0, 1 and 2 take the three branches in turn.
                if (position == 0) {
                    holder.getView(R.id.iv_indicator).setEnabled(true);
                    holder.setVisibility(R.id.v_top, View.GONE);
                    holder.setVisibility(R.id.v_bottom, View.VISIBLE);
                } else if (position == mCommonAdapter.getDataList().size() - 1) {
                    holder.getView(R.id.iv_indicator).setEnabled(false);
                    holder.setVisibility(R.id.v_top, View.VISIBLE);
                    holder.setVisibility(R.id.v_bottom, View.GONE);
                } else {
                    holder.getView(R.id.iv_indicator).setEnabled(false);
                    holder.setVisibility(R.id.v_top, View.VISIBLE);
                    holder.setVisibility(R.id.v_bottom, View.VISIBLE);
                }

                // A single record takes only the first branch, which leaves its lower connector
                // showing, so the connector is hidden here.
                if (mCommonAdapter.getDataList().size() == 1)
                    holder.setVisibility(R.id.v_bottom, View.GONE);
            }
        };
        rvListView.setAdapter(mCommonAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void querySucceed(List<JSONObject> jsonObjects) {
        // Replaces rather than appends, so a repeated query never duplicates rows. The adapter's
        // own list is changed in place, which is why the adapter is notified afterwards.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
