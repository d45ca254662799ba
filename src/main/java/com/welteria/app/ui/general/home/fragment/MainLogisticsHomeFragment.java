/*
 * Builds the logistics home screen: a banner slider, five shortcut entries and a paged list of
 * drivers with call, phone and chat actions. Pull-down and pull-up ask the presenter for the first
 * or the next page of drivers for the current user. The answers arrive through refreshSucceed or
 * loadmoreSucceed, which replace or extend mDrivers, or through the failure callbacks. All four
 * callbacks end the SpringView animation. Contacting a driver needs the current user's
 * certification to equal USER_VERIFY_SUCCEED; otherwise a dialog offers the verification screen.
 * onActivityCreated requests the banner and, when logged in, starts the first refresh.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.MainLogisticsHomeContract;
import com.welteria.app.mvp.presenter.MainLogisticsHomePresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.bannerview.BannerInfo;
import com.welteria.app.ui.custom.bannerview.SlideImageAdapter;
import com.welteria.app.ui.custom.bannerview.SlideImageView;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.login.CompanyVerifyActivty;
import com.welteria.app.ui.logistics.AssignWorkActivity;
import com.welteria.app.ui.logistics.FindCargoActivity;
import com.welteria.app.ui.logistics.FindVehicleActivity;
import com.welteria.app.ui.logistics.LogisticsBillActivity;
import com.welteria.app.ui.logistics.SendGoodsActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主页-物流类别-首页
 */
