/*
 * Shows the logged-in user's delivered waybills in a list that refreshes on pull-down and pages on
 * pull-up, and keeps the host's delivered-tab badge in step. SpringView gestures ask the presenter
 * for data. The presenter answers through the LogisticsWaybillView callbacks, which replace or
 * extend the adapter's list and then stop the spinner. Each row shows order, goods, route and
 * driver fields, with buttons for the contract, the costs, deletion and contacting the driver.
 * Opening an order's costs or deleting it lowers the badge by one, and mBadgeCleared limits that
 * to once per order id.
 */
package com.welteria.app.ui.logistics.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.data.config.TypeCode;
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
import com.welteria.app.ui.general.ShowContractActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.logistics.CostDetailsActivity;
import com.welteria.app.ui.logistics.LogisticsBillActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeliveredFragment extends BaseFragment implements LogisticsWaybillContract.LogisticsWaybillView {
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ProgressDialogCus mProgressDialogCus;
    private CommonAdapter<JSONObject> mCommonAdapter;
    private BadgeView mBadgeView;
    /**
     * Order ids whose badge count has already been taken off. Set.add returns false for a repeat,
     * so opening an order's costs and then deleting it lowers the badge only once. The set lives
     * as long as the fragment and is not emptied on refresh.
     */
    private final Set<Long> mBadgeCleared = new HashSet<>();
    /**
     * The presenter's callbacks use mCommonAdapter, mSpringView and mProgressDialogCus. Requests
     * must therefore start only after initEventAndData has set these up, which holds for the
     * SpringView gestures wired there.
     */
    private LogisticsWaybillContract.LogisticsWaybillPresenter mLogisticsWaybillPresenter = new LogisticsWaybillPresenterImpl(this);
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            /*发货角标刷新*/
            mBadgeView.refresh();
            // The badge is reloaded together with the list. The list request uses the current
            // user's id and answers through refreshSucceed or refreshFailure.
            mLogisticsWaybillPresenter.refreshDelivered(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // MathUtil works out the next page from how many rows the adapter holds and a page
            // size of 20. Rows removed in delSucceed lower that count. The result is appended in
            // loadmoreSucceed.
            mLogisticsWaybillPresenter.loadmoreDelivered(ApplicationEx.getAppPresenter().getUser().getId(), MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BadgeView, or this cast throws ClassCastException. The
        // refresh listener and row clicks call mBadgeView without a null check, so they rely on
        // this having run.
        mBadgeView = (BadgeView) context;
    }

    @Override
    protected int getlayoutId() {
        return R.layout.ft_order;
    }

    @Override
    protected void initEventAndData(View view) {
        //下拉刷新
        mSpringView.setType(SpringView.Type.FOLLOW);
        // BOTH is set because the listener handles both gestures: pull-down refresh through the
        // header and pull-up load-more through the footer.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mSpringView.setListener(mOnFreshListener);
        //适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each position gets the same 1-unit bottom offset painted #ebebeb, which acts as a row
        // divider.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = 1;
                return decoration;
            }
        });

        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_logistics_delivered) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                // convert runs for every bound row and reads all fields straight from the row's
                // JSONObject.
                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s", object.getString("goods_name")));
                String count;
                // A tonnage of "0" means the load is given by volume. For example, goods_num_t "0"
                // with goods_num_s "12" shows "12方", and goods_num_t "3.5" shows "3.5吨".
                if ("0".equals(object.getString("goods_num_t"))) {
                    count = object.getString("goods_num_s") + "方";
                } else {
                    count = object.getString("goods_num_t") + "吨";
                }
                holder.setText(R.id.tv_order_count, count);
                // The money is always shown with two decimals, so 12.5 becomes "￥12.50元".
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"), object.getString("tel")));
                // The region parts and the detail address are joined with no separator, e.g. "A" +
                // "B" + "C" + "D" shows "起点:ABCD". The end address is built the same way.
                holder.setText(R.id.tv_order_begin, String.format("起点:%s", object.getString("start") + object.getString("starttwo") + object.getString("startthree") + object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s", object.getString("end") + object.getString("endtwo") + object.getString("endthree") + object.getString("endaddress")));
                // addtime is in seconds, and Date expects milliseconds, hence the ×1000.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s", DateUtil.date2string9(new Date(object.getLongValue("addtime") * 1000))));

                holder.setOnClickListener(R.id.tv_contract_show, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowContractActivity.class);
                        // The order id and client id go to the contract screen as longs.
                        // fastjson's getLongValue gives 0 for a missing field.
                        intent.putExtra("ContractActivity_oid", object.getLongValue("orderid"));
                        intent.putExtra("ContractActivity_uid", object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });

                String city = object.getString("address");

                // The chained setters return the holder. The verified icon shows only on an exact
                // match with the success code, and an empty or null address shows 暂无.
                holder.setText(R.id.tv_driver_name, object.getString("nickname"))
                        .setVisibility(R.id.iv_driver_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE)
                        .setText(R.id.tv_driver_city, String.format("地点：%s", TextUtils.isEmpty(city) ? "暂无" : city))
                        .setText(R.id.tv_driver_phone, String.format("电话：%s", object.getString("phone")))
                        .setText(R.id.tv_driver_license, String.format("车牌：%s", object.getString("car_number")));

                String state = "";
                // Codes 4 and 5 both read 已送达. Any other code leaves the label blank.
                switch (object.getString("state")) {
                    case "1":
                        state = "未成交";
                        break;
                    case "2":
                        state = "未支付";
                        break;
                    case "3":
                        state = "未送达";
                        break;
                    case "4":
                        state = "已送达";
                        break;
                    case "5":
                        state = "已送达";
                        break;
                }
                holder.setText(R.id.tv_order_state, state);

                holder.setOnClickListener(R.id.tv_cost, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CostDetailsActivity.class);
                        intent.putExtra("CostDetailsActivity_oid", object.getLongValue("orderid"));
                        startActivity(intent);
                        /*已送达消除角标*/
                        if (mBadgeCleared.add(object.getLongValue("orderid"))) {
                            mBadgeView.update(LogisticsBillActivity.TAB_DELIVERED, -1);
                        }
                    }
                });

                //删除
                holder.setOnClickListener(R.id.iv_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the user confirms in the dialog. Cancel only
                        // closes it.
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
                                        // The row goes through the presenter and comes back
                                        // to delSucceed, which removes it.
                                        mLogisticsWaybillPresenter.delWaybill(object.getLongValue("orderid"), object);
                                        dialog.dismiss();
                                    }
                                })
                                .build().show();
                    }
                });

                // One listener serves the three contact buttons. It captures the context, nickname
                // and phone when the row is bound, so later taps use those values.
                View.OnClickListener listener = new View.OnClickListener() {
                    Context context = getContext();
                    String name = object.getString("nickname");
                    String phone = object.getString("phone");

                    @Override
                    public void onClick(View v) {
                        // It dispatches on the tapped view's id. Any other id does nothing.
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
        mProgressDialogCus = new ProgressDialogCus.Builder(getContext()).setMessage("加载中...").build();
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the views are bound, so recyclerView is null then
        // and no refresh is attempted. In that case the first load waits for a later visible hint.
        if (isVisibleToUser && recyclerView != null) {
            // Posting runs the refresh after the SpringView's pending layout work.
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    // Any refresh or load still shown is ended first, then a fresh pull-down is
                    // started programmatically.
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

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh result replaces the whole list rather than merging with it.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // On failure the rows already shown stay, and only the spinner is stopped.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Load-more results are appended after the rows already held.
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
    public void delSucceed(JSONObject removed) {
        // List.remove drops the first entry equal to the row the presenter hands back.
        mCommonAdapter.getDataList().remove(removed);
        // The 已送达 badge (slot 3) drops by one for each deleted order not already cleared.
        mCommonAdapter.notifyDataSetChanged();
        /*删除发货完成角标*/
        if (mBadgeCleared.add(removed.getLongValue("orderid"))) {
            mBadgeView.update(LogisticsBillActivity.TAB_DELIVERED, -1);
        }
    }

    @Override
    public void arriveSucceed(JSONObject row) {
    }

    @Override
    public void showProgress() {
        // The dialog is built at the end of initEventAndData. A call before then would find it
        // null.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
