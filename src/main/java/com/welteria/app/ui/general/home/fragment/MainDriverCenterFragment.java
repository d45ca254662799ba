/*
 * Shows the signed-in driver's profile page: avatar, name, verification status, ID and license
 * numbers, vehicle details, a list of routes and up to four document photos. The page asks the
 * presenter to reload the driver by the current user's id whenever it becomes visible to the user,
 * and whenever a settings, route or verification screen started from it returns, but only if
 * someone is logged in. The presenter answers through refreshSucceed or refreshFailure. The
 * two-argument refreshSucceed stores the new user in the application presenter, then rewrites the
 * views from the returned JSON object and user bean. Each photo view carries its image URL as a
 * tag, and the click listener reads that tag to open a full-size viewer.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.PersonalContract;
import com.welteria.app.mvp.presenter.DriverPersonalPresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.driver.RouteActivity;
import com.welteria.app.ui.general.login.DriverVerifyActivty;
import com.welteria.app.ui.general.seting.SetingActivity;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机中心
 */

public class MainDriverCenterFragment extends BaseFragment implements PersonalContract.DriverPersonalView {
    private static final String TAG = "MainDriverCenterFragment";

    /**
     * Request codes for the three screens this page starts; onActivityResult treats all three
     * alike and refreshes the driver data.
     */
    private static final int REQUEST_CODE_SETING = 1;
    private static final int REQUEST_CODE_ROUTE = 2;
    private static final int REQUEST_CODE_VERIFY = 3;

    private Unbinder mUnbinder;
    /**
     * Created at construction with the fragment itself as its view, so it exists before any
     * lifecycle callback runs; onDestroyView calls its onDestroy.
     */
    private PersonalContract.DriverPersonalPresenter mPersonalPresenter = new DriverPersonalPresenterImpl(this);
    @BindView(R.id.fragment_main_center_driver_headpic)
    ImageView fragmentMainCenterDriverHeadpic;
    @BindView(R.id.fragment_main_center_driver_name)
    TextView fragmentMainCenterDriverName;
    @BindView(R.id.fragment_main_center_driver_verify_icon)
    ImageView fragmentMainCenterDriverVerifyIcon;
    @BindView(R.id.fragment_main_center_driver_verify_text)
    TextView fragmentMainCenterDriverVerifyText;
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
    /**
     * Shown only for a failed verification, and it then carries the verify remark from the user
     * bean.
     */
    @BindView(R.id.tv_verify_mark)
    TextView mMark;

