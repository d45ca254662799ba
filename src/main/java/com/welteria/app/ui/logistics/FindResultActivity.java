/*
 * Shows the vehicles that match the type, length and weight filters passed in the launching
 * intent, as a list with pull-to-refresh and load-more. onInitData reads the three filter strings.
 * The SpringView listener sends them to the presenter with the signed-in user's id on every
 * refresh and every load-more. The presenter answers through the four FindVehicleView callbacks,
 * which replace or extend the adapter's list and then stop the spinner. Each row can open the
 * driver's details, or, once the current user is verified, start a free call, a phone call or a
 * chat.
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
import com.welteria.app.mvp.contract.FindVehicleContract;
import com.welteria.app.mvp.presenter.FindVehiclePresenterImpl;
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

public class FindResultActivity extends BaseActivity implements FindVehicleContract.FindVehicleView {

    /**
     * Holds the ButterKnife binding made in initView. onDestroy unbinds it, so initView must have
     * run before the activity is destroyed.
     */
    private Unbinder unbinder;

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Its backing list holds all the rows: refreshSucceed replaces it, loadmoreSucceed appends to
     * it, and its size decides the next page number.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;

    /**
     * Created together with the activity and bound to this view; onDestroy releases it.
     */
    private FindVehicleContract.FindVehiclePresenter mFindVehiclePresenter = new FindVehiclePresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findresult);

        // Posted so it runs after the current layout pass. It first ends any pending header or
        // footer state, then starts a refresh the same way a pull would, so the first page loads
        // without any user action.
        mSpringView.post(new Runnable() {
            @Override
            public void run() {
                mSpringView.onFinishFreshAndLoad();
                mSpringView.callFresh();
            }
        });
    }

    /**
     * The filters as FindVehicleActivity builds them: a JSON array string of the chosen labels, or
     * an empty string when 不限 was chosen. Each is sent unchanged with every request.
     */
    private String mType;
    private String mLength;
    private String mWeight;

    @Override
    protected void onInitData() {
        super.onInitData();
        mType = getIntent().getStringExtra(FindVehicleActivity.PARAM_TYPE);
        mLength = getIntent().getStringExtra(FindVehicleActivity.PARAM_LENGTH);
        mWeight = getIntent().getStringExtra(FindVehicleActivity.PARAM_WEIGHT);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // The toolbar's extra text (重新查找) only closes this screen, which returns to whatever
        // launched it, normally the filter page.
        getMoreText().setText("重新查找");
        getMoreText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);

        // FOLLOW with Give.BOTH turns on both pull-down refresh and pull-up load-more, which lead
        // to onRefresh and onLoadmore.
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Draws a 1-unit #ebebeb line under every row; every position gets the same decoration.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = 1;
                decoration.decorationColor = Color.parseColor("#ebebeb");
                return decoration;
            }
        });

        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_findvehicle_result) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                // When a URL is present, Glide loads the avatar with a center crop and a circular
                // transform. A missing or empty header, or a failed load, shows head_default.
                String path = object.getString("header");
                ImageView imageView = holder.getView(R.id.homecom_img_head);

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

                // The verified badge shows only when the driver's certification equals
                // USER_VERIFY_SUCCEED; a missing field reads as 0.
                holder.getView(R.id.homecom_tv_verify).setVisibility(object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE);
                holder.setText(R.id.homecom_tv_name, object.getString("nickname"));
                holder.setText(R.id.homecom_tv_phone, object.getString("phone"));
                holder.setText(R.id.homecom_tv_carnum, object.getString("car_number"));
                // addtime is in seconds but Date takes milliseconds, so it is multiplied by 1000:
                // 1500000000 becomes 1500000000000. A missing value gives 0, the epoch.
                holder.setText(R.id.homecom_tv_date, DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));
                holder.setText(R.id.homecom_tv_type, String.format("%s", object.getString("car_type")));
                holder.setText(R.id.homecom_tv_length, String.format("%s米", object.getString("car_length")));
                holder.setText(R.id.homecom_tv_weight, String.format("%s吨", object.getString("car_weight")));

                // Each vehicle attribute is hidden when empty, so no bare unit such as 米 or 吨 is
                // shown. Both branches set visibility because row views are recycled and may still
                // carry the previous row's state.
                if (TextUtils.isEmpty(object.getString("car_type"))) {
                    holder.setVisibility(R.id.homecom_tv_type, View.GONE);
                } else {
                    holder.setVisibility(R.id.homecom_tv_type, View.VISIBLE);
                }

                if (TextUtils.isEmpty(object.getString("car_length"))) {
                    holder.setVisibility(R.id.homecom_tv_length, View.GONE);
                } else {
                    holder.setVisibility(R.id.homecom_tv_length, View.VISIBLE);
                }

                if (TextUtils.isEmpty(object.getString("car_weight"))) {
                    holder.setVisibility(R.id.homecom_tv_weight, View.GONE);
                } else {
                    holder.setVisibility(R.id.homecom_tv_weight, View.VISIBLE);
                }

                // Tapping anywhere on the row opens DriverInfoActivity with this driver's uid.
                holder.setOnClickListener(R.id.item_findvehicle_result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FindResultActivity.this, DriverInfoActivity.class);
                        intent.putExtra("DriverInfoActivity_uid", object.getLongValue("uid"));
                        startActivity(intent);
                    }
                });

                // One listener serves all three contact buttons and picks the action by the
                // clicked view's id. Name and phone are captured when the row is bound, so they
                // belong to the row that created the listener.
                View.OnClickListener listener = new View.OnClickListener() {

                    Context context = FindResultActivity.this;

                    String name = object.getString("nickname");
                    String phone = object.getString("phone");

                    @Override
                    public void onClick(View v) {
                        // The signed-in user's own certification gates all three contact actions.
                        // If it is not verified, a dialog offers to open CompanyVerifyActivty in
                        // edit mode, passing the current user as a Parcelable, or to cancel.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() != TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
                            new MessageDialogCus.Builder(FindResultActivity.this)
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, CompanyVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("CompanyVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).build().show();
                        } else {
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

                holder.setOnClickListener(R.id.free_call, listener);
                holder.setOnClickListener(R.id.general_call, listener);
                holder.setOnClickListener(R.id.chat, listener);

            }
        };
        recyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initListener() {
        // The same listener serves both pull directions.
        mSpringView.setListener(mOnFreshListener);
    }

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {

        @Override
        public void onRefresh() {
            mFindVehiclePresenter.refreshVehicle(ApplicationEx.getAppPresenter().getUser().getId(), mType, mLength, mWeight);
        }

        @Override
        public void onLoadmore() {
            // The page number comes from the count of rows already loaded and a page size of 20,
            // so it stays in step with what loadmoreSucceed has appended.
            mFindVehiclePresenter.loadmoreVehicle(ApplicationEx.getAppPresenter().getUser().getId(), mType, mLength, mWeight,
                    MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
        }
    };

    /**
     * Releases the presenter and then the view bindings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFindVehiclePresenter.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // An empty result still clears the list, so rows from an earlier search do not stay on
        // screen; the toast says no vehicle was found.
        if (jsonObjects.isEmpty()) {
            ToastCus.makeText(this, "未找到车辆", Toast.LENGTH_SHORT).show();
        }
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Every callback, success or failure, ends with onFinishFreshAndLoad so the header or
        // footer spinner stops.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        // On failure the current rows are kept and only the message is shown.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // New rows go after the existing ones; an empty page adds nothing and only stops the
        // footer.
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
