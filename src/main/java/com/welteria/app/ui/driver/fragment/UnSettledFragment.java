/*
 * Shows the driver's orders in a pull-to-refresh list, where each row carries a selected or
 * unselected label and, when the order is flagged, a button that opens a contract screen. Pull
 * gestures go to mOnFreshListener, which asks the presenter to refresh or page the list for the
 * current user. The WaybillView callbacks then rewrite the adapter's list and release the spring.
 * An initial refresh is posted once the activity is created, and another each time the fragment
 * becomes visible. When the contract screen returns RESULT_OK, the matching order is removed from
 * the list locally.
 */
package com.welteria.app.ui.driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.mvp.contract.WaybillContract;
import com.welteria.app.mvp.presenter.WaybillPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.BaseFragment;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.driver.activity.ContractActivity;
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 描述: 未结算
 */
public class UnSettledFragment extends BaseFragment implements WaybillContract.WaybillView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    private CommonAdapter<JSONObject> mCommonAdapter;
    /**
     * Created with this fragment as its view; every result comes back through the WaybillView
     * callbacks below.
     */
    private WaybillContract.WaybillPresenter mWaybillPresenter = new WaybillPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;
    private BadgeView mBadgeView;

    /**
     * Request code used to send the contract screen and match its result in onActivityResult.
     */
    private final static int REQUEST_CODE_CONTRACT = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BadgeView, or this cast throws ClassCastException.
        mBadgeView = (BadgeView) context;
    }

    @Override
    protected int getlayoutId() {
        return R.layout.ft_order;
    }

    @Override
    protected void initEventAndData(View contentView) {
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mSpringView.setListener(mOnFreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row gets a bottom divider of 1 drawn in #ebebeb.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = 1;
                return decoration;
            }
        });
        // The list starts empty; it is filled only by the presenter callbacks and trimmed in
        // onActivityResult.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_unsettled) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {

                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s", object.getString("goods_name")));
                // A ton count of "0" switches to the other quantity: "0" and "8" gives "8方", while
                // "3" gives "3吨".
                String t = "0".equals(object.getString("goods_num_t")) ? object.getString("goods_num_s") + "方" : object.getString("goods_num_t") + "吨";
                holder.setText(R.id.tv_order_count, t);
                holder.setText(R.id.tv_order_name, String.format("%s", object.getString("companyname")));
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"), object.getString("tel")));
                // Address parts are joined directly, and a missing part is printed as "null".
                holder.setText(R.id.tv_order_begin, String.format("起点:%s", object.getString("start") + object.getString("starttwo") + object.getString("startthree") + object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s", object.getString("end") + object.getString("endtwo") + object.getString("endthree") + object.getString("endaddress")));
                // addtime is in seconds, so it is multiplied by 1000 to get the milliseconds Date
                // expects.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s", DateUtil.date2string9(new Date(object.getLongValue("addtime") * 1000))));

                // The contract-info view from the shared row layout is hidden on every row.
                holder.setVisibility(R.id.tv_contract_info, View.GONE);

                // getIntValue gives 0 for a missing key, so a row without is_tag takes the else
                // branch and shows "已选中" in orange.
                if (object.getIntValue("is_tag") == 1) {
                    holder.setText(R.id.tv_order_state, "未选中").setTextColor(R.id.tv_order_state, Color.parseColor("#999999"));
                } else {
                    holder.setText(R.id.tv_order_state, "已选中").setTextColor(R.id.tv_order_state, Color.parseColor("#fa912b"));
                }

                // Visibility is set in both branches because holders are reused; a hidden button
                // must be made visible again for a flagged row.
                if (object.getIntValue("is_pact") == 0) {
                    holder.setVisibility(R.id.tv_contract, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_contract, View.VISIBLE);
                    holder.setOnClickListener(R.id.tv_contract, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ContractActivity.class);
                            intent.putExtra("ContractActivity_oid", object.getLongValue("orderid"));
                            // The result returns to onActivityResult under REQUEST_CODE_CONTRACT.
                            startActivityForResult(intent, REQUEST_CODE_CONTRACT);
                        }
                    });
                }

                // One listener handles the free-call, phone and chat buttons by view id, using the
                // contact captured when the row was bound.
                View.OnClickListener listener = new View.OnClickListener() {

                    private Context context = getContext();
                    private String name = object.getString("contact");
                    private String phone = object.getString("tel");

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.free_call:
                                CCPAppManager.callVoIPAction(context, name, phone);
                                break;
                            case R.id.general_call:
                                IntentUtil.callPhone(context, phone);
                                break;
                            case R.id.chat:
                                CCPAppManager.startChattingAction(context, name, phone);
                                break;
                        }
                    }
                };

                holder.setOnClickListener(R.id.free_call, listener);
                holder.setOnClickListener(R.id.general_call, listener);
                holder.setOnClickListener(R.id.chat, listener);
            }
        };
        recyclerView.setAdapter(mCommonAdapter);

        // show and hide rely on this dialog, so they require initEventAndData to have run.
        mProgressDialogCus = new ProgressDialogCus.Builder(getContext()).setMessage("加载中...").build();
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts the first refresh once the activity exists and the views are bound;
        // setUserVisibleHint may post another one.
        if (recyclerView != null) {
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.callFresh();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CONTRACT:
                // With RESULT_OK, data must be non-null; a missing id reads as 0.
                long oid = data.getLongExtra("ContractActivity_oid", 0);
                // Removing through the iterator avoids ConcurrentModificationException, and every
                // row with a matching orderid is dropped. For example, oid 1024 removes all rows
                // with orderid 1024.
                Iterator<JSONObject> iterator = mCommonAdapter.getDataList().iterator();
                while (iterator.hasNext()) {
                    if (oid == iterator.next().getLongValue("orderid")) {
                        iterator.remove();
                    }
                }
                mCommonAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The views are bound only after creation, so an early hint is ignored. A visible fragment
        // posts a fresh refresh on each show.
        if (isVisibleToUser && recyclerView != null) {
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.callFresh();
                }
            });
        }
    }

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // A pull-down also refreshes the host's badge.
            mBadgeView.refresh();
            mWaybillPresenter.refreshUnSettled(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // The next page is derived from the rows already loaded, using a page size of 20.
            mWaybillPresenter.loadmoreUnSettled(ApplicationEx.getAppPresenter().getUser().getId(), MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces all rows before releasing the spring.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        // Errors are toasted, and the spring is still released so the header closes.
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Load-more appends after the existing rows.
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        // The footer is closed even when the load fails.
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void showMessage(String message) {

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
