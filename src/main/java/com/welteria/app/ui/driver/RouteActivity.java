/*
 * Lists the driver's saved routes with start, end, loading time and comma-separated labels, all
 * kept in the adapter's own data list. onCreate and every RESULT_OK from the route editor ask the
 * presenter for the user's routes, and querySucceed replaces the list and toggles the empty view.
 * Tapping a route opens RouteEditActivity in edit mode with its path_id, while the new-route
 * button opens it blank, but only while fewer than three routes are loaded.
 */
package com.welteria.app.ui.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.RouteContract;
import com.welteria.app.mvp.presenter.RoutePresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RouteActivity extends BaseActivity implements RouteContract.RouteView {

    /**
     * One request code covers both new and edited routes, since both only need the list reloaded.
     */
    private static final int REQUEST_CODE_EDIT = 1;

    @BindView(R.id.activity_route_listview)
    RecyclerView activityRouteListview;
    private RouteContract.RoutePresenter mRoutePresenter = new RoutePresenterImpl(this);
    private Unbinder mUnbinder;
    private ProgressDialogCus mProgressDialogCus;
    private CommonAdapter<JSONObject> mCommonAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        mRoutePresenter.queryRoute(ApplicationEx.getAppPresenter().getUser().getId());
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        activityRouteListview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter owns this list; querySucceed refills it and onViewClicked counts it through
        // getDataList.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.activity_route_listview_item) {
            @Override
            public void convert(ViewHolder holder, final JSONObject jsonObject, int position) {
                holder.setText(R.id.activity_route_listview_item_index, String.format("%d.", position + 1));
                holder.setText(R.id.tv_begin, jsonObject.getString("start"));
                holder.setText(R.id.tv_end, jsonObject.getString("end"));
                holder.setText(R.id.activity_route_listview_item_loadtime, String.format("装车时间：%s", jsonObject.getString("time")));
                String mark = jsonObject.getString("mark");
                ViewGroup viewGroup = holder.getView(R.id.activity_route_listview_item_lables);
                // Row views are reused, so old labels are removed first or they would pile up
                // across binds.
                viewGroup.removeAllViews();
                if (!TextUtils.isEmpty(mark)) {
                    // One LayoutParams object is shared by every label in this row.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Empty pieces are skipped, so "cold,,fast," yields two labels, "cold" and
                    // "fast"; String.split also drops the trailing empty piece.
                    String[] marks = mark.split(",");
                    for (String m : marks) {
                        if (!TextUtils.isEmpty(m)) {
                            TextView lable = (TextView) View.inflate(viewGroup.getContext(), R.layout.fragment_main_center_driver_route_item_lable, null);
                            lable.setText(m);
                            viewGroup.addView(lable, lp);
                        }
                    }
                }
                holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RouteActivity.this, RouteEditActivity.class);
                        // The action string together with path_id tells the editor to load an
                        // existing route instead of starting a new one.
                        intent.setAction("RouteEditActivity_edit");
                        intent.putExtra("RouteEditActivity_pid", jsonObject.getLongValue("path_id"));
                        startActivityForResult(intent, REQUEST_CODE_EDIT);
                    }
                });
            }
        };
        activityRouteListview.setAdapter(mCommonAdapter);
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT: //更新线路列表
                    mRoutePresenter.queryRoute(ApplicationEx.getAppPresenter().getUser().getId());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mRoutePresenter.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.activity_route_newline_tv)
    public void onViewClicked() {
        // The cap counts only the routes loaded so far, so before the first query returns the list
        // is empty and a new route is allowed.
        if (mCommonAdapter.getDataList().size() >= 3) {
            ToastCus.makeText(this, "请删除或编辑现有路线", Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(new Intent(this, RouteEditActivity.class), REQUEST_CODE_EDIT);
        }
    }

    @Override
    public void querySucceed(List<JSONObject> jsonObjects) {
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // The empty view follows the new list: it shows for an empty result and hides otherwise.
        findViewById(R.id.activity_route_empty).setVisibility(jsonObjects.isEmpty() ? View.VISIBLE : View.GONE);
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
