/*
 * Builds the driver home screen: a banner slider, three category radio buttons, a list of
 * recommended shops and four shortcut entries. initView builds the views and the adapters,
 * initListener wires the shortcut clicks, pull-to-refresh and category changes, and
 * onActivityCreated makes the first presenter requests. The presenter answers through loadBanner,
 * loadRecommend or showToast. The last two also end the SpringView pull animation. mRecommends is
 * the list shared with the adapter and is emptied and refilled on every result. All four shortcuts
 * send a logged-out user to the login screen instead of their target.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.welteria.app.mvp.contract.MainDriverHomeContract;
import com.welteria.app.mvp.presenter.MainDriverHomePresenterImpl;
import com.welteria.app.ui.custom.RadioGroupCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.bannerview.BannerInfo;
import com.welteria.app.ui.custom.bannerview.SlideImageAdapter;
import com.welteria.app.ui.custom.bannerview.SlideImageView;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.driver.FindCargoActivity;
import com.welteria.app.ui.driver.NearbyCargoActivity;
import com.welteria.app.ui.driver.PathCargoActivity;
import com.welteria.app.ui.driver.activity.OrderActivity;
import com.welteria.app.ui.general.login.LoginActivity;
import com.welteria.app.ui.thirdly.ShopActiveActivity;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-司机类别-首页
 *
 */
public class MainDriverHomeFragment extends BaseFragment implements MainDriverHomeContract.MainDriverHomeView {


    /**
     * Request code passed along whenever a shortcut starts the login screen because no user is
     * logged in.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    private SpringView                               mSpringView;
    private SlideImageView                           mSlideImageView;
    private RadioGroupCus                            mRadioGroupCus;
    private RecyclerView                             mRecyclerView;
    private CommonAdapter<JSONObject>                mCommonAdapter;
    /**
     * Created at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback; onDestroyView hands it onDestroy.
     */
    private MainDriverHomeContract.MainDriverHomePresenter mMainDriverHomePresenter = new MainDriverHomePresenterImpl(this);
    private SlideImageAdapter                        mSlideImageAdapter;
    /**
     * Backing list handed to the adapter at construction; loadRecommend clears and refills this
     * same object before notifying, so the reference given to the adapter is never replaced.
     */
    private List<JSONObject> mRecommends = new ArrayList<>();