    /**
     * Route list adapter; its data list is cleared and refilled on every successful two-argument
     * refresh.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's own layout params are not applied at this point.
        View view = inflater.inflate(R.layout.fragment_main_center_driver, null);

        // Pushes the bar down by the status bar height so its content is not drawn under a
        // transparent status bar.
        view.findViewById(R.id.fragment_main_all_bar).setPadding(0, ScreenUtil.getTransparentStatusBarHeight(getActivity()), 0, 0);

        // Binding must happen before rvPath is used on the next line; the returned Unbinder is
        // kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        rvPath.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; rows appear only after refreshSucceed fills its data list.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.fragment_main_center_driver_route_item) {
            @Override
            public void convert(ViewHolder holder, JSONObject jsonObject, int position) {
                // Row numbers are one-based: position 0 shows "1." and position 4 shows "5.".
                holder.setText(R.id.fragment_main_center_driver_route_item_index, String.format("%d.", position + 1));
                holder.setText(R.id.tv_begin, jsonObject.getString("start"));
                holder.setText(R.id.tv_end, jsonObject.getString("end"));
                holder.setText(R.id.fragment_main_center_driver_route_item_loadtime, String.format("装车时间：%s", jsonObject.getString("time")));

                // mark holds comma-separated tags, and each tag becomes its own label view.
                String mark = jsonObject.getString("mark");
                ViewGroup viewGroup = holder.getView(R.id.fragment_main_center_driver_route_item_lables);
                // Rows are recycled, so the labels left from the item this holder showed before
                // must be removed, or they would pile up.
                viewGroup.removeAllViews();
                if (!TextUtils.isEmpty(mark)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Empty pieces are skipped: "a,,b" yields only the labels a and b.
                    for (String m : mark.split(",")) {
                        if (!TextUtils.isEmpty(m)) {
                            TextView lable = (TextView) View.inflate(viewGroup.getContext(), R.layout.fragment_main_center_driver_route_item_lable, null);
                            lable.setText(m);
                            viewGroup.addView(lable, lp);
                        }
                    }
                }
            }
        };
        rvPath.setAdapter(mCommonAdapter);

        return view;
    }

    @Override
    protected void initListener(View view) {
        // Every clickable view shares one listener that switches on the view id.
        view.findViewById(R.id.fragment_main_center_seting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_driver_vehicle).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_driver_verify_text).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.fragment_main_center_driver_verify_pic1).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_driver_verify_pic2).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_driver_verify_pic3).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_driver_verify_pic4).setOnClickListener(mOnClickListener);
    }

    /**
     * Assigned as a field initializer, so it is already set when initListener attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_main_center_seting:
                    startActivityForResult(new Intent(getActivity(), SetingActivity.class), REQUEST_CODE_SETING);
                    break;
                case R.id.fragment_main_center_driver_vehicle:
                    startActivityForResult(new Intent(getActivity(), RouteActivity.class), REQUEST_CODE_ROUTE);
                    break;
                case R.id.fragment_main_center_driver_verify_text:
                    // Certification is read from the stored user, not from the last response.
                    // While it equals USER_VERIFY_UPLOAD the tap is ignored; any other state opens
                    // the verify screen in edit mode.
                    int state = ApplicationEx.getAppPresenter().getUser().getCertification();
                    if (state != TypeCode.USER_VERIFY_UPLOAD.codeOf()) {
                        Intent intent = new Intent(getActivity(), DriverVerifyActivty.class);
                        intent.setAction("ACTION_EDIT");
                        // The user is passed as a Parcelable extra; the cast throws
                        // ClassCastException at runtime if the stored user object does not
                        // implement Parcelable.
                        intent.putExtra("DriverVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                        startActivityForResult(intent, REQUEST_CODE_VERIFY);
                    }
                    break;
                case R.id.fragment_main_center_driver_verify_pic1: {
                    // The tag holds the image URL set by refreshSucceed; a null or empty tag means
                    // no photo, and the tap opens nothing.
                    String url = (String) fragmentMainCenterDriverVerifyPic1.getTag(R.id.show_image);
                    if (!TextUtils.isEmpty(url)) {
                        new ShowImageDialog.Builder(getContext()).image(url).build().show();
                    }
                }
                break;
                case R.id.fragment_main_center_driver_verify_pic2: {
                    String url = (String) fragmentMainCenterDriverVerifyPic2.getTag(R.id.show_image);
                    if (!TextUtils.isEmpty(url)) {
                        new ShowImageDialog.Builder(getContext()).image(url).build().show();
                    }
                }
                break;
                case R.id.fragment_main_center_driver_verify_pic3: {
                    String url = (String) fragmentMainCenterDriverVerifyPic3.getTag(R.id.show_image);
                    if (!TextUtils.isEmpty(url)) {
                        new ShowImageDialog.Builder(getContext()).image(url).build().show();
                    }
                }
                break;
                case R.id.fragment_main_center_driver_verify_pic4: {
                    String url = (String) fragmentMainCenterDriverVerifyPic4.getTag(R.id.show_image);
                    if (!TextUtils.isEmpty(url)) {
                        new ShowImageDialog.Builder(getContext()).image(url).build().show();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so returning from any of the three screens triggers a refresh,
        // even when that screen was cancelled. The refresh needs a logged-in user, because the
        // call reads getUser().getId().
        switch (requestCode) {
            case REQUEST_CODE_SETING:
            case REQUEST_CODE_ROUTE:
            case REQUEST_CODE_VERIFY:
                if (ApplicationEx.getAppPresenter().checkLogin()) mPersonalPresenter.refreshDriverInfo(ApplicationEx.getAppPresenter().getUser().getId());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, and a second unbind throws, so this must run
        // exactly once per bound view.
        mUnbinder.unbind();
        mPersonalPresenter.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the page is reported visible, provided someone is logged in; a call
        // that hides the page does nothing beyond the super call.
        if (isVisibleToUser && ApplicationEx.getAppPresenter().checkLogin()) mPersonalPresenter.refreshDriverInfo(ApplicationEx.getAppPresenter().getUser().getId());
    }

    @Override
    public void refreshSucceed(final UserBean userBean) {
        // This form only stores the new user in the application presenter and leaves every view
        // unchanged.
        ApplicationEx.getAppPresenter().login(userBean);
    }

    @Override
    public void refreshFailure(String msg) {
        // Shows the presenter's message as a short toast; the views keep their previous contents.
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshSucceed(UserBean userBean, JSONObject obj) {
        // Stores the user first, so a later tap on the verify text reads the new certification
        // state.
        ApplicationEx.getAppPresenter().login(userBean);

        String head = obj.getString("header");
        if (!TextUtils.isEmpty(head)) {
            // The avatar is cropped to a circle. The default picture is used when loading fails,
            // and it is set directly when no URL is given.
            Glide.with(this).load(head).centerCrop().transform(new CircleTransform(getContext())).error(R.drawable.head_default).into(fragmentMainCenterDriverHeadpic);
        } else {
            fragmentMainCenterDriverHeadpic.setImageResource(R.drawable.head_default);
        }

        // Hidden at the start of every refresh so that a remark from an earlier failure does not
        // linger after the state changes.
        mMark.setVisibility(View.GONE);

        // The status text follows the bean's certification code; a code matching none of the four
        // leaves whatever text was there before.
        if (userBean.getCertification() == TypeCode.USER_VERIFY_NONE.codeOf()) {
            fragmentMainCenterDriverVerifyText.setText("去认证");
        } else if (userBean.getCertification() == TypeCode.USER_VERIFY_UPLOAD.codeOf()) {
            fragmentMainCenterDriverVerifyText.setText("审核中");
        } else if (userBean.getCertification() == TypeCode.USER_VERIFY_FAILURE.codeOf()) {
            fragmentMainCenterDriverVerifyText.setText("重新认证");

            mMark.setText(userBean.getVerify_mark());
            mMark.setVisibility(View.VISIBLE);
        } else if (userBean.getCertification() == TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
            fragmentMainCenterDriverVerifyText.setText("重新认证");
        }
        // The badge uses the JSON object's certification field rather than the bean's, and it
        // shows only for the succeeded code.
        fragmentMainCenterDriverVerifyIcon.setVisibility(obj.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE);

        fragmentMainCenterDriverName.setText(obj.getString("nickname"));
        tvMyDriverid.setText(String.format("身份证号：%s", obj.getString("card")));
        tvMyDrivercarid.setText(String.format("驾驶证号：%s", obj.getString("license")));
        fragmentMainCenterDriverLicense.setText(obj.getString("car_number"));
        fragmentMainCenterDriverType.setText(obj.getString("car_type"));
        fragmentMainCenterDriverLength.setText(obj.getString("car_length") + "米");
        fragmentMainCenterDriverWeight.setText(obj.getString("car_weight") + "吨");

        // The list is cleared before parsing, so if order_survive is absent or parses to null, the
        // route list ends up empty.
        mCommonAdapter.getDataList().clear();
        List<JSONObject> paths = JSON.parseArray(obj.getString("order_survive"), JSONObject.class);
        if (paths != null) {
            mCommonAdapter.getDataList().addAll(paths);
        }
        mCommonAdapter.notifyDataSetChanged();

        String license = obj.getString("license_img");
        String pic = obj.getString("icon");

        // The photo section shows when either the license image or the icon is present; the car
        // pair below shows on its own.
        if (!TextUtils.isEmpty(license) || !TextUtils.isEmpty(pic)) {
            llVerify.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(license)) {
                // Glide is given this fragment, so the request is tied to the fragment's
                // lifecycle.
                Glide.with(MainDriverCenterFragment.this).load(license).centerCrop().into(fragmentMainCenterDriverVerifyPic1);
                // The click listener opens the URL in this tag. Clearing the tag when a photo is
                // missing stops an earlier refresh's URL from being opened.
                fragmentMainCenterDriverVerifyPic1.setTag(R.id.show_image, license);
            } else {
                fragmentMainCenterDriverVerifyPic1.setTag(R.id.show_image, null);
            }

            if (!TextUtils.isEmpty(pic)) {
                Glide.with(MainDriverCenterFragment.this).load(pic).centerCrop().into(fragmentMainCenterDriverVerifyPic2);
                fragmentMainCenterDriverVerifyPic2.setTag(R.id.show_image, pic);
            } else {
                fragmentMainCenterDriverVerifyPic2.setTag(R.id.show_image, null);
            }
        } else {
            // Both tags are cleared along with hiding the section, so no stale URL survives.
            llVerify.setVisibility(View.GONE);
            fragmentMainCenterDriverVerifyPic1.setTag(R.id.show_image, null);
            fragmentMainCenterDriverVerifyPic2.setTag(R.id.show_image, null);
        }

        // The car pair comes from the user bean, not from the JSON object that supplied the two
        // photos above.
        String car = userBean.getDriver_car();
        String travel = userBean.getDriver_travel();

        if (!TextUtils.isEmpty(car) || !TextUtils.isEmpty(travel)) {
            llCar.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(car)) {
                Glide.with(MainDriverCenterFragment.this).load(car).centerCrop().into(fragmentMainCenterDriverVerifyPic3);
                fragmentMainCenterDriverVerifyPic3.setTag(R.id.show_image, car);
            } else {
                fragmentMainCenterDriverVerifyPic3.setTag(R.id.show_image, null);
            }

            if (!TextUtils.isEmpty(travel)) {
                Glide.with(MainDriverCenterFragment.this).load(travel).centerCrop().into(fragmentMainCenterDriverVerifyPic4);
                fragmentMainCenterDriverVerifyPic4.setTag(R.id.show_image, travel);
            } else {
                fragmentMainCenterDriverVerifyPic4.setTag(R.id.show_image, null);
            }
        } else {
            llCar.setVisibility(View.GONE);
            fragmentMainCenterDriverVerifyPic3.setTag(R.id.show_image, null);
            fragmentMainCenterDriverVerifyPic4.setTag(R.id.show_image, null);
        }
    }
}
