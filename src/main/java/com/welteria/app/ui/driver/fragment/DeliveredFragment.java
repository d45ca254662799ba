/*
 * Lists delivered orders as a paged pull-to-refresh list inside the order tabs. Pulling down
 * refreshes the host's badges and asks the waybill presenter for the first page. Pulling up asks
 * for the next page, derived from the rows already held and a page size of 20. refreshSucceed
 * replaces the rows and loadmoreSucceed appends them, and every result callback ends the
 * SpringView's refresh state. Each row shows order fields from a JSON object and offers a contract
 * view, cost details and three contact actions. Opening the cost details drops that row locally
 * and lowers the delivered badge.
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
import com.welteria.app.ui.driver.activity.CostDetailsActivity;
import com.welteria.app.ui.driver.activity.OrderActivity;
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.general.ShowContractActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeliveredFragment extends BaseFragment implements WaybillContract.WaybillView {

    private static final int REQUEST_CODE_DETAIL=1;

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set in onAttach from the host context. The host must implement BadgeView or the cast throws.
     */
    private BadgeView mBadgeView;

    /**
     * Built with this fragment as its view. The refresh and load-more callbacks below are the
     * WaybillView methods.
     */
    private WaybillContract.WaybillPresenter mWaybillPresenter= new WaybillPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;

    private CommonAdapter<JSONObject> mCommonAdapter;

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            mBadgeView.refresh();
            // Reloads the first page for the current user, replacing all rows once refreshSucceed
            // runs.
            mWaybillPresenter.refreshDelivered(ApplicationEx.getAppPresenter().getUser().getId());
        }
        @Override
        public void onLoadmore() {
            // The page number comes from MathUtil.nextPage, given the current row count and a page
            // size of 20.
            mWaybillPresenter.loadmoreDelivered(ApplicationEx.getAppPresenter().getUser().getId(),MathUtil.nextPage(mCommonAdapter.getDataList().size(),20));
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
        // With both a header and a footer set, a pull-down triggers onRefresh and a pull-up
        // triggers onLoadmore.
        mSpringView.setListener(mOnFreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row gets the same one-unit bottom divider in a light gray color, whatever its
        // position.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor=Color.parseColor("#ebebeb");
                decoration.bottom=1;
                return decoration;
            }
        });
        // The adapter starts empty. Rows are changed only through getDataList followed by a notify
        // call.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_delivered) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s",object.getString("goods_name")));
                // When goods_num_t is exactly "0", the count shows goods_num_s with the 方 suffix;
                // otherwise it shows goods_num_t with 吨. For example, goods_num_t "0" and
                // goods_num_s "12" give "12方".
                holder.setText(R.id.tv_order_count, "0".equals(object.getString("goods_num_t"))?object.getString("goods_num_s")+"方":object.getString("goods_num_t")+"吨");
                holder.setText(R.id.tv_order_name, String.format("%s",object.getString("companyname")));
                // Two decimals, so a money value of 12.5 shows as ￥12.50元.
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"),object.getString("tel")));

                // The four address parts are joined with no separator between them.
                holder.setText(R.id.tv_order_begin, String.format("起点:%s",object.getString("start")+object.getString("starttwo")+object.getString("startthree")+object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s",object.getString("end")+object.getString("endtwo")+object.getString("endthree")+object.getString("endaddress")));
                // addtime is taken as seconds and converted to milliseconds in long arithmetic.
                // For example, 1500000000 becomes 1500000000000.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s",DateUtil.date2string9(new Date(object.getLongValue("addtime")*1000))));

                holder.setOnClickListener(R.id.tv_contract_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ShowContractActivity.class);
                        // The contract screen receives the order id and the client id, both as
                        // longs.
                        intent.putExtra("ContractActivity_oid",object.getLongValue("orderid"));
                        intent.putExtra("ContractActivity_uid",object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });

                holder.setText(R.id.tv_order_state, "已送达").setTextColor(R.id.tv_order_state, Color.parseColor("#999999"));
                holder.setOnClickListener(R.id.tv_costDetails, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),CostDetailsActivity.class);
                        intent.putExtra("CostDetailsActivity_oid",object.getLongValue("orderid"));
                        startActivity(intent);
                        // Opening the cost details removes this row locally and lowers the
                        // delivered badge by one, without asking the server again. The row is
                        // looked up now, since earlier removals shift the bind-time position.
                        int i = mCommonAdapter.getDataList().indexOf(object);
                        mCommonAdapter.getDataList().remove(i);
                        mCommonAdapter.notifyItemRemoved(i);

                        // Lowers the host's delivered badge by one through BadgeView.update, which
                        // parses the badge's current number.
                        mBadgeView.update(OrderActivity.TAB_DELIVERED,-1);
                    }
                });

                // One listener serves all three contact buttons and picks the action by the
                // clicked view's id.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    // The context, name and phone are captured when the row is bound, not when the
                    // button is clicked.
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
        // A non-null recyclerView is the sign that the views are bound. A tab made visible before
        // that point does nothing here.
        if (isVisibleToUser&recyclerView!=null){
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    // Ends any refresh still showing, so that callFresh starts a new one. Posting
                    // runs both calls after the view's pending work.
                    mSpringView.onFinishFreshAndLoad();
                    mSpringView.callFresh();
                }
            });
        }
    }

    @Override
    public void showProgress() {
        // The dialog is built at the end of initEventAndData, so showProgress and hideProgress
        // depend on that having run.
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
        // A refresh discards all held rows, including ones that were removed locally.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(datas);
        mCommonAdapter.notifyDataSetChanged();//全局刷新
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String message) {
        // On failure the existing rows stay and only the spinner is stopped.
        ToastCus.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> datas) {
        // Appends the new page, and the next page number then grows with the row count.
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