    /**
     * Maps the checked radio button to a TypeCode category and asks for that category's
     * recommendations; if none of the three listed ids is checked, no request is sent.
     */
    private SpringView.OnFreshListener          mOnFreshListener          = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            switch (mRadioGroupCus.getCheckedRadioButtonId()) {
                case R.id.fragment_main_home_driver_selector_tingche:
                    mMainDriverHomePresenter.getRecommend(TypeCode.THIRDLY_TYPE_TINGCHE.codeOf());
                    break;
                case R.id.fragment_main_home_driver_selector_qixiu:
                    mMainDriverHomePresenter.getRecommend(TypeCode.THIRDLY_TYPE_QIXIU.codeOf());
                    break;
                case R.id.fragment_main_home_driver_selector_qipei:
                    mMainDriverHomePresenter.getRecommend(TypeCode.THIRDLY_TYPE_QIPEI.codeOf());
                    break;
            }
        }

        // Pulling up reuses the refresh request, so load-more reloads the current category from
        // scratch instead of adding a page; loadRecommend then replaces the list.
        @Override
        public void onLoadmore() {
            onRefresh();
        }
    };

    /**
     * Each of the four entries repeats the same gate: the target screen opens only when
     * checkLogin() is true, otherwise the login screen opens for a result.
     */
    private View.OnClickListener                mOnClickListener          = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fragment_main_home_driver_nearby:/*附近货源*/
                    if(!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
                    }else {
                        startActivity(new Intent(getActivity(), NearbyCargoActivity.class));
                    }
                    break;
                case R.id.fragment_main_home_driver_path:/*沿路货源*/
                    if(!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
                    }else {
                        startActivity(new Intent(getActivity(), PathCargoActivity.class));
                    }
                    break;
                case R.id.fragment_main_home_driver_bill:/*订单中心*/
                    if(!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
                    }else {
                        startActivity(new Intent(getActivity(), OrderActivity.class));
                    }
                    break;
                case R.id.fragment_main_home_driver_type:/*货源类型*/
                    if(!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
                    }else {
                        startActivity(new Intent(getActivity(), FindCargoActivity.class));
                    }
                    break;
            }
        }
    };
    /**
     * A category change goes through the same path as a pull-down refresh, so the list is reloaded
     * for the newly checked id.
     */
    private RadioGroup.OnCheckedChangeListener  mOnCheckedChangeListener  = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            mOnFreshListener.onRefresh();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home_driver, null);
        mSpringView = (SpringView) view.findViewById(R.id.sv_container);
        // FOLLOW makes the header and footer move with the content, and Give.BOTH enables both
        // pull-down (refresh) and pull-up (load more).
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        mSlideImageView = (SlideImageView) view.findViewById(R.id.fragment_main_home_driver_banner);
        // The banner height is 60% of the screen width, truncated by the int cast; for example,
        // 1080 wide gives 648.
        int height = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.6);
        // The cast requires the banner's parent in the layout to be a LinearLayout, otherwise a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSlideImageView.getLayoutParams();
        layoutParams.height = height;
        mSlideImageView.setLayoutParams(layoutParams);
        mRadioGroupCus = (RadioGroupCus) view.findViewById(R.id.fragment_main_home_driver_selector);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_driver_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every position gets the same transparent decoration with a bottom offset of 15, so rows
        // are separated by a gap rather than a visible line.
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration dinerDecoration = new ColorDecoration();
                dinerDecoration.decorationColor = Color.TRANSPARENT;
                dinerDecoration.bottom = 15;
                return dinerDecoration;
            }
        });

        // Binds one recommendation object per row from its "header", "companyname" and "address"
        // keys.
        mCommonAdapter = new CommonAdapter<JSONObject>(mRecommends, R.layout.fragment_main_home_driver_item) {
            @Override
            public void convert(final ViewHolder holder, final JSONObject object, int position) {
                String headPic = object.getString("header");
                ImageView imageView = (ImageView) holder.getView(R.id.homedriver_imgpark);
                // With no header URL the default image is set explicitly, so a recycled row never
                // keeps the previous row's picture; when a URL exists, Glide uses the same
                // drawable as its error fallback.
                if (!TextUtils.isEmpty(headPic)) {
                    Glide.with(imageView.getContext()).load(headPic).centerCrop().error(R.drawable.head_default_square).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default_square);
                }
                holder.setText(R.id.homedriver_tvpark, object.getString("companyname"));
                holder.setText(R.id.homedriver_tvaddr, String.format("地址：%s", object.getString("address")));

                // A row click opens the shop's activity page with the row's "id" as a long and its
                // company name as extras.
                holder.setOnClickListener(R.id.lin_active, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShopActiveActivity.class);
                        intent.putExtra("ShopActiveActivity_uid", object.getLongValue("id"));
                        intent.putExtra("ShopActiveActivity_name", object.getString("companyname"));
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);

        // A single local asset banner is shown until loadBanner delivers a non-empty list from the
        // presenter.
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
        view.findViewById(R.id.fragment_main_home_driver_nearby).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_home_driver_path).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_home_driver_bill).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_home_driver_type).setOnClickListener(mOnClickListener);
        mSpringView.setListener(mOnFreshListener);
        mRadioGroupCus.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner and the first category's recommendations are requested on every creation; the
        // location update only runs when a user is logged in, because it needs that user's id.
        mMainDriverHomePresenter.getBanner();
        mMainDriverHomePresenter.getRecommend(TypeCode.THIRDLY_TYPE_TINGCHE.codeOf());
        if (ApplicationEx.getAppPresenter().checkLogin()) {
            mMainDriverHomePresenter.updateLocation(ApplicationEx.getAppPresenter().getUser().getId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter teardown runs once the view hierarchy has been destroyed.
        mMainDriverHomePresenter.onDestroy();
    }

    @Override
    public void loadBanner(List<BannerInfo> bannerInfos) {
        // A null or empty result keeps whatever banner is already showing, such as the local asset
        // one.
        if (bannerInfos != null && !bannerInfos.isEmpty()) {
            mSlideImageAdapter = new SlideImageAdapter(getActivity(), bannerInfos);
            mSlideImageView.setBaseAdapter(mSlideImageAdapter);
        }
    }

    @Override
    public void loadRecommend(List<JSONObject> jsonObjects) {
        // Replaces the list contents rather than appending, which matches the refresh-only
        // behaviour of onLoadmore. The argument must be non-null, because addAll would throw on
        // null.
        mRecommends.clear();
        mRecommends.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void showToast(String msg) {
        // Failures also end the pull animation, so the header or footer does not stay in its
        // loading state after an error.
        ToastCus.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }
}
