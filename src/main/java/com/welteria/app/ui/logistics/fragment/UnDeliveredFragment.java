/*
 * Lists the current user's waybill rows in a pull-to-refresh list, each row a fastjson JSONObject,
 * and acts as the view of LogisticsWaybillPresenterImpl. Pulling down refreshes the host badge and
 * requests the first page. Pulling up requests the page after the rows already held, at 20 per
 * page. The presenter answers through the refresh and load-more callbacks, and all four of them
 * end the spring animation. A row in state "4" offers an arrival confirmation, which returns
 * through arriveSucceed to drop that row and lower the badge by one. The host activity must
 * implement BadgeView.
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
import com.welteria.app.ui.logistics.LogisticsBillActivity;
import com.welteria.app.ui.logistics.ShowDynamicActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnDeliveredFragment extends BaseFragment implements LogisticsWaybillContract.LogisticsWaybillView {

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built during construction with this fragment as its view, so it exists before any lifecycle
     * method runs. Every request below goes through it, and onDestroy calls its onDestroy.
     */
    private LogisticsWaybillContract.LogisticsWaybillPresenter mLogisticsWaybillPresenter = new LogisticsWaybillPresenterImpl(this);

    /**
     * Its data list is the only copy of the rows. refreshSucceed replaces its contents,
     * loadmoreSucceed appends to it, arriveSucceed removes one row, and onLoadmore reads its size
     * to choose the next page.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;
    private ProgressDialogCus mProgressDialogCus;
    /**
     * The host activity seen through the BadgeView interface, set in onAttach. A pull-down calls
     * refresh on it, and a confirmed arrival passes it -1 for the undelivered tab.
     */
    private BadgeView mBadgeView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement BadgeView, so
        // the fragment can only be attached to such a host.
        mBadgeView = (BadgeView) context;
    }

    @Override
    protected int getlayoutId() {
        return R.layout.ft_order;
    }

    @Override
    protected void initEventAndData(View contentView) {
        // A header and a footer with Give.BOTH let a pull-down reach onRefresh and a pull-up reach
        // onLoadmore. mOnFreshListener is declared lower down, but its field initializer has
        // already run by the time this method runs.
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mSpringView.setListener(mOnFreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = 1;
                return decoration;
            }
        });
        // The adapter starts with an empty list. Rows arrive only through the presenter callbacks,
        // and convert binds one row each time a holder is shown.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<>(), R.layout.item_logistics_undelivered) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s", object.getString("goods_name")));
                // When goods_num_t is the string "0", the amount is goods_num_s with 方; any other
                // value shows goods_num_t with 吨. For example, "0" and "12" give "12方", and "3"
                // gives "3吨".
                String count = "0".equals(object.getString("goods_num_t"))
                        ? object.getString("goods_num_s") + "方"
                        : object.getString("goods_num_t") + "吨";
                holder.setText(R.id.tv_order_count, count);
                // getDoubleValue gives 0 for a missing money field, and %.2f rounds to two places,
                // so 1234.5 becomes ￥1234.50元.
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"), object.getString("tel")));
                // The four start parts are joined with no separator, and the end line below is
                // built the same way from its own four fields.
                holder.setText(R.id.tv_order_begin, String.format("起点:%s", object.getString("start") + object.getString("starttwo") + object.getString("startthree") + object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s", object.getString("end") + object.getString("endtwo") + object.getString("endthree") + object.getString("endaddress")));
                // addtime holds seconds, and multiplying by 1000L turns it into the milliseconds
                // Date expects, so 1500000000 becomes 1500000000000.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s", DateUtil.date2string9(new Date(object.getLongValue("addtime") * 1000L))));
                holder.setOnClickListener(R.id.tv_contract_show, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowContractActivity.class);
                        intent.putExtra("ContractActivity_oid", object.getLongValue("orderid"));
                        intent.putExtra("ContractActivity_uid", object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });
                String name = "";
                // Maps the state code to a label. Any code outside "1" to "5" leaves name empty,
                // which blanks the state view instead of keeping a label from a recycled row.
                switch (object.getString("state")) {
                    case "1":
                        name = "未成交";
                        break;
                    case "2":
                        name = "未支付";
                        break;
                    case "3":
                        name = "未送达";
                        break;
                    case "4":
                        name = "已送达";
                        break;
                    case "5":
                        name = "已结算";
                        break;
                }
                holder.setText(R.id.tv_order_state, name);
                // Only state "4" shows the arrival button. INVISIBLE still reserves its space, so
                // the row layout does not shift between states.
                holder.getView(R.id.tv_delivery).setVisibility("4".equals(object.getString("state")) ? View.VISIBLE : View.INVISIBLE);
                holder.setOnClickListener(R.id.tv_location, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowDynamicActivity.class);
                        intent.putExtra("ShowDynamicActivity_oid", object.getLongValue("orderid"));
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.tv_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MessageDialogCus.Builder(getContext())
                                .setMessage("是否确认货物运达，确认后运费将转入司机钱包")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog closes before the request is sent. The row
                                        // comes back in arriveSucceed to choose the row to remove.
                                        dialog.dismiss();
                                        // The user id is read from the app-wide presenter at click
                                        // time. The row itself is passed along so that
                                        // arriveSucceed can match it by order id.
                                        mLogisticsWaybillPresenter.arriveWaybill(ApplicationEx.getAppPresenter().getUser().getId(), object.getLongValue("orderid"), object);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    }
                });

                // TextUtils.isEmpty treats null and "" alike, and either case shows 暂无 in place of
                // the address.
                String address = object.getString("address");
                // Driver
                holder.setText(R.id.tv_driver_name, object.getString("nickname"))
                        .setVisibility(R.id.iv_driver_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE)
                        .setText(R.id.tv_driver_city, String.format("地点：%s", TextUtils.isEmpty(address) ? "暂无" : address))
                        .setText(R.id.tv_driver_phone, String.format("电话：%s", object.getString("phone")))
                        .setText(R.id.tv_driver_license, String.format("车牌：%s", object.getString("car_number")));

                // One listener serves the three contact buttons and picks its action from the
                // clicked view's id. Context, name and phone are captured when the row is bound.
                View.OnClickListener listener = new View.OnClickListener() {
                    Context context = getContext();
                    String name = object.getString("nickname");
                    String phone = object.getString("phone");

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
                            default:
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

        // Built once here and reused by showProgress and hideProgress, so those two depend on this
        // method having run.
        mProgressDialogCus = new ProgressDialogCus.Builder(getContext()).setMessage("加载中...").build();
    }

    @Override
    protected void lazyLoadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null until the views are bound, so a hint that arrives earlier is
        // skipped. The post defers the work to the SpringView's queue, and ending any running
        // refresh or load first lets callFresh start a new pull-down that reaches onRefresh.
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
            // Each pull-down refreshes the host badge along with the list.
            mBadgeView.refresh();
            mLogisticsWaybillPresenter.refreshUnDelivered(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // The page number comes from MathUtil.nextPage, given the count of rows already held
            // and a page size of 20, so it follows the list as the list grows.
            mLogisticsWaybillPresenter.loadmoreUnDelivered(ApplicationEx.getAppPresenter().getUser().getId(), MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // Clears and refills the adapter's own list instead of swapping it out. An empty result
        // leaves the list empty.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Each of the four list callbacks ends the spring animation, on success or failure alike,
        // so the header or footer closes.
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
    public void delSucceed(JSONObject row) {

    }

    @Override
    public void arriveSucceed(JSONObject row) {
        // Removes the row with the confirmed order id, then passes -1 to the badge to match the
        // removed row.
        List<JSONObject> list = mCommonAdapter.getDataList();
        // Only the first row with a matching order id is removed, and the loop stops there because
        // the indexes shift after a remove.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLongValue("orderid") == row.getLongValue("orderid")) {
                list.remove(i);
                mCommonAdapter.notifyDataSetChanged();
                break;
            }
        }
        // This runs even when no row matched the order id.
        mBadgeView.update(LogisticsBillActivity.TAB_UNDELIVERED, -1);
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
