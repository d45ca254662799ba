/*
 * Lists orders awaiting payment as a paged pull-to-refresh list inside the order tabs. A pull-down
 * refreshes the host's badges and reloads the first page through the waybill presenter. A pull-up
 * asks for the next page, derived from the current row count and a page size of 20. The
 * presenter's success callbacks replace or append the adapter's rows, and every result callback
 * stops the SpringView's refresh state. Each row shows order fields from a JSON object, a fixed
 * state label, a contract link and three contact actions. Becoming the visible tab triggers a
 * fresh refresh.
 */
package com.welteria.app.ui.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.general.ShowContractActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoPaymentFragment extends BaseFragment implements WaybillContract.WaybillView {

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Cast from the host context in onAttach. A host that does not implement BadgeView makes the
     * attach throw.
     */
    private BadgeView mBadgeView;

    /**
     * Built with this fragment as its view. refreshSucceed, loadmoreSucceed and the failure
     * methods are the WaybillView callbacks.
     */
    private WaybillContract.WaybillPresenter mWaybillPresenter= new WaybillPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;

    private CommonAdapter<JSONObject> mCommonAdapter;

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // Badges are re-queried with every refresh, so the tab counts follow the list.
            mBadgeView.refresh();
            mWaybillPresenter.refreshNoPayment(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // The page number comes from MathUtil.nextPage, given the rows already shown and a
            // page size of 20.
            mWaybillPresenter.loadmoreNoPayment(ApplicationEx.getAppPresenter().getUser().getId(),MathUtil.nextPage(mCommonAdapter.getDataList().size(),20));

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBadgeView = (BadgeView) context;
    }

    @Override
    protected int getlayoutId() {
        return R.layout.ft_order;
    }


    @Override
    protected void initEventAndData(View view) {
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        // With both a header and a footer, a pull-down calls onRefresh and a pull-up calls
        // onLoadmore.
        mSpringView.setListener(mOnFreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row gets the same one-unit bottom divider in light gray.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor=Color.parseColor("#ebebeb");
                decoration.bottom=1;
                return decoration;
            }
        });
        // The adapter starts with an empty list. The callbacks below change rows through
        // getDataList and then notify.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_nopayment) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s",object.getString("goods_name")));
                // When goods_num_t is exactly "0", the count shows goods_num_s with 方; otherwise
                // goods_num_t with 吨. For example, "0" and "8" give "8方".
                holder.setText(R.id.tv_order_count, "0".equals(object.getString("goods_num_t"))?object.getString("goods_num_s")+"方":object.getString("goods_num_t")+"吨");
                holder.setText(R.id.tv_order_name, String.format("%s",object.getString("companyname")));
                // getDoubleValue feeds a two-decimal format, so 99 shows as ￥99.00元.
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"),object.getString("tel")));

                holder.setText(R.id.tv_order_begin, String.format("起点:%s",object.getString("start")+object.getString("starttwo")+object.getString("startthree")+object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s",object.getString("end")+object.getString("endtwo")+object.getString("endthree")+object.getString("endaddress")));
                // addtime is read as seconds and multiplied by 1000 in long arithmetic before
                // building the Date.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s",DateUtil.date2string9(new Date(object.getLongValue("addtime")*1000))));

                holder.setOnClickListener(R.id.tv_contract_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ShowContractActivity.class);
                        // The contract screen receives the order id and the client id as longs.
                        intent.putExtra("ContractActivity_oid",object.getLongValue("orderid"));
                        intent.putExtra("ContractActivity_uid",object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });
                // Every row in this list gets the same state label in gray, whatever the order's
                // data.
                holder.setText(R.id.tv_order_state, "已签约").setTextColor(R.id.tv_order_state, Color.parseColor("#999999"));

                // One listener is shared by the three contact buttons and dispatches on the
                // clicked view's id.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    // The context and contact details are captured at bind time, when the row is
                    // filled.
                    Context context = getContext();
                    String name= object.getString("contact");
                    String phone= object.getString("tel");

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.free_call://免费电话
                                CCPAppManager.callVoIPAction(context,name,phone);
                                break;
                            case R.id.general_call://普通电话
                                IntentUtil.callPhone(context,phone);
                                break;
                            case R.id.chat://聊天
                                CCPAppManager.startChattingAction(context,name,phone);
                                break;
                            default:
                                break;
                        }
                    }
                };
                holder.setOnClickListener(R.id.free_call, onClickListener);
                holder.setOnClickListener(R.id.general_call, onClickListener);
                holder.setOnClickListener(R.id.chat, onClickListener);

            }
        };
        recyclerView.setAdapter(mCommonAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(getContext())
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null recyclerView means the views are bound. Visibility changes before binding are
        // ignored.
        if (isVisibleToUser&recyclerView!=null){
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers the refresh until the SpringView processes its queued work.
                    mSpringView.callFresh();
                }
            });
        }
    }

    @Override
    public void showProgress() {
        // The dialog exists only after initEventAndData has built it.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }

    @Override
    public void showMessage(String message) {

    }
    @Override
    public void refreshSucceed(List<JSONObject> datas) {
        // Clears every held row before adding the fresh first page.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(datas);
        mCommonAdapter.notifyDataSetChanged();//全局刷新
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String message) {
        // On failure the toast shows the presenter's message and the rows already shown stay.
        ToastCus.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> datas) {
        // Appends the page, so the next nextPage call sees the larger row count.
        mCommonAdapter.getDataList().addAll(datas);
        mCommonAdapter.notifyDataSetChanged();//全局刷新
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String message) {
        ToastCus.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }
}