public class MainLogisticsHomeFragment extends BaseFragment implements MainLogisticsHomeContract
        .MainLogisticsHomeView {

    private                RecyclerView                       mRecyclerView;
    private                SpringView                         mSpringView;
    private                CommonAdapter<JSONObject>          mCommonAdapter;
    private                SlideImageView                     mSlideImageView;
    /**
     * Created at field initialisation with this fragment as its view; released in onDestroyView.
     */
    private                MainLogisticsHomeContract.MainLogisticsHomePresenter mMainLogisticsHomePresenter = new
            MainLogisticsHomePresenterImpl(this);
    private                SlideImageAdapter                  mSlideImageAdapter;
    /**
     * Backing list shared with the adapter. Refresh replaces its contents, load-more appends to
     * them, and its size decides which page is requested next.
     */
    private                List<JSONObject> mDrivers           = new ArrayList<>();

    /**
     * Unlike the driver home screen, these five entries open their screens without checking login
     * first.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fragment_main_home_logistics_release:/*我要发货*/
                    Intent intent = new Intent(getActivity(), SendGoodsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.fragment_main_home_logistics_findman:/*找车*/
                    startActivity(new Intent(getActivity(), FindVehicleActivity.class));
                    break;
                case R.id.fragment_main_home_logistics_findcar:/*找车工*/
                    startActivity(new Intent(getActivity(), AssignWorkActivity.class));
                    break;
                case R.id.fragment_main_home_logistics_findcargo:/*找货*/
                    startActivity(new Intent(getActivity(), FindCargoActivity.class));
                    break;
                case R.id.fragment_main_home_logistics_bill:/*物流订单*/
                    startActivity(new Intent(getActivity(), LogisticsBillActivity.class));
                    break;
            }
        }
    };

    /**
     * Both callbacks read the current user's id; without a user they only end the animation. The
     * automatic first refresh is only started when logged in.
     */
    private SpringView.OnFreshListener          mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                mSpringView.onFinishFreshAndLoad();
                return;
            }
            mMainLogisticsHomePresenter.refreshDriver(ApplicationEx.getAppPresenter().getUser()
                    .getId());
        }

        // The requested page comes from MathUtil.nextPage using the number of drivers already
        // loaded and a page size of 20, so mDrivers must hold only server pages for the count to
        // match the paging.
        @Override
        public void onLoadmore() {
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                mSpringView.onFinishFreshAndLoad();
                return;
            }
            mMainLogisticsHomePresenter.loadmoreDriver(ApplicationEx.getAppPresenter().getUser()
                    .getId(), MathUtil.nextPage(mDrivers.size(), 20));
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home_logistics, null);
        mSlideImageView = (SlideImageView) view.findViewById(R.id
                .fragment_main_home_logistics_banner);
        // Same banner sizing as the driver screen: 60% of the screen width, truncated; for
        // example, 720 gives 432. The cast needs a LinearLayout parent.
        int height = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.6);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSlideImageView
                .getLayoutParams();
        layoutParams.height = height;
        mSlideImageView.setLayoutParams(layoutParams);
        mSpringView = (SpringView) view.findViewById(R.id.sv_container);
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_logistics_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Binds one driver object per row: avatar, verification badge, contact details, last
        // update time and vehicle type, length and weight.
        mCommonAdapter = new CommonAdapter<JSONObject>(mDrivers, R.layout
                .fragment_main_home_company_item) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                String headpic = object.getString("header");
                ImageView imageView = (ImageView) holder.getView(R.id.homecom_img_head);
                // The avatar is cropped into a circle; a missing URL sets the default image
                // directly, so a recycled row does not keep an old avatar.
                if (!TextUtils.isEmpty(headpic)) {
                    Glide.with(imageView.getContext()).load(headpic)
                            .centerCrop().transform(new CircleTransform(imageView.getContext()))
                            .error(R.drawable.head_default).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default);
                }

                // The badge is shown only when "certification" equals USER_VERIFY_SUCCEED;
                // getIntValue yields 0 for a missing key, which shows the badge only if that code
                // is 0.
                holder.getView(R.id.homecom_iv_verify).setVisibility(object.getIntValue
                        ("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE);
                holder.setText(R.id.homecom_tv_name, object.getString("nickname"));
                holder.setText(R.id.homecom_tv_phone, object.getString("phone"));
                holder.setText(R.id.homecom_tv_carnum, object.getString("car_number"));
                // "updatetime" holds seconds and Date needs milliseconds, hence the factor 1000:
                // 1,500,000,000 becomes 1,500,000,000,000. getLongValue makes the product a long,
                // so it cannot overflow int.
                holder.setText(R.id.homecom_tv_date, DateUtil.date2string8(new Date(object
                        .getLongValue("updatetime") * 1000)));
                holder.setText(R.id.homecom_tv_type, String.format("%s", object.getString
                        ("car_type")));
                // Length and weight values are shown as strings with a unit suffix appended; a
                // missing key prints "null" before the suffix.
                holder.setText(R.id.homecom_tv_length, String.format("%s米", object.getString
                        ("car_length")));
                holder.setText(R.id.homecom_tv_weight, String.format("%s吨", object.getString
                        ("car_weight")));

                // One listener serves all three contact buttons of a row; it captures the context,
                // nickname and phone when the row is bound, so a click uses the values bound to
                // that row.
                View.OnClickListener listener = new View.OnClickListener() {
                    Context context = getContext();
                    String name = object.getString("nickname");
                    String phone = object.getString("phone");

                    @Override
                    public void onClick(View v) {
                        // Certification is read from the current user at click time, not bind
                        // time, so a status change takes effect without rebinding the list.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() !=
                                TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
                            new MessageDialogCus.Builder(getActivity())
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            // Opens the verification screen in edit mode with the
                                            // current user as a Parcelable extra; the cast
                                            // requires the user object to implement Parcelable.
                                            Intent intent=new Intent(context,CompanyVerifyActivty.class).setAction("ACTION_EDIT");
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
                            // Only a verified user reaches this switch, which picks a VoIP call,
                            // the system dialer or a chat session by the clicked button's id.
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
        mRecyclerView.setAdapter(mCommonAdapter);
        List<BannerInfo> bannerInfos = new ArrayList<>();
        BannerInfo bannerInfo1 = new BannerInfo();
        bannerInfo1.setImg("file:///android_asset/banner.png");
        bannerInfos.add(bannerInfo1);
        mSlideImageAdapter = new SlideImageAdapter(getActivity(), bannerInfos);
        mSlideImageView.setBaseAdapter(mSlideImageAdapter);
        return view;
    }

    @Override
    protected void initListener(View view) {
        mSpringView.setListener(mOnFreshListener);
        view.findViewById(R.id.fragment_main_home_logistics_release).setOnClickListener
                (mOnClickListener);
        view.findViewById(R.id.fragment_main_home_logistics_findman).setOnClickListener
                (mOnClickListener);
        view.findViewById(R.id.fragment_main_home_logistics_findcar).setOnClickListener
                (mOnClickListener);
        view.findViewById(R.id.fragment_main_home_logistics_findcargo).setOnClickListener
                (mOnClickListener);
        view.findViewById(R.id.fragment_main_home_logistics_bill).setOnClickListener
                (mOnClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainLogisticsHomePresenter.getBanner();
        if (ApplicationEx.getAppPresenter().checkLogin()) {
            // callFresh is posted to the view's message queue so it runs after the current setup
            // returns, which plays the header animation and then calls onRefresh.
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.callFresh();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter teardown after the view hierarchy is gone.
        mMainLogisticsHomePresenter.onDestroy();
    }

    @Override
    public void loadBanner(List<BannerInfo> bannerInfos) {
        // A null or empty banner list leaves the local asset banner in place.
        if (!(bannerInfos == null || bannerInfos.isEmpty())) {
            mSlideImageAdapter = new SlideImageAdapter(getActivity(), bannerInfos);
            mSlideImageView.setBaseAdapter(mSlideImageAdapter);
        }
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh result replaces every loaded driver, which also resets the count the next page
        // is derived from.
        mDrivers.clear();
        mDrivers.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        // Shows the message and ends the animation; the current list stays unchanged.
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // A load-more result is appended after the existing rows and grows the count that the
        // following page request is based on.
        mDrivers.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        // A failed page leaves mDrivers unchanged, so the next pull-up asks for the same page
        // again.
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }
}
