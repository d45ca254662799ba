/*
 * Shows the home screen for company users: a banner carousel, four buttons that open logistics
 * screens, and a pull-to-refresh list of drivers. The fragment is the view of a presenter, which
 * it asks for banners and driver pages; the presenter answers through the load, refresh and
 * load-more callbacks. The shared mDrivers list backs the adapter: a refresh replaces its contents
 * and a load-more appends to it. The first refresh runs once the activity is created, and only for
 * a logged-in user.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.MainCompanyHomeContract;
import com.welteria.app.mvp.presenter.MainCompanyHomePresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.bannerview.BannerInfo;
import com.welteria.app.ui.custom.bannerview.SlideImageAdapter;
import com.welteria.app.ui.custom.bannerview.SlideImageView;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.logistics.AssignWorkActivity;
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
 * 首页 企业用户
 */

public class MainCompanyHomeFragment extends BaseFragment implements MainCompanyHomeContract.MainCompanyHomeView {

    /**
     * Starts out showing one local asset image and is replaced when the presenter delivers a
     * non-empty banner list.
     */
    private SlideImageAdapter mSlideImageAdapter;
    private SlideImageView mSlideImageView;
    private CommonAdapter<JSONObject> mCommonAdapter;
    private RecyclerView mRecyclerView;
    private SpringView mSpringView;
    /**
     * Created with this fragment as its view, so presenter results come back through the callbacks
     * below.
     */
    private MainCompanyHomeContract.MainCompanyHomePresenter mMainCompanyHomePresenter = new MainCompanyHomePresenterImpl(this);
    /**
     * Backs mCommonAdapter directly; its size also sets the page number asked for on load-more.
     */
    private List<JSONObject> mDrivers = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home_company, null);

        mSlideImageView = (SlideImageView) view.findViewById(R.id.fragment_main_home_company_banner);

        //修改轮播图高度为屏幕宽度6成
        int height = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.6);
        // The cast needs the banner's parent in the layout to be a LinearLayout. The height is 60%
        // of the screen width, so a 1080 px wide screen gives a 648 px tall banner.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSlideImageView.getLayoutParams();
        params.height = height;
        mSlideImageView.setLayoutParams(params);

        mSpringView = (SpringView) view.findViewById(R.id.sv_container);
        mSpringView.setType(SpringView.Type.FOLLOW);
        // Both ends are enabled, so pulling down calls onRefresh and pulling up calls onLoadmore.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_company_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Binds each driver JSON object to one row, and wires that row's call and chat buttons to
        // the driver's name and phone.
        mCommonAdapter = new CommonAdapter<JSONObject>(mDrivers, R.layout.fragment_main_home_company_item) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {

                String headpic = object.getString("header"); //	头像

                ImageView imageView = holder.getView(R.id.homecom_img_head);
                // An empty or missing header URL shows the default head. A URL that fails to load
                // falls back to the same image through error().
                if (!TextUtils.isEmpty(headpic)) {
                    Glide.with(imageView.getContext()).load(headpic).centerCrop().transform(new CircleTransform(imageView.getContext())).error(R.drawable.head_default).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default);
                }

                // The verified badge shows only when certification equals the success code.
                // fastjson's getIntValue gives 0 for a missing key.
                holder.getView(R.id.homecom_iv_verify).setVisibility(object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE);

                holder.setText(R.id.homecom_tv_name, object.getString("nickname")); // 昵称
                holder.setText(R.id.homecom_tv_phone, object.getString("phone")); // 手机号
                holder.setText(R.id.homecom_tv_carnum, object.getString("car_number")); // 车牌号
                // updatetime is read as seconds and multiplied by 1000 for Date's milliseconds.
                // The product stays a long, so a value such as 1500000000 becomes 1500000000000
                // with no int overflow.
                holder.setText(R.id.homecom_tv_date, DateUtil.date2string8(new Date(object.getLongValue("updatetime") * 1000))); // 更新时间
                holder.setText(R.id.homecom_tv_type, String.format("%s", object.getString("car_type")));
                // Length and weight have metre and ton units appended; a missing value is
                // formatted as "null".
                holder.setText(R.id.homecom_tv_length, String.format("%s米", object.getString("car_length")));
                holder.setText(R.id.homecom_tv_weight, String.format("%s吨", object.getString("car_weight")));

                // A new listener is built on every bind. It captures this row's nickname and
                // phone, so a recycled view calls the driver it was last bound to.
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    Context context = MainCompanyHomeFragment.this.getContext();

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
                        }
                    }
                };

                // One listener serves all three buttons and picks the action from the clicked
                // view's id.
                holder.setOnClickListener(R.id.free_call, onClickListener);

                holder.setOnClickListener(R.id.general_call, onClickListener);

                holder.setOnClickListener(R.id.chat, onClickListener);

            }
        };

        mRecyclerView.setAdapter(mCommonAdapter);

        // Gives the carousel a local image so it is not empty before the presenter's banner
        // request returns.
        List<BannerInfo> bannerInfos = new ArrayList<>();
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.setImg("file:///android_asset/banner.png");
        bannerInfos.add(bannerInfo);

        mSlideImageAdapter = new SlideImageAdapter(getActivity(), bannerInfos);
        mSlideImageView.setBaseAdapter(mSlideImageAdapter);

        return view;
    }

    @Override
    protected void initListener(View view) {

        mSpringView.setListener(mOnFreshListener);

        // All four entry buttons share mOnClickListener, which opens a screen based on the view
        // id.
        view.findViewById(R.id.fragment_main_home_company_release).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.fragment_main_home_company_findcar).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.fragment_main_home_company_bill).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.fragment_main_home_company_type).setOnClickListener(mOnClickListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The banner is requested whether or not the user is logged in. Driver data is fetched
        // only after a login check.
        mMainCompanyHomePresenter.getBanner();

        // 第一次刷新
        if (ApplicationEx.getAppPresenter().checkLogin()) {
            // Posting delays callFresh until the SpringView has been laid out, so the refresh
            // header can show and trigger onRefresh.
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.callFresh();
                }
            });
        }
    }

    /**
     * Each case only starts an activity with no extras. An id not listed here does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.fragment_main_home_company_release: { // 发货
                    Intent intent = new Intent(getActivity(), SendGoodsActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.fragment_main_home_company_findcar: { // 找车
                    startActivity(new Intent(getActivity(), AssignWorkActivity.class));
                }
                break;
                case R.id.fragment_main_home_company_bill: { // 账单
                    startActivity(new Intent(getActivity(), LogisticsBillActivity.class));
                }
                break;
                case R.id.fragment_main_home_company_type: { // 车型长度
                    startActivity(new Intent(getActivity(), FindVehicleActivity.class));
                }
                break;
            }

        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter when the view goes away. Callbacks arriving later would touch
        // views that no longer exist.
        mMainCompanyHomePresenter.onDestroy();
    }

    @Override
    public void loadBanner(List<BannerInfo> bannerInfos) {

        // A null or empty result keeps the current adapter, so the placeholder banner stays on
        // screen.
        if (bannerInfos != null && !bannerInfos.isEmpty()) {
            mSlideImageAdapter = new SlideImageAdapter(getActivity(), bannerInfos);
            mSlideImageView.setBaseAdapter(mSlideImageAdapter);
        }

    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces the whole list, and notifyDataSetChanged redraws every row.
        mDrivers.clear();
        mDrivers.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Ends the header and footer animations together, so this works whether a pull-down or a
        // pull-up started the request.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        // A failed refresh shows the message but leaves the old driver list in place.
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Appends the new page without clearing, so the list grows by one page per successful
        // load-more.
        mDrivers.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // Stops the footer spinner even on failure. Otherwise the load-more indicator would stay
        // open.
        mSpringView.onFinishFreshAndLoad();
    }

    /**
     * 下拉刷新控件
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // Without a logged-in user the indicator is closed at once. Without that call the
            // pull-down header would keep spinning with no request behind it.
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                mSpringView.onFinishFreshAndLoad();
                return;
            }
            mMainCompanyHomePresenter.refreshDriver(
                    ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                mSpringView.onFinishFreshAndLoad();
                return;
            }
            // The page number comes from the count already loaded and a page size of 20. This
            // assumes each earlier page returned a full 20 rows.
            mMainCompanyHomePresenter.loadmoreDriver(
                    ApplicationEx.getAppPresenter().getUser().getId(),
                    MathUtil.nextPage(mDrivers.size(), 20));
        }
    };

}
