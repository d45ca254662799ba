/*
 * Shows the driver's saved routes and the cargo orders matched to them in two lists, both filled
 * from one presenter query for the current user. onCreate starts that query, and findSucceed
 * refills the two backing lists and the add-route and empty views from the "path" and "order"
 * arrays of the reply. Each order row can grab the order through the presenter, open the order's
 * details, open the advantage screen, or contact the owner, and contact is gated on the user's
 * verification status. When route editing or the advantage screen returns RESULT_OK, the same
 * query runs again, and grabSucceed changes one row in place without refetching.
 */
package com.welteria.app.ui.driver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.PathCargoContract;
import com.welteria.app.mvp.presenter.PathCargoPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.login.DriverVerifyActivty;
import com.welteria.app.ui.logistics.CargoInfoActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PathCargoActivity extends BaseActivity implements PathCargoContract.PathCargoView {

    /**
     * Both request codes are handled the same way in onActivityResult, which reruns the route and
     * order query.
     */
    private static final int REQUEST_CODE_ROUTE = 0;
    private static final int REQUEST_CODE_ADVANTAGE = 2;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.ll_bill_empty)
    LinearLayout llBillEmpty;
    @BindView(R.id.rv_bill)
    RecyclerView rvBill;

    @BindView(R.id.rv_path)
    RecyclerView rvPath;
    /**
     * The presenter is built with this activity as its view when the field is initialized, so it
     * exists before onCreate calls it; onDestroy calls its onDestroy.
     */
    private PathCargoContract.PathCargoPresenter mPathCargoPresenter = new PathCargoPresenterImpl(this);
    private Unbinder mUnbinder;
    private ProgressDialogCus mProgressDialogCus;
    private CommonAdapter<JSONObject> mPathAdapter;
    private CommonAdapter<JSONObject> mOrderAdapter;
    /**
     * These same list instances are given to the adapters in initView, then cleared and refilled
     * by findSucceed and indexed by position in grabSucceed, so they are never reassigned.
     */
    private List<JSONObject> mPaths = new ArrayList<>();
    private List<JSONObject> mOrders = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pathcargo);
        //查询路线和订单
        mPathCargoPresenter.pathFindCargo(ApplicationEx.getAppPresenter().getUser().getId());
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        rvPath.setLayoutManager(new LinearLayoutManager(this));
        rvPath.addItemDecoration(new UniversalItemDecoration() {
            // Converted from 20dp once per decoration, not on each offset call.
            int top = ScreenUtil.dp2px(PathCargoActivity.this, 20);

            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.TRANSPARENT;
                // Only rows after the first get the top gap, so the first route sits flush and
                // each later route is 20dp below the one before it.
                if (position > 0)
                    decoration.top = top;
                return decoration;
            }
        });
        mPathAdapter = new CommonAdapter<JSONObject>(mPaths, R.layout.activity_pathcargo_path_item) {
            @Override
            public void convert(ViewHolder holder, JSONObject jsonObject, int position) {
                // Positions are zero-based, so the first route shows "1.".
                holder.setText(R.id.tv_index, String.format("%d.", position + 1));
                holder.setText(R.id.tv_begin, String.format("%s", jsonObject.getString("start")));
                holder.setText(R.id.tv_end, String.format("%s", jsonObject.getString("end")));
            }
        };
        rvPath.setAdapter(mPathAdapter);

        rvBill.setLayoutManager(new LinearLayoutManager(this));
        rvBill.addItemDecoration(new UniversalItemDecoration() {
            int bottom = ScreenUtil.dp2px(PathCargoActivity.this, 5);

            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                // Every order card, the last one included, gets a 5dp grey strip below it.
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = bottom;
                return decoration;
            }
        });
        mOrderAdapter = new CommonAdapter<JSONObject>(mOrders, R.layout.item_findcargo_result) {
            @Override
            public void convert(ViewHolder holder, JSONObject object, int position) {
                // A null or empty header URL shows the default head image directly, and a failed
                // Glide load falls back to the same image.
                String path = object.getString("header");
                ImageView imageView = holder.getView(R.id.iv_headpic);
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(imageView.getContext()).load(path).centerCrop().error(R.drawable.head_default_square).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default_square);
                }
                // The "verified" label shows only when the order owner's certification equals the
                // verify-succeeded code; any other value, or a missing field read as 0, shows
                // "unverified".
                holder.setText(R.id.tv_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? "已认证" : "未认证");
                holder.setText(R.id.tv_begin, String.format("%s%s", object.getString("start"), object.getString("starttwo")));
                holder.setText(R.id.tv_end, String.format("%s%s", object.getString("end"), object.getString("endtwo")));
                // addtime is in seconds, so it is multiplied by 1000 to get the milliseconds Date
                // expects.
                holder.setText(R.id.tv_time, DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));
                // Quantity uses goods_num_s with the volume suffix when goods_num_t is exactly
                // "0", otherwise goods_num_t with the tonnage suffix; e.g. goods_num_t "0" and
                // goods_num_s "12" give "12方", while a missing goods_num_t goes to the tonnage
                // branch.
                holder.setText(R.id.iv_cargo_info, String.format("%s/%s/%s米/%s", object.getString("goods_name")
                        , "0".equals(object.getString("goods_num_t")) ? object.getString("goods_num_s") + "方" : object.getString("goods_num_t") + "吨"
                        , object.getString("car_length")
                        , object.getString("car_type")));
                holder.setText(R.id.iv_grab, String.format("%d人抢货", object.getIntValue("count")));
                // Formatted to two decimals, so a money of 1500 shows as 1500.00 and a missing
                // value as 0.00.
                holder.setText(R.id.iv_money, String.format("总价:￥%.2f", object.getFloatValue("money")));
                holder.setText(R.id.iv_name, object.getString("contact"));
                Long ctime = object.getLong("ctime");
                if (ctime != null) {
                    // Subtracts it from the current time, then divides by 31,536,000 seconds (a
                    // 365-day year). Integer division truncates, so a ctime 47304000 seconds (1.5
                    // years) before now shows 1. A missing ctime shows 0.
                    ctime = (System.currentTimeMillis() / 1000L - ctime) / (365 * 24 * 60 * 60);
                } else {
                    ctime = 0L;
                }
                holder.setText(R.id.iv_reg_time, String.format("注册%d年", ctime));
                holder.setText(R.id.iv_source, String.format("货源%s条", object.getString("order_count")));
                // is_rob 0 means the driver has not grabbed this order yet; any other value offers
                // the advantage screen instead.
                holder.setText(R.id.tv_active, object.getIntValue("is_rob") == 0 ? "抢货" : "我的优势");


                // Tapping anywhere on the card opens the order details, keyed by orderid.
                holder.setOnClickListener(R.id.result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PathCargoActivity.this, CargoInfoActivity.class);
                        intent.putExtra("CargoInfoActivity_bid", object.getLongValue("orderid"));
                        startActivity(intent);
                    }
                });


                //抢单和我的优势
                holder.setOnClickListener(R.id.tv_active, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same is_rob test as the label, so the button does what it shows; the
                        // bound position is passed on so grabSucceed can update that exact row.
                        if (object.getLongValue("is_rob") == 0) {
                            mPathCargoPresenter.grabBill(ApplicationEx.getAppPresenter().getUser().getId(), object.getLongValue("orderid"), position);
                        } else {
                            Intent intent = new Intent(PathCargoActivity.this, MyAdvantageActivity.class);
                            intent.putExtra("MyAdvantageActivity_bid", object.getLongValue("orderid"));
                            intent.putExtra("MyAdvantageActivity_advantage", object.getString("advantage"));
                            // A RESULT_OK from this screen triggers a full reload in
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_CODE_ADVANTAGE);
                        }
                    }
                });

                // One listener serves the three contact buttons and picks the action by view id;
                // contact name and phone are copied from the order when the row is bound.
                View.OnClickListener listener = new View.OnClickListener() {
                    private Context context = PathCargoActivity.this;
                    private String name = object.getString("contact");
                    private String phone = object.getString("tel");

                    @Override
                    public void onClick(View v) {
                        // The current user's certification is read at each click, so a user who
                        // completes verification can contact owners without this list being
                        // reloaded.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification()
                                != TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
                            new MessageDialogCus.Builder(PathCargoActivity.this).setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            // Opens the verification screen in edit mode, passing
                                            // the current user as a Parcelable extra.
                                            Intent intent = new Intent(context, DriverVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("DriverVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).build().show();
                        } else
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
        rvBill.setAdapter(mOrderAdapter);
        // Built once here and only shown or dismissed by the presenter through showProgress and
        // hideProgress.
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled edit leaves both lists as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ROUTE:
                case REQUEST_CODE_ADVANTAGE:
                    mPathCargoPresenter.pathFindCargo(ApplicationEx.getAppPresenter().getUser().getId());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound after super.onDestroy, and the presenter created with this view is
        // then told it is finished.
        mUnbinder.unbind();
        mPathCargoPresenter.onDestroy();
    }

    @OnClick(R.id.ll_add)
    public void onViewClicked() {
        // Started with no action, so the editor receives no route id; its RESULT_OK reloads this
        // screen.
        Intent intent = new Intent(this, RouteEditActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ROUTE);
    }

    /**
     * The reply carries "path" and "order" as separate JSON array strings, each parsed into
     * JSONObject rows; the adapters are notified after each list is rebuilt.
     */
    @Override
    public void findSucceed(JSONObject jsonObject) {
        //查询新的路线和订单
        mPaths.clear();
        // Rows are cleared first, so a null result leaves the list empty. A null result or an
        // empty array shows the add button.
        List<JSONObject> paths = JSON.parseArray(jsonObject.getString("path"), JSONObject.class);
        if (paths != null && !paths.isEmpty()) {
            llAdd.setVisibility(View.GONE);//隐藏添加按钮
            mPaths.addAll(paths);
        } else {
            llAdd.setVisibility(View.VISIBLE);//显示添加按钮
        }
        mPathAdapter.notifyDataSetChanged();

        mOrders.clear();
        // Same rule as paths: a null result or an empty order array shows the empty view.
        List<JSONObject> orders = JSON.parseArray(jsonObject.getString("order"), JSONObject.class);
        if (orders != null && !orders.isEmpty()) {
            llBillEmpty.setVisibility(View.GONE);//隐藏空视图
            mOrders.addAll(orders);
        } else {
            llBillEmpty.setVisibility(View.VISIBLE); //显示空视图
        }
        mOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void findFailure(String msg) {
        // Query failures only show a toast; the lists keep their previous rows.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void grabSucceed(int position) {
        // Marking the local row as grabbed switches its button to the advantage action without a
        // new query; position is the one bound when grab was tapped.
        mOrders.get(position).put("is_rob", 1); //抢单成功之后设置状态
        mOrderAdapter.notifyItemChanged(position);
        ToastCus.makeText(this, "抢货成功，等待货主确认", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void grabFailure(String msg) {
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
