/*
 * Shows the driver's waybills in a pull-to-refresh list and offers per-row actions on each order.
 * Pulling down or up on the SpringView calls mOnFreshListener, which asks the presenter to refresh
 * or page the list for the logged-in user. The presenter answers through the WaybillView
 * callbacks, which change the adapter's list, call notifyDataSetChanged and release the spring
 * header or footer. Each row can open the contract, start navigation, send the current location,
 * mark the order delivered, or call or chat with the contact.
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
import com.welteria.app.ui.driver.activity.NavigationActivity;
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.general.ShowContractActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述: 未送达
 */

public class UnDeliveredFragment extends BaseFragment implements WaybillContract.WaybillView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    /**
     * The adapter's data list is the only store of rows: a refresh replaces it, a load-more
     * appends to it, and its size sets the next page to request.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;
    private ProgressDialogCus mProgressDialogCus;
    /**
     * Created at field initialisation with this fragment as its view, so the presenter exists
     * before any lifecycle callback runs.
     */
    private WaybillContract.WaybillPresenter mWaybillPresenter = new WaybillPresenterImpl(this);
    private BadgeView mBadgeView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BadgeView, or this cast throws ClassCastException; the
        // badge is refreshed on every pull-down.
        mBadgeView = (BadgeView) context;
    }

    @Override
    protected int getlayoutId() {
        return R.layout.ft_order;
    }

    @Override
    protected void initEventAndData(View contentView) {

        // Both a header and a footer are installed, and one listener handles both pull-down
        // refresh and pull-up load-more.
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mSpringView.setListener(mOnFreshListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every position gets the same divider: a bottom offset of 1 drawn in #ebebeb.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = 1;
                return decoration;
            }
        });

        // The adapter starts empty; rows arrive only through refreshSucceed and loadmoreSucceed.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_undelivered) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {

                holder.setText(R.id.tv_order_number, String.format("订单号:%s", object.getString("orderid")));
                holder.setText(R.id.tv_order_title, String.format("%s", object.getString("goods_name")));
                // A ton count of exactly "0" falls back to the other quantity, so goods_num_t "0"
                // with goods_num_s "12" shows "12方", and goods_num_t "5" shows "5吨".
                String t = "0".equals(object.getString("goods_num_t")) ? object.getString("goods_num_s") + "方" : object.getString("goods_num_t") + "吨";
                holder.setText(R.id.tv_order_count, t);
                holder.setText(R.id.tv_order_name, String.format("%s", object.getString("companyname")));
                // getDoubleValue gives 0 for a missing key, so a row without money shows "￥0.00元";
                // 12.5 shows "￥12.50元".
                holder.setText(R.id.tv_order_money, String.format("￥%.2f元", object.getDoubleValue("money")));
                holder.setText(R.id.tv_order_link, String.format("%s：%s", object.getString("contact"), object.getString("tel")));
                // The four address parts are joined with no separator, and a missing part is
                // printed as "null" by string concatenation.
                holder.setText(R.id.tv_order_begin, String.format("起点:%s", object.getString("start") + object.getString("starttwo") + object.getString("startthree") + object.getString("detailaddress")));
                holder.setText(R.id.tv_order_end, String.format("终点:%s", object.getString("end") + object.getString("endtwo") + object.getString("endthree") + object.getString("endaddress")));
                // addtime holds seconds and Date needs milliseconds, so 1500000000 becomes
                // 1500000000000 before formatting.
                holder.setText(R.id.tv_order_time, String.format("发单时间%s", DateUtil.date2string9(new Date(object.getLongValue("addtime") * 1000))));
                holder.setOnClickListener(R.id.tv_contract_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowContractActivity.class);
                        // Both ids are sent as longs; getLongValue gives 0 when a key is missing.
                        intent.putExtra("ContractActivity_oid", object.getLongValue("orderid"));
                        intent.putExtra("ContractActivity_uid", object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });

                String str = "";

                // A row without state makes getString return null, and a switch on a null String
                // throws NullPointerException. Any value outside "1" to "5" leaves the label
                // empty.
                switch (object.getString("state")) {
                    case "1":
                        str = "未成交";
                        break;
                    case "2":
                        str = "未支付";
                        break;
                    case "3":
                        str = "未送达";
                        break;
                    case "4":
                        str = "已送达";
                        break;
                    case "5":
                        str = "已结算";
                        break;
                }

                holder.setText(R.id.tv_order_state, str).setTextColor(R.id.tv_order_state, Color.parseColor("#999999"))
                        .setOnClickListener(R.id.tv_location, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), NavigationActivity.class);
                                // The whole row is passed as a JSON string, so NavigationActivity
                                // receives every field of the order.
                                intent.putExtra("PARAM_BILL", object.toJSONString());
                                startActivity(intent);
                            }
                        })
                        .setOnClickListener(R.id.tv_send_location, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The user id is read at click time rather than at bind time, and
                                // the order id comes from the row bound to this holder.
                                mWaybillPresenter.sendLocation(ApplicationEx.getAppPresenter().getUser().getId(), object.getLongValue("orderid"));
                            }
                        })
                        .setOnClickListener(R.id.tv_delivered, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWaybillPresenter.delivery(ApplicationEx.getAppPresenter().getUser().getId(), object.getLongValue("orderid"));
                            }
                        });

                // One listener serves three buttons and branches on the clicked view's id. It
                // captures the context, contact name and phone when the row is bound.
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

        // showProgress and hideProgress use this dialog, so they depend on initEventAndData having
        // run first.
        mProgressDialogCus = new ProgressDialogCus.Builder(getContext()).setMessage("加载中...").build();
    }

    /**
     * Left empty because loading is started from setUserVisibleHint instead.
     */
    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views are bound, so it is skipped while recyclerView is
        // null. Posting delays the work until the view's message queue runs. Any running refresh
        // or load is ended before a new refresh starts.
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

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // The host's badge is refreshed together with the list.
            mBadgeView.refresh();
            mWaybillPresenter.refreshUnDelivered(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            // The page to request comes from the current row count and a page size of 20.
            mWaybillPresenter.loadmoreUnDelivered(ApplicationEx.getAppPresenter().getUser().getId(), MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces every row, then releases the header so the spring can close.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        // A failure still ends the spring; without this call the header or footer would stay open.
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Rows are appended as they arrive, with no check for rows already present.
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
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
