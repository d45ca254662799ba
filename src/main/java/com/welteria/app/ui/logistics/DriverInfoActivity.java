/*
 * Shows one driver's profile, vehicle data, route list, document photos and resolved location, and
 * lets the user assign work to that driver. The intent action sets the mode and decides which
 * extras go into mUID, mOID and mBill. The presenter fetches the profile by mUID and answers
 * through querySucceed, which fills the views, sets isVerify and asks the presenter to turn the
 * coordinates into a place name for reverseCallback. A click on the toolbar's more view is refused
 * until isVerify is true. After that it either opens SendGoodsActivity or asks the presenter to
 * assign by order id or by a bill map, ending in assignReleaseSucceed or assignReleaseFailure.
 */
package com.welteria.app.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.DriverInfoContract;
import com.welteria.app.mvp.presenter.DriverInfoPresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.driver.ShowPositionActivity;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DriverInfoActivity extends BaseActivity implements DriverInfoContract.DriverInfoView {

    /**
     * Intent actions that select the mode: ACTION_ASSIGN_ID and ACTION_ASSIGN_BILL decide which
     * assign call the more click makes, and every action except ACTION_INFO shows the assign label
     * in the toolbar.
     */
    public static final String ACTION_NONE = "DriverInfoActivity_ACTION_NONE";
    public static final String ACTION_INFO = "DriverInfoActivity_ACTION_INFO";
    public static final String ACTION_ASSIGN_ID = "DriverInfoActivity_ACTION_ASSIGN_ID";
    public static final String ACTION_ASSIGN_BILL = "DriverInfoActivity_ACTION_ASSIGN_BILL";
    /**
     * Intent extra keys: PARAM_UID is read for every action, PARAM_OID only with ACTION_ASSIGN_ID,
     * and PARAM_BILL, a JSON object string, only with ACTION_ASSIGN_BILL.
     */
    public static final String PARAM_UID = "DriverInfoActivity_uid";
    public static final String PARAM_OID = "DriverInfoActivity_oid";
    public static final String PARAM_BILL = "DriverInfoActivity_bill";


    /**
     * ButterKnife.bind in initView fills these views and unbind in onDestroy sets them back to
     * null, so they may only be touched between those two calls.
     */
    @BindView(R.id.fragment_main_center_driver_headpic)
    ImageView fragmentMainCenterDriverHeadpic;
    @BindView(R.id.fragment_main_center_driver_name)
    TextView fragmentMainCenterDriverName;
    @BindView(R.id.fragment_main_center_driver_verify_icon)
    ImageView fragmentMainCenterDriverVerifyIcon;
    @BindView(R.id.tv_my_driverid)
    TextView tvMyDriverid;
    @BindView(R.id.tv_my_drivercarid)
    TextView tvMyDrivercarid;
    @BindView(R.id.fragment_main_center_driver_license)
    TextView fragmentMainCenterDriverLicense;
    @BindView(R.id.fragment_main_center_driver_type)
    TextView fragmentMainCenterDriverType;
    @BindView(R.id.fragment_main_center_driver_length)
    TextView fragmentMainCenterDriverLength;
    @BindView(R.id.fragment_main_center_driver_weight)
    TextView fragmentMainCenterDriverWeight;
    @BindView(R.id.rv_path)
    RecyclerView rvPath;
    @BindView(R.id.ll_path)
    LinearLayout llPath;
    @BindView(R.id.fragment_main_center_driver_verify_pic1)
    ImageView fragmentMainCenterDriverVerifyPic1;
    @BindView(R.id.fragment_main_center_driver_verify_pic2)
    ImageView fragmentMainCenterDriverVerifyPic2;
    @BindView(R.id.ll_verify)
    LinearLayout llVerify;
    @BindView(R.id.fragment_main_center_driver_verify_pic3)
    ImageView fragmentMainCenterDriverVerifyPic3;
    @BindView(R.id.fragment_main_center_driver_verify_pic4)
    ImageView fragmentMainCenterDriverVerifyPic4;
    @BindView(R.id.ll_car)
    LinearLayout llCar;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    /**
     * Built in initView; showProgress and hideProgress dereference it, so both depend on initView
     * having run.
     */
    private ProgressDialogCus mProgressDialogCus;
    private Unbinder mUnbinder;
    /**
     * Backing list for the route rows; querySucceed clears and refills it on every response.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;

    private String mAction;
    /**
     * Each defaults to 0 when its extra is absent; mOID and mBill keep their defaults for actions
     * that don't read them.
     */
    private long mUID;
    private long mOID;
    private String mBill;

    /**
     * Created with this activity as its view during field initialisation, so the presenter holds
     * the activity from construction on.
     */
    private DriverInfoContract.DriverInfoPresenter mDriverInfoPresenter = new DriverInfoPresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info);
        // Starts the profile request; the result comes back through querySucceed or queryFailure.
        mDriverInfoPresenter.queryDriverInfo(mUID);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mAction = getIntent().getAction();
        // ACTION_NONE and ACTION_INFO read no extras, and neither does a null or unknown action,
        // but all of them still get mUID below.
        if (ACTION_NONE.equals(mAction) || ACTION_INFO.equals(mAction)) {
            // nothing extra to read for these actions
        } else if (ACTION_ASSIGN_ID.equals(mAction)) {
            mOID = getIntent().getLongExtra(PARAM_OID, 0);
        } else if (ACTION_ASSIGN_BILL.equals(mAction)) {
            mBill = getIntent().getStringExtra(PARAM_BILL);
        }
        mUID = getIntent().getLongExtra(PARAM_UID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // Only ACTION_INFO leaves the more text at its default; every other action, null included,
        // gets the assign label.
        if (!ACTION_INFO.equals(mAction)) {
            getMoreText().setText("派活给他");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        rvPath.setLayoutManager(new LinearLayoutManager(this));
        // Each route item is a JSONObject with start, end, time and mark keys; convert fills one
        // row and numbers it from 1, so position 0 shows "1.".
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<>(), R.layout.fragment_main_center_driver_route_item) {
            @Override
            public void convert(ViewHolder holder, JSONObject jsonObject, int position) {
                holder.setText(R.id.fragment_main_center_driver_route_item_index, String.format("%d.", (position + 1)));
                holder.setText(R.id.tv_begin, jsonObject.getString("start"));
                holder.setText(R.id.tv_end, jsonObject.getString("end"));
                holder.setText(R.id.fragment_main_center_driver_route_item_loadtime,
                        String.format("装车时间：%s", jsonObject.getString("time")));
                String mark = jsonObject.getString("mark");
                ViewGroup viewGroup = (ViewGroup) holder.getView(R.id.fragment_main_center_driver_route_item_lables);
                // Rows are recycled, so the label container is emptied first; without this, labels
                // from a row bound earlier would pile up.
                viewGroup.removeAllViews();
                if (!TextUtils.isEmpty(mark)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, ScreenUtil.dp2px(viewGroup.getContext(), 8), 0);
                    // mark is a comma-separated label list and empty pieces are skipped, so "a,,b"
                    // gives two labels, each with an 8dp right margin.
                    String[] marks = mark.split(",");
                    for (String m : marks) {
                        if(!TextUtils.isEmpty(m)){
                            TextView lable = (TextView) View.inflate(viewGroup.getContext(),
                                    R.layout.fragment_main_center_driver_route_item_lable, null);
                            lable.setText(m);
                            viewGroup.addView(lable, lp);
                        }
                    }
                }
            }
        };
        rvPath.setAdapter(mCommonAdapter);
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and the toolbar click listener; a second call throws.
        mUnbinder.unbind();
    }

    /**
     * The toolbar "more" view assigns; the location shows this driver on the map.
     */
    @OnClick({R.id.activity_base_toolbar_more, R.id.tv_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.activity_base_toolbar_more): {
                // isVerify is only set in querySucceed, so before the profile loads, or after a
                // failed load, it is false and the click only shows a toast.
                if (!isVerify) {
                    ToastCus.makeText(this, "司机未认证，不能接受派单", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null or ACTION_NONE action hands assignment to SendGoodsActivity with the
                // driver id; ACTION_INFO matches no branch, so the click does nothing after the
                // check.
                if (mAction == null || ACTION_NONE.equals(mAction)) {
                    Intent intent = new Intent(this, SendGoodsActivity.class);
                    intent.setAction("SendGoodsActivity_assign");
                    intent.putExtra("SendGoodsActivity_uid", mUID);
                    startActivity(intent);
                } else if (ACTION_ASSIGN_ID.equals(mAction)) {
                    mDriverInfoPresenter.assignRelease(mUID, mOID);
                } else if (ACTION_ASSIGN_BILL.equals(mAction)) {
                    // mBill is parsed as a JSON object into a Map and sent as the order data.
                    mDriverInfoPresenter.assignRelease(mUID, JSON.parseObject(mBill, Map.class));
                }
                break;
            }
            case R.id.tv_location:
                // Opens the map screen for this driver, passing mUID as the driver id extra.
                startActivity(new Intent(this, ShowPositionActivity.class).putExtra(ShowPositionActivity.PARAM_DID, mUID));
                break;
        }
    }

    /**
     * True only when the last loaded profile's certification code equals the verified code;
     * onClick reads it.
     */
    private boolean isVerify;

    @Override
    public void querySucceed(JSONObject jsonObject) {
        // Uses the same comparison that later sets the verify icon's visibility, so the icon and
        // the assign permission always agree.
        isVerify = jsonObject.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf();
        String path = jsonObject.getString("header");
        if (!TextUtils.isEmpty(path)) {
            // A blank header path shows the default head directly; a load error falls back to the
            // same drawable.
            Glide.with(this).load(path).centerCrop().transform(new CircleTransform(this))
                    .error(R.drawable.head_default).into(fragmentMainCenterDriverHeadpic);
        } else {
            fragmentMainCenterDriverHeadpic.setImageResource(R.drawable.head_default);
        }
        fragmentMainCenterDriverVerifyIcon.setVisibility(
                jsonObject.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ?
                        View.VISIBLE : View.GONE);
        fragmentMainCenterDriverName.setText(jsonObject.getString("nickname"));
        tvMyDriverid.setText(String.format("身份证号：%s", jsonObject.getString("card")));
        tvMyDrivercarid.setText(String.format("驾驶证号：%s", jsonObject.getString("license")));
        fragmentMainCenterDriverLicense.setText(jsonObject.getString("car_number"));
        fragmentMainCenterDriverType.setText(jsonObject.getString("car_type"));
        fragmentMainCenterDriverLength.setText(jsonObject.getString("car_length") + "米");
        fragmentMainCenterDriverWeight.setText(jsonObject.getString("car_weight") + "吨");
        // Missing coordinates read as 0.0 through getDoubleValue; the presenter's answer arrives
        // in reverseCallback.
        mDriverInfoPresenter.parseLocation(jsonObject.getDoubleValue("lat"), jsonObject.getDoubleValue("lng"));
        // The list is cleared before parsing, so a response without order_survive, for which
        // parseArray gives null, leaves the route section empty and hidden.
        mCommonAdapter.getDataList().clear();
        List<JSONObject> paths = JSON.parseArray(jsonObject.getString("order_survive"), JSONObject.class);
        if (paths != null) {
            mCommonAdapter.getDataList().addAll(paths);
        }
        mCommonAdapter.notifyDataSetChanged();
        llPath.setVisibility(mCommonAdapter.getDataList().isEmpty() ? View.GONE : View.VISIBLE);
        // Declared final so the anonymous listeners below can capture them.
        final String license = jsonObject.getString("license_img");
        final String pic = jsonObject.getString("icon");
        // A photo group is hidden only when both of its URLs are empty. Otherwise both click
        // listeners are cleared first, so a slot whose URL is now empty keeps no handler from an
        // earlier response, and each present URL gets an image and a tap that opens it in
        // ShowImageDialog.
        if (TextUtils.isEmpty(license) && TextUtils.isEmpty(pic)) {
            llVerify.setVisibility(View.GONE);
        } else {
            fragmentMainCenterDriverVerifyPic1.setOnClickListener(null);
            fragmentMainCenterDriverVerifyPic2.setOnClickListener(null);
            llVerify.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(license)) {
                Glide.with(this).load(license).centerCrop().into(fragmentMainCenterDriverVerifyPic1);
                fragmentMainCenterDriverVerifyPic1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShowImageDialog.Builder(DriverInfoActivity.this).image(license).build().show();
                    }
                });
            }
            if (!TextUtils.isEmpty(pic)) {
                Glide.with(this).load(pic).centerCrop().into(fragmentMainCenterDriverVerifyPic2);
                fragmentMainCenterDriverVerifyPic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShowImageDialog.Builder(DriverInfoActivity.this).image(pic).build().show();
                    }
                });
            }
        }
        final String car = jsonObject.getString("driver_img");
        final String travel = jsonObject.getString("driving_license");
        // Same pattern as the verify group, for the driver_img and driving_license photos in slots
        // 3 and 4.
        if (TextUtils.isEmpty(car) && TextUtils.isEmpty(travel)) {
            llCar.setVisibility(View.GONE);
        } else {
            fragmentMainCenterDriverVerifyPic3.setOnClickListener(null);
            fragmentMainCenterDriverVerifyPic4.setOnClickListener(null);
            llCar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(car)) {
                Glide.with(this).load(car).centerCrop().into(fragmentMainCenterDriverVerifyPic3);
                fragmentMainCenterDriverVerifyPic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShowImageDialog.Builder(DriverInfoActivity.this).image(car).build().show();
                    }
                });
            }
            if (!TextUtils.isEmpty(travel)) {
                Glide.with(this).load(travel).centerCrop().into(fragmentMainCenterDriverVerifyPic4);
                fragmentMainCenterDriverVerifyPic4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShowImageDialog.Builder(DriverInfoActivity.this).image(travel).build().show();
                    }
                });
            }
        }
    }

    @Override
    public void queryFailure(String msg) {
        // Shows the presenter's message; the views keep whatever they held before.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void assignReleaseSucceed() {
        // Opens the success screen; this activity is not finished and stays on the back stack.
        startActivity(new Intent(this, SendHerSucceed.class));
    }

    @Override
    public void assignReleaseFailure(String msg) {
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

    @Override
    public void reverseCallback(String city) {
        // Receives the place name resolved from the lat/lng that querySucceed passed to
        // parseLocation.
        tvLocation.setText(city);
    }
}
