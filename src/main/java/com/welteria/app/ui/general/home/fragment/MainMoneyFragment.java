/*
 * Shows the logged-in user's money screen: two amount fields and a list of bill records, filled
 * from a presenter that reports back through querySucceed or queryFailure. A query goes out each
 * time the fragment becomes visible to the user, and again when the recharge or withdraw screen it
 * launched returns. Both cases send it only while a user is logged in. The callbacks write into
 * the views assigned in initView, so results are expected only after the view exists. Buttons open
 * a hint dialog or the recharge, withdraw and card screens.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.mvp.contract.MoneyContract;
import com.welteria.app.mvp.presenter.MoneyMainPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.money.MyCardActivity;
import com.welteria.app.ui.general.money.RechargeActivity;
import com.welteria.app.ui.general.money.WithdrawActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainMoneyFragment extends BaseFragment implements MoneyContract.MoneyMainView {

    /**
     * Created with the fragment itself as its view, so the presenter's results arrive in
     * querySucceed and queryFailure below.
     */
    private MoneyContract.MoneyMainPresenter mMoneyMainPresenter = new MoneyMainPresenterImpl(this);

    private TextView mMoney;
    private TextView mBalance;
    private RecyclerView mRecyclerView;
    /**
     * Its data list is replaced as a whole on every successful query; each item is one raw JSON
     * record from the response's "list" field.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_main_money, null);
        // Top padding equal to the transparent status bar height keeps the bar's content below the
        // system status bar.
        view.findViewById(R.id.fragment_main_all_bar).setPadding(0, ScreenUtil.getTransparentStatusBarHeight(getActivity()), 0, 0);

        mMoney = view.findViewById(R.id.fragment_main_money_money);
        mBalance = view.findViewById(R.id.fragment_main_money_balance);

        mRecyclerView = view.findViewById(R.id.fragment_main_money_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            // Computed once when the decoration is created, as the pixel size of 1 dp; each item
            // gets this as the height of its bottom divider.
            int width = ScreenUtil.dp2px(getContext(), 1);

            @Override
            public Decoration getItemOffsets(int position) {
                // Every position gets the same decoration: a divider under the item in one fixed
                // light grey.
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = width;
                decoration.decorationColor = Color.parseColor("#ebebeb");
                return decoration;
            }
        });

        // Starts with an empty list, so the screen shows no rows until querySucceed fills it.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.fragment_main_money_item) {
            @Override
            public void convert(ViewHolder holder, JSONObject jsonObject, int position) {
                String type;
                // Maps the numeric "type" to a label. getIntValue yields 0 when the field is
                // missing, which, like any code outside 1 to 5, falls to the default and shows an
                // empty label. Codes 1 and 4 share the same label.
                switch (jsonObject.getIntValue("type")) {
                    case 1: {
                        type = "充值";
                        break;
                    }
                    case 2: {
                        type = "订单消费";
                        break;
                    }
                    case 3: {
                        type = "订单收入";
                        break;
                    }
                    case 4: {
                        type = "充值";
                        break;
                    }
                    case 5: {
                        type = "提现";
                        break;
                    }
                    default: {
                        type = "";
                        break;
                    }
                }
                holder.setText(R.id.tv_type, type);
                holder.setText(R.id.tv_money, String.format("¥%s", jsonObject.getString("money")));
                // Types 2 and 3 are order records: they show the bill block with goods name,
                // "start-end" route and order id, and hide the plain time view. All other types
                // show only the time.
                switch (jsonObject.getIntValue("type")) {
                    case 2:
                    case 3: {
                        // "addtime" is read as seconds and multiplied by 1000 because Date takes
                        // milliseconds; e.g. 1500 becomes 1500000 ms.
                        holder.setVisibility(R.id.tv_time, View.GONE)
                                .setVisibility(R.id.ll_bill, View.VISIBLE)
                                .setText(R.id.tv_info, jsonObject.getString("goods_name"))
                                .setText(R.id.tv_city, String.format("%s-%s：", jsonObject.getString("start"), jsonObject.getString("end")))
                                .setText(R.id.tv_code, String.format("订单编号：%s", jsonObject.getString("order_id")))
                                .setText(R.id.tv_time2, DateUtil.date2string9(new Date(jsonObject.getLongValue("addtime") * 1000)));
                        break;
                    }
                    default: {
                        holder.setVisibility(R.id.ll_bill, View.GONE)
                                .setVisibility(R.id.tv_time, View.VISIBLE)
                                .setText(R.id.tv_time, DateUtil.date2string9(new Date(jsonObject.getLongValue("addtime") * 1000)));
                        break;
                    }
                }
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);

        return view;
    }

    @Override
    protected void initListener(View view) {
        // All four buttons share one listener, which branches on the clicked view's id.
        view.findViewById(R.id.fragment_main_money_ask).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_money_add).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_money_subtract).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_money_mycard).setOnClickListener(mOnClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible triggers a query; the user id and type are read from the app
        // presenter at that moment.
        if (isVisibleToUser) {
            if (ApplicationEx.getAppPresenter().checkLogin()) {
                mMoneyMainPresenter.queryMoneyInfo(ApplicationEx.getAppPresenter().getUser().getId(), ApplicationEx.getAppPresenter().getUser().getType());
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Shows a one-button message dialog whose button only dismisses it.
                case R.id.fragment_main_money_ask: {
                    new MessageDialogCus.Builder(getActivity()).setMessage("货主确认收货之后才能提现")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                    break;
                }
                case R.id.fragment_main_money_add: {
                    // Launched for a result so that onActivityResult can re-query the amounts
                    // after the screen closes.
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class), REQUEST_CODE_RECHARGE);
                    break;
                }
                case R.id.fragment_main_money_subtract: {
                    startActivityForResult(new Intent(getActivity(), WithdrawActivity.class), REQUEST_CODE_WITHDRAW);
                    break;
                }
                case R.id.fragment_main_money_mycard: {
                    // Started without a result, so coming back from the card screen does not
                    // re-query.
                    startActivity(new Intent(getActivity(), MyCardActivity.class));
                    break;
                }
            }
        }
    };

    public static final int REQUEST_CODE_RECHARGE = 1;
    public static final int REQUEST_CODE_WITHDRAW = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: returning from recharge or withdraw re-queries whether or not
        // anything was done there, as long as a user is still logged in.
        switch (requestCode) {
            case REQUEST_CODE_RECHARGE:
            case REQUEST_CODE_WITHDRAW: {
                if (ApplicationEx.getAppPresenter().checkLogin()) {
                    mMoneyMainPresenter.queryMoneyInfo(ApplicationEx.getAppPresenter().getUser().getId(), ApplicationEx.getAppPresenter().getUser().getType());
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter together with the view.
        mMoneyMainPresenter.onDestroy();
    }

    @Override
    public void querySucceed(JSONObject jsonObject) {
        // "total" goes to the money field and "coin" to the balance field, shown as the raw
        // strings from the response.
        mMoney.setText(jsonObject.getString("total"));
        mBalance.setText(jsonObject.getString("coin"));
        List<JSONObject> bill = null;
        // If parsing throws, bill stays null; a null result either way is replaced by an empty
        // list, so the adapter is cleared rather than keeping rows from an earlier query.
        try {
            bill = JSON.parseArray(jsonObject.getString("list"), JSONObject.class);
        } catch (Exception e) {
        }
        if (bill == null) {
            bill = new ArrayList<>();
        }
        // Clears and refills the adapter's own list in place, then notifies once so the whole list
        // redraws.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(bill);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryFailure(String msg) {
        // Shows the presenter's error message in a toast; the amounts and the list keep their
        // previous contents.
        ToastCus.makeText(getContext(), msg, 0).show();
    }
}
