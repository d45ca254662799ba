/*
 * Lists the current user's waybill rows in a pull-to-refresh list, each row a fastjson JSONObject,
 * and acts as the view of LogisticsWaybillPresenterImpl. It uses the UnSettled refresh and
 * load-more requests at 20 rows per page. Each row shows its order details and a taker count, with
 * buttons that open vehicle selection or assignment for the order, resend it, or delete it after a
 * confirmation. A delete returns through delSucceed, which drops the row by order id and lowers
 * the TAB_NOSETTLED badge by one. A refresh starts when the activity is created and again whenever
 * the fragment becomes visible.
 */
package com.welteria.app.ui.logistics.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import com.welteria.app.mvp.contract.LogisticsWaybillContract;
import com.welteria.app.mvp.presenter.LogisticsWaybillPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.custom.base.BaseFragment;
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.logistics.AssignWorkActivity;
import com.welteria.app.ui.logistics.LogisticsBillActivity;
import com.welteria.app.ui.logistics.SelectVehicleActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnSettledFragment extends BaseFragment implements LogisticsWaybillContract.LogisticsWaybillView {

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built during construction with this fragment as its view. Resend, delete and the list
     * requests all go through it, and onDestroy calls its onDestroy.
     */
    private LogisticsWaybillContract.LogisticsWaybillPresenter mLogisticsWaybillPresenter = new LogisticsWaybillPresenterImpl(this);

    /**
     * Its data list holds the rows. A refresh replaces them, a load-more appends to them,
     * delSucceed removes one, and its size sets the next page.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;
    private ProgressDialogCus mProgressDialogCus;
    private BadgeView mBadgeView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BadgeView, or the cast throws ClassCastException. The badge is
        // refreshed on each pull-down and decremented after a delete.
        mBadgeView = (BadgeView) context;
    }

    @Override
    protected int getlayoutId() {
        return R.layout.ft_order;
    }

    @Override
    protected void initEventAndData(View contentView) {
        // A header and a footer with Give.BOTH let a pull-down reach onRefresh and a pull-up reach
        // onLoadmore. The listener field is already set by its own initializer.
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mSpringView.setListener(mOnFreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                // The same 1-unit #ebebeb bottom divider is used for every row.
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = 1;
                return decoration;
            }
        });
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<>(), R.layout.item_logistics_unsettled) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s", object.getString("goods_name")));
                // A goods_num_t of "0" switches the amount to goods_num_s with 方; otherwise
                // goods_num_t is shown with 吨. For example, "0" and "8" show "8方", and "2" shows
                // "2吨".
                holder.setText(R.id.tv_order_count, "0".equals(object.getString("goods_num_t"))
                        ? object.getString("goods_num_s") + "方"
                        : object.getString("goods_num_t") + "吨");
                holder.setText(R.id.tv_order_name, String.format("%s", object.getString("companyname")));
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"), object.getString("tel")));
                holder.setText(R.id.tv_order_begin, String.format("起点:%s", object.getString("start") + object.getString("starttwo") + object.getString("startthree") + object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s", object.getString("end") + object.getString("endtwo") + object.getString("endthree") + object.getString("endaddress")));
                // addtime holds seconds, and multiplying by 1000L turns it into the milliseconds
                // Date takes.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s", DateUtil.date2string9(new Date(object.getLongValue("addtime") * 1000L))));
                // This list hides the contract info view and always shows the same state label,
                // whatever the row's state field holds.
                holder.setVisibility(R.id.tv_contract_info, View.GONE);
                String name = "未成交";
                holder.setText(R.id.tv_order_state, name);
                // count is read with getIntValue, so a missing field shows 0.
                holder.setText(R.id.tv_select, String.format("%d人接活", object.getIntValue("count")));
                holder.setOnClickListener(R.id.tv_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SelectVehicleActivity.class);
                        intent.putExtra("SelectVehicleActivity_oid", object.getLongValue("orderid"));
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.tv_send, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AssignWorkActivity.class);
                        intent.setAction("AssignWorkActivity_ACTION_ASSIGN_ID");
                        intent.putExtra("AssignWorkActivity_oid", object.getLongValue("orderid"));
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.tv_rerelease, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The resend goes out at once, with no confirmation, using the user id
                        // read at click time. This click changes no rows by itself.
                        mLogisticsWaybillPresenter.resendWaybill(ApplicationEx.getAppPresenter().getUser().getId(), object.getLongValue("orderid"));
                    }
                });
                holder.setOnClickListener(R.id.iv_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion waits for the dialog's positive button; cancelling only
                        // dismisses the dialog.
                        new MessageDialogCus.Builder(getActivity())
                                .setMessage("确认删除该订单吗?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The delete request goes out before the dialog closes.
                                        // The row returns through delSucceed, which finds it
                                        // by its order id.
                                        mLogisticsWaybillPresenter.delWaybill(object.getLongValue("orderid"), object);
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    }
                });
            }
        };
        recyclerView.setAdapter(mCommonAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(getContext()).setMessage("加载中...").build();
    }

    /**
     * Left empty because loading starts from onActivityCreated and setUserVisibleHint.
     */
    @Override
    protected void lazyLoadData() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests a refresh once the activity exists. It is posted to the SpringView's queue, and
        // onFinishFreshAndLoad first ends any refresh or load in progress. The null check skips
        // this if the views are not bound yet.
        if (recyclerView != null) {
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.onFinishFreshAndLoad();
                    mSpringView.callFresh();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts the same posted refresh each time the fragment becomes visible. Hints that arrive
        // before the views are bound are skipped.
        if (isVisibleToUser && recyclerView != null) {
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.onFinishFreshAndLoad();
                    mSpringView.callFresh();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogisticsWaybillPresenter.onDestroy();
    }

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // Each pull-down also refreshes the host badge.
            mBadgeView.refresh();
            mLogisticsWaybillPresenter.refreshUnSettled(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // The page number comes from MathUtil.nextPage, given the current row count and a page
            // size of 20.
            mLogisticsWaybillPresenter.loadmoreUnSettled(ApplicationEx.getAppPresenter().getUser().getId(), MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // Replaces the contents inside the adapter's own list, so an empty result empties it.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Every list callback ends the spring animation, on success or failure, so the header or
        // footer closes.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void showMessage(String message) {
        ToastCus.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delSucceed(JSONObject deleted) {
        // Removes the row with the deleted order id, then passes -1 to the badge to match the
        // removed row.
        List<JSONObject> dataList = mCommonAdapter.getDataList();
        // Read once before the loop. Only the first matching row is removed, and the loop stops
        // right after, so it never walks the shifted indexes.
        long orderId = deleted.getLongValue("orderid");
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getLongValue("orderid") == orderId) {
                dataList.remove(i);
                break;
            }
        }
        // Notifies even when nothing matched, and the badge below still drops by one.
        mCommonAdapter.notifyDataSetChanged();
        mBadgeView.update(LogisticsBillActivity.TAB_NOSETTLED, -1);
    }

    @Override
    public void arriveSucceed(JSONObject row) {

    }

    @Override
    public void showProgress() {
        // Uses the dialog built in initEventAndData, so that method must have run first.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
