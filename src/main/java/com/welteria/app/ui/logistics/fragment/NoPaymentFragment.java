/*
 * Lists the logged-in user's unpaid waybills with pull-down refresh and pull-up paging, and lets
 * the user start payment for a row. SpringView gestures ask the presenter for data. Its
 * LogisticsWaybillView callbacks replace or extend the adapter's list and stop the spinner.
 * Tapping pay opens the payment screen for a result, and a successful return reloads the list. The
 * host activity must implement BadgeView, whose badge is reloaded on each pull-down.
 */
package com.welteria.app.ui.logistics.fragment;

import android.content.Context;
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
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.custom.base.BaseFragment;
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.general.ShowContractActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.logistics.BillPayActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoPaymentFragment extends BaseFragment implements LogisticsWaybillContract.LogisticsWaybillView {
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ProgressDialogCus mProgressDialogCus;
    private CommonAdapter<JSONObject> mCommonAdapter;
    private LogisticsWaybillContract.LogisticsWaybillPresenter mLogisticsWaybillPresenter = new LogisticsWaybillPresenterImpl(this);
    private BadgeView mBadgeView;
    /**
     * This code is passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY = 1;
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            /*未支付角标刷新*/
            mBadgeView.refresh();

            // The badge refreshes before the list request. The request uses the current user's id
            // and answers through refreshSucceed or refreshFailure.
            mLogisticsWaybillPresenter.refreshNoPayment(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // MathUtil derives the next page from the number of rows already loaded and a page
            // size of 20. Results are appended in loadmoreSucceed.
            mLogisticsWaybillPresenter.loadmoreNoPayment(ApplicationEx.getAppPresenter().getUser().getId(), MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement BadgeView, this cast throws ClassCastException.
        // onRefresh calls mBadgeView without checking it.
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
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        // The same listener serves pull-down refresh and pull-up load-more, since the header and
        // footer are both enabled.
        mSpringView.setListener(mOnFreshListener);
        //适配器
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

        // Rows are bound from the raw JSONObjects the presenter supplies.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_logistics_nopayment) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s", object.getString("goods_name")));
                String count;
                // A tonnage of "0" switches to the volume field. For example, goods_num_t "0" with
                // goods_num_s "8" shows "8方", and goods_num_t "2" shows "2吨".
                if ("0".equals(object.getString("goods_num_t"))) {
                    count = object.getString("goods_num_s") + "方";
                } else {
                    count = object.getString("goods_num_t") + "吨";
                }
                holder.setText(R.id.tv_order_count, count);
                // The money is always shown with two decimals, so 30 shows "￥30.00元".
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"), object.getString("tel")));
                // The region parts and the detail address are joined with no separator between
                // them.
                holder.setText(R.id.tv_order_begin, String.format("起点:%s", object.getString("start") + object.getString("starttwo") + object.getString("startthree") + object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s", object.getString("end") + object.getString("endtwo") + object.getString("endthree") + object.getString("endaddress")));
                // addtime holds seconds and is multiplied by 1000 to get the milliseconds Date
                // needs.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s", DateUtil.date2string9(new Date(object.getLongValue("addtime") * 1000))));

                holder.setOnClickListener(R.id.tv_contract_show, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowContractActivity.class);
                        intent.putExtra("ContractActivity_oid", object.getLongValue("orderid"));
                        intent.putExtra("ContractActivity_uid", object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });

                String city = object.getString("address");

                // The verified icon appears only when certification equals the success code. An
                // empty or null address is shown as 暂无.
                holder.setText(R.id.tv_driver_name, object.getString("nickname"))
                        .setVisibility(R.id.iv_driver_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE)
                        .setText(R.id.tv_driver_city, String.format("地点：%s", TextUtils.isEmpty(city) ? "暂无" : city))
                        .setText(R.id.tv_driver_phone, String.format("电话：%s", object.getString("phone")))
                        .setText(R.id.tv_driver_license, String.format("车牌：%s", object.getString("car_number")));

                // Every row here is labelled unpaid, whatever its state field holds.
                String state = "未支付";
                holder.setText(R.id.tv_order_state, state);

                holder.setOnClickListener(R.id.tv_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BillPayActivity.class);
                        intent.putExtra("BillPayActivity_oid", object.getLongValue("orderid"));
                        // The fragment's own startActivityForResult is used, so the result comes
                        // back to this fragment's onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_PAY);
                    }
                });


                // The nickname and phone are captured at bind time and shared by the free-call,
                // phone-call and chat buttons, which are told apart by view id.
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
        // Before the views are bound, recyclerView is null and the refresh is skipped.
        if (isVisibleToUser && recyclerView != null) {
            // The refresh is posted so it runs after the SpringView's pending layout work. Unlike
            // the delivered list, no earlier refresh is ended first.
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
        // -1 is Activity.RESULT_OK. A cancelled or failed payment leaves the list as it is.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_PAY:
                    // After a successful payment the whole list is fetched again rather than
                    // edited locally.
                    mSpringView.post(new Runnable() {
                        @Override
                        public void run() {
                            mSpringView.callFresh();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogisticsWaybillPresenter.onDestroy();
    }


    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces the adapter's rows completely.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // The current rows stay on failure, and only the spinner is stopped.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Load-more results are appended to the rows already held.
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

    /**
     * No row in this list sends a delete or arrival request, so these callbacks have nothing to
     * update.
     */
    @Override
    public void delSucceed(JSONObject row) {
    }

    @Override
    public void arriveSucceed(JSONObject row) {
    }

    @Override
    public void showProgress() {
        // This relies on initEventAndData having built the dialog before the presenter shows
        // progress.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
