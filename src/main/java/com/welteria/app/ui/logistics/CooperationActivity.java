/*
 * Shows the logged-in user's cooperating drivers in a pull-to-refresh, load-more list that a
 * presenter fills through the view callbacks at the bottom of the class. The launching intent's
 * action decides whether an order id, a bill string or nothing is carried forward when a row is
 * tapped to open DriverInfoActivity. Each row also offers free call, phone call and chat, but only
 * once the current user's own certification has succeeded. Refresh replaces the adapter's rows and
 * load-more appends to them, and every callback, success or failure, ends the SpringView's pull
 * state.
 */
package com.welteria.app.ui.logistics;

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
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.CooperativeContract;
import com.welteria.app.mvp.presenter.CooperativePresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.login.CompanyVerifyActivty;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CooperationActivity extends BaseActivity implements CooperativeContract.CooperativeView {

    /**
     * Intent actions read in onInitData; ACTION_ASSIGN_ID goes with a long under PARAM_OID and
     * ACTION_ASSIGN_BILL with a string under PARAM_BILL, and the same choice later picks the
     * action and extra sent to DriverInfoActivity.
     */
    public static final String ACTION_NONE = "CooperationActivity_ACTION_NONE";
    public static final String ACTION_ASSIGN_ID = "CooperationActivity_ACTION_ASSIGN_ID";
    public static final String PARAM_OID = "CooperationActivity_oid";
    public static final String ACTION_ASSIGN_BILL = "CooperationActivity_ACTION_ASSIGN_BILL";
    public static final String PARAM_BILL = "CooperationActivity_bill";

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;
    private CommonAdapter<JSONObject> mCommonAdapter;
    private String mAction;
    private long mOID;
    private String mBill;

    /**
     * Created at field initialisation with this activity as its view, so results arrive through
     * refreshSucceed/refreshFailure and loadmoreSucceed/loadmoreFailure; onDestroy releases it.
     */
    private CooperativeContract.CooperativePresenter mCooperativePresenter = new CooperativePresenterImpl(this);

    /**
     * Both paths query by the current user's id; onLoadmore passes the number of rows already
     * shown and 20 to MathUtil.nextPage to get the page it requests, so the adapter's list size
     * must reflect only rows received from the presenter.
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {

        @Override
        public void onRefresh() {
            mCooperativePresenter.refreshCooperativeDriver(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            mCooperativePresenter.loadmoreCooperativeDriver(ApplicationEx.getAppPresenter().getUser().getId(),
                    MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_cooperation);
        // Posted so it runs after the view is laid out; mSpringView must already be bound by
        // initView by this point. Any leftover pull state is cleared before callFresh starts the
        // header refresh that performs the first load.
        mSpringView.post(new Runnable() {

            @Override
            public void run() {
                mSpringView.onFinishFreshAndLoad();
                mSpringView.callFresh();
            }
        });
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        // An action other than the three constants, or none, leaves mOID at 0 and mBill null, and
        // rows then open DriverInfoActivity with no action and only the uid extra.
        mAction = getIntent().getAction();
        if (ACTION_NONE.equals(mAction)) {
            // no extras to read
        } else if (ACTION_ASSIGN_ID.equals(mAction)) {
            // Falls back to 0 when the extra is absent.
            mOID = getIntent().getLongExtra(PARAM_OID, 0L);
        } else if (ACTION_ASSIGN_BILL.equals(mAction)) {
            mBill = getIntent().getStringExtra(PARAM_BILL);
        }
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets the same decoration regardless of position: a bottom offset of 1 painted
        // light grey, acting as a divider.
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {

            @Override
            public Decoration getItemOffsets(int position) {
                //根据不同的位置 设置top bottom
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = 1;
                decoration.decorationColor = Color.parseColor("#ebebeb");
                return decoration;
            }
        });
        // Starts with an empty list; the view callbacks mutate getDataList() directly and then
        // notify, so this list is the single source of rows.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_findvehicle_result) {

            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                ImageView img_header = (ImageView) holder.getView(R.id.homecom_img_head);
                String user_head = object.getString("header");
                // An empty or missing avatar URL falls back to the default drawable; setting it
                // explicitly also replaces whatever image a recycled holder was showing. A URL is
                // cropped to a circle, with the same default on load error.
                if (!TextUtils.isEmpty(user_head)) {
                    Glide.with(img_header.getContext()).load(user_head).centerCrop()
                            .transform(new CircleTransform(img_header.getContext()))
                            .error(R.drawable.head_default)
                            .into(img_header);
                } else {
                    img_header.setImageResource(R.drawable.head_default);
                }
                // The badge depends on the driver's certification code; fastjson's getIntValue
                // yields 0 for a missing key, so the badge then shows only if the success code is
                // 0.
                holder.getView(R.id.homecom_tv_verify).setVisibility(TypeCode.USER_VERIFY_SUCCEED.codeOf() == object.getIntValue("certification") ? View.VISIBLE : View.GONE);
                holder.setText(R.id.homecom_tv_name, object.getString("nickname"));
                holder.setText(R.id.homecom_tv_phone, object.getString("phone"));
                holder.setText(R.id.homecom_tv_carnum, object.getString("car_number"));
                // updatetime is in seconds and Date needs milliseconds, e.g. 1500 becomes 1500000
                // ms; a missing value yields 0 and so the epoch.
                holder.setText(R.id.homecom_tv_date, DateUtil.date2string8(new Date(object.getLongValue("updatetime") * 1000)));
                holder.setText(R.id.homecom_tv_type, String.format("%s", object.getString("car_type")));
                // Length and weight are shown with metre and tonne suffixes, e.g. a car_length of
                // 9.6 displays as 9.6米.
                holder.setText(R.id.homecom_tv_length, String.format("%s米", object.getString("car_length")));
                holder.setText(R.id.homecom_tv_weight, String.format("%s吨", object.getString("car_weight")));
                holder.setOnClickListener(R.id.item_findvehicle_result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(CooperationActivity.this, DriverInfoActivity.class);
                        // Forwards whichever of mOID or mBill this screen was opened with, under
                        // DriverInfoActivity's own keys; the driver's client_id is always added as
                        // the uid, 0 if absent.
                        if (ACTION_ASSIGN_ID.equals(mAction)) {
                            intent.setAction("DriverInfoActivity_ACTION_ASSIGN_ID");
                            intent.putExtra("DriverInfoActivity_oid", mOID);
                        } else if (ACTION_ASSIGN_BILL.equals(mAction)) {
                            intent.setAction("DriverInfoActivity_ACTION_ASSIGN_BILL");
                            intent.putExtra("DriverInfoActivity_bill", mBill);
                        }
                        intent.putExtra("DriverInfoActivity_uid", object.getLongValue("client_id"));
                        startActivity(intent);
                    }
                });
                // One listener serves the three contact buttons and tells them apart by view id;
                // name and phone are captured when the row is bound, so they match the row's data
                // at that time.
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    Context context = CooperationActivity.this;
                    String name = object.getString("nickname");
                    String phone = object.getString("phone");

                    @Override
                    public void onClick(View v) {
                        // The check is on the logged-in user, not the driver; an unverified user
                        // gets a dialog instead of any contact action.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() != TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
                            new MessageDialogCus.Builder(CooperationActivity.this)
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {

                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            // Opens verification in edit mode with the current
                                            // user; the cast requires that user object to be
                                            // Parcelable, otherwise it throws ClassCastException.
                                            // The dialog is dismissed after the new screen is
                                            // started.
                                            Intent intent = new Intent(context, CompanyVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("CompanyVerifyActivty_PARAM_USER",
                                                    (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).build()
                                    .show();
                        } else {
                            // Only the three contact ids act; any other view id falls through and
                            // does nothing.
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
                    }
                };
                holder.setOnClickListener(R.id.free_call, onClickListener);
                holder.setOnClickListener(R.id.general_call, onClickListener);
                holder.setOnClickListener(R.id.chat, onClickListener);
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initListener() {
        mSpringView.setListener(mOnFreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound and the presenter released so late results are not delivered to a
        // destroyed screen.
        mUnbinder.unbind();
        mCooperativePresenter.onDestroy();
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces all rows, so an empty result leaves the list empty and load-more
        // starts again from the first page's count.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // On failure the existing rows stay and only the pull state is cleared.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Appended rows grow the list size that the next onLoadmore uses to compute its page.
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }
}
