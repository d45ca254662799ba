/*
 * Shows a list of driver and vehicle rows for one order, whose id comes from the launching intent,
 * and lets the user toggle each row, send or revoke a contract, open the driver's profile, or call
 * and chat with the driver. Pull-down refresh and pull-up load more go through the presenter. The
 * presenter calls back into the view methods at the bottom, which replace or append rows in the
 * adapter's list and stop the spring animation. Row actions report back by row position: a tag
 * toggle edits that row in place, while a revoke or a return from the contract screen reloads the
 * whole list.
 */
package com.welteria.app.ui.logistics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.AcceptWorkListContract;
import com.welteria.app.mvp.presenter.AcceptWorkListPresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectVehicleActivity extends BaseActivity implements AcceptWorkListContract.AcceptWorkListView {

    /**
     * Intent extra key for the order id; if the extra is missing, onInitData reads it as 0.
     */
    public static final String PARAM_OID = "SelectVehicleActivity_oid";

    /**
     * Request code for SendContractActivity; onActivityResult uses it to reload the list when that
     * screen returns.
     */
    private static final int REQUEST_CODE_CONTRACT = 1;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sv_container)
    SpringView mSpringView;

    /**
     * The presenter is built with this view when the field is initialised, so it exists before any
     * lifecycle callback; onDestroy releases it.
     */
    private AcceptWorkListContract.AcceptWorkListPresenter mPresenter = new AcceptWorkListPresenterImpl(this);
    private CommonAdapter<JSONObject> mCommonAdapter;

    private ProgressDialogCus mProgressDialogCus;

    private long orderid;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);

        // Posting defers the first load until the view is attached; callFresh then shows the
        // header and fires onRefresh, which asks the presenter for the first page.
        mSpringView.post(new Runnable() {
            @Override
            public void run() {
                mSpringView.onFinishFreshAndLoad();
                mSpringView.callFresh();
            }
        });
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        // Every presenter request and the contract screen use this value.
        orderid = getIntent().getLongExtra(PARAM_OID, 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        // Give.BOTH enables both header and footer, so pull-down reaches onRefresh and pull-up
        // reaches onLoadmore.
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter owns the row list; the result callbacks below change getDataList() directly
        // and then notify.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_selectvehicle) {
            @Override
            public void convert(final ViewHolder holder, final JSONObject object, final int position) {

                // 头像
                String path = object.getString("header");
                ImageView imageView = (ImageView) holder.getView(R.id.homecom_img_head);
                // Both branches set the image because holders are recycled and would otherwise
                // keep another row's avatar; Glide also falls back to the default image on a load
                // error.
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(imageView.getContext())
                            .load(path)
                            .centerCrop()
                            .transform(new CircleTransform(imageView.getContext()))
                            .error(R.drawable.head_default)
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default);
                }

                // 选中 / 取消
                holder.setText(R.id.tv_select, object.getIntValue("is_tag") == 1 ? "选中" : "取消");

                // 姓名
                holder.setText(R.id.homecom_tv_name, object.getString("nickname"));

                // 认证
                String certification = object.getString("certification");
                ImageView iv_comconfirm = (ImageView) holder.getView(R.id.iv_comconfirm);
                // Only certification "3" shows the badge; clearing the drawable otherwise keeps a
                // recycled holder from showing a stale badge.
                if ("3".equals(certification)) {
                    iv_comconfirm.setImageResource(R.drawable.home_comconfirm);
                } else {
                    iv_comconfirm.setImageDrawable(null);
                }

                // 接单时间
                holder.setText(R.id.homecom_tv_datatime, DateUtil.date2string8(new Date(object.getLongValue("or_time") * 1000)));

                // 车主电话
                holder.setText(R.id.homecom_tv_phone, object.getString("phone"));

                // 车牌号码
                holder.setText(R.id.homecom_tv_carnum, object.getString("car_number"));

                // 车型
                holder.setText(R.id.homecom_tv_type, object.getString("car_type"));

                // 车长
                holder.setText(R.id.homecom_tv_length, object.getString("car_length") + "米");

                // 载重
                holder.setText(R.id.homecom_tv_weight, object.getString("car_weight") + "吨");

                // 是否发过合同
                boolean isSend = object.getIntValue("is_pact") == 1;
                // When is_pact is 1, the select and contract buttons give way to the revoke
                // button; both branches set all three visibilities because holders are recycled.
                if (isSend) {
                    holder.setVisibility(R.id.tv_select, View.GONE)
                            .setVisibility(R.id.tv_contract, View.GONE)
                            .setVisibility(R.id.tv_repeal, View.VISIBLE);

                } else {
                    holder.setVisibility(R.id.tv_select, View.VISIBLE)
                            .setVisibility(R.id.tv_contract, View.VISIBLE)
                            .setVisibility(R.id.tv_repeal, View.GONE);

                }

                holder.setOnClickListener(R.id.tv_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position and cl_id are captured when the row is bound; the presenter
                        // hands the position back to acceptTagsSucceed, which flips is_tag at that
                        // index.
                        mPresenter.acceptTagsProvince(position, orderid, object.getLongValue("cl_id"));
                    }
                });

                holder.setOnClickListener(R.id.tv_contract, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When is_tag is 1, a toast blocks contract sending, so the row must first
                        // be toggled through tv_select (1 becomes 2).
                        if (object.getIntValue("is_tag") == 1) {
                            ToastCus.makeText(SelectVehicleActivity.this, "请先选中司机", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(object.getString("is_order"))) {
                            // Only the positive button goes on to sendContract; the negative
                            // button just dismisses the warning.
                            new MessageDialogCus.Builder(SelectVehicleActivity.this)
                                    .setMessage("该司机有订单未完成，建议沟通之后支付预付款")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            sendContract();

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).build().show();
                        } else {
                            sendContract();
                        }


                    }

                    // Passes the row's cl_id as the driver id together with this order id; it is
                    // started for a result so that the list reloads on return.
                    private void sendContract() {
                        Intent intent = new Intent(SelectVehicleActivity.this, SendContractActivity.class);
                        intent.putExtra(SendContractActivity.PARAM_UID, object.getLongValue("cl_id"));
                        intent.putExtra(SendContractActivity.PARAM_OID, orderid);
                        startActivityForResult(intent, REQUEST_CODE_CONTRACT);
                    }
                });

                holder.setOnClickListener(R.id.tv_repeal, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the position and the order id are sent; on success,
                        // cancelContractSucceed reloads the full list.
                        mPresenter.cancelContract(position, orderid);
                    }
                });

                // fastjson returns null when "children" is absent, which hides the advantage row;
                // when it is present, String.format writes any missing inner value as the text
                // "null".
                JSONObject jsonObject = object.getJSONObject("children");
                if (jsonObject != null) {
                    holder.setVisibility(R.id.ll_advantage, View.VISIBLE);
                    String advantage = String.format("%s，每吨%s元，每方%s元，整车%s元，%s装车",
                            jsonObject.getString("mark"),
                            jsonObject.getString("or_t"),
                            jsonObject.getString("or_s"),
                            jsonObject.getString("vehicle"),
                            jsonObject.getString("time"));
                    holder.setText(R.id.tv_advantage, advantage);
                } else {
                    holder.setVisibility(R.id.ll_advantage, View.GONE);
                }

                // A tap anywhere else on the row opens the driver's profile for cl_id, using
                // literal strings for the action and the extra key.
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectVehicleActivity.this, DriverInfoActivity.class);
                        intent.setAction("DriverInfoActivity_ACTION_INFO");
                        intent.putExtra("DriverInfoActivity_uid", object.getLongValue("cl_id"));
                        startActivity(intent);
                    }
                });

                // One listener serves three buttons and picks the action by view id; name and
                // phone are read once, when the row is bound.
                View.OnClickListener listener = new View.OnClickListener() {
                    Context context = SelectVehicleActivity.this;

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

        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
        mSpringView.setListener(mOnFreshListener);
    }

    /**
     * Both callbacks use orderid; load more passes the current row count and a page size of 20 to
     * MathUtil.nextPage to get the page argument.
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            mPresenter.refreshVehicle(orderid);
        }

        @Override
        public void onLoadmore() {
            mPresenter.loadmoreVehicle(orderid, MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the contract screen reloads the list, whatever resultCode is, so backing
        // out also triggers a refresh.
        switch (requestCode) {
            case REQUEST_CODE_CONTRACT:
                mPresenter.refreshVehicle(orderid);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mPresenter.onDestroy();
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // Refresh replaces the whole list: with 45 rows loaded and a 20-row response, 20 rows
        // remain, and the next load more counts from 20.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();

        // Each result callback, success or failure, ends the spring animation so the header or
        // footer stops showing progress.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();

        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Rows are appended as they come, and the new size feeds the next page computation.
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();

        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();

        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void acceptTagsSucceed(int position) {
        // 设置标签
        int tag = mCommonAdapter.getDataList().get(position).getIntValue("is_tag");
        // Toggles between 1 and 2: 1 becomes 2, and 2 or any other value becomes 1; after
        // notifyDataSetChanged, the label and the contract check read the new value.
        mCommonAdapter.getDataList().get(position).put("is_tag", tag == 1 ? 2 : 1);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void acceptTagsFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showProgress() {
        // The presenter shows and hides this same dialog around its requests.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }

    @Override
    public void cancelContractSucceed(int position) {
        // The row is not patched here; the list is reloaded through the presenter so that is_pact
        // and the buttons reflect the new state.
        mPresenter.refreshVehicle(orderid);
    }

    @Override
    public void cancelContractFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
