/*
 * Draws a driving route between two points of an order on a Baidu map and offers calling,
 * messaging and a navigation popup for the order's contact. The order arrives as a JSON string
 * extra. queryRoute reads the start and end from it, picks a route policy from the checked radio
 * button and asks the presenter, which answers through querySucceed or queryFailure. The edit
 * dialog can replace both endpoints through queryCustomRoute. After that, mBegin and mEnd hold the
 * custom points, so later policy changes and the navigation popup use them.
 */
package com.welteria.app.ui.driver.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.RouteBean;
import com.welteria.app.data.bean.StepBean;
import com.welteria.app.mvp.contract.ShowRouteContract;
import com.welteria.app.mvp.presenter.ShowRoutePresenterImpl;
import com.welteria.app.ui.custom.NavigationPopup;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.driver.EdtNavigationDialog;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机端订单的导航界面
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class NavigationActivity extends BaseActivity implements ShowRouteContract.ShowRouteView {
    public static final String PARAM_BILL = "PARAM_BILL";
    // A single texture shared by every route polyline this class draws.
    private static final BitmapDescriptor ICON_ROUTE = BitmapDescriptorFactory.fromResource(R.drawable.general_map_route);
    @BindView(R.id.rg_slector)
    RadioGroup rgSelector;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_edt)
    ImageView ivEdt;

    private Unbinder unbinder;
    // Parsed order JSON; the route endpoints and the contact's name and phone are all read from
    // it.
    private JSONObject mBill;
    // Endpoints of the last route requested, stored by queryRoute or queryCustomRoute.
    private PositionBean mBegin;
    private PositionBean mEnd;
    private ShowRouteContract.ShowRoutePresenter mShowRoutePresenter = new ShowRoutePresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;
    private BaiduMap mBaiduMap;
    private EdtNavigationDialog mEdtNavigationDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_bavigation);

        //请求路线规划数据
        queryRoute();

    }

    private void queryRoute() {

        // Stays 0 when none of the three scheme buttons is checked.
        int policy = 0;

        // The first button maps to the jam-avoiding policy, the second to time-first and the third
        // to distance-first.
        switch (rgSelector.getCheckedRadioButtonId()) {

            case R.id.rb_schemeOne:
                policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM.getInt();
                break;
            case R.id.rb_schemeTwo:
                policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST.getInt();
                break;
            case R.id.rb_schemeThree:
                policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST.getInt();
                break;

        }

        // Any exception while reading the bill, such as mBill being null, is caught and shown as a
        // toast, and no route is requested.
        try {

            // getDoubleValue yields 0 for a missing key, so a bill without coordinates still sends
            // a request for point 0,0.
            mBegin = new PositionBean().setAddress(mBill.getString("detailaddress")).setLat(mBill.getDoubleValue("latitude")).setLon(mBill.getDoubleValue("longitude"));
            mEnd = new PositionBean().setAddress(mBill.getString("endaddress")).setLat(mBill.getDoubleValue("end_lat")).setLon(mBill.getDoubleValue("end_lng"));
            mShowRoutePresenter.queryRoute(mBegin, mEnd, policy);

        } catch (Exception e) {
            e.printStackTrace();
            ToastCus.makeText(this, "数据出错,解析路线失败!", Toast.LENGTH_SHORT).show();
        }

    }

    private void queryCustomRoute(PositionBean begin,PositionBean end) {

        int policy = 0;

        switch (rgSelector.getCheckedRadioButtonId()) {

            case R.id.rb_schemeOne:
                policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM.getInt();
                break;
            case R.id.rb_schemeTwo:
                policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST.getInt();
                break;
            case R.id.rb_schemeThree:
                policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST.getInt();
                break;

        }

        try {
            // Storing the custom points before the request makes a later radio change query this
            // custom route again rather than the bill's route.
            mBegin = begin;
            mEnd = end;
            mShowRoutePresenter.queryRoute(begin, end, policy);
        } catch (Exception e) {
            e.printStackTrace();
            ToastCus.makeText(this, "数据出错,解析路线失败!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onInitData() {
        super.onInitData();

        String bill = getIntent().getStringExtra(PARAM_BILL);
        mBill = JSON.parseObject(bill);

    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);

        mapView.onCreate(this, savedInstanceState);
        mBaiduMap = mapView.getMap();
        // Pinch zoom is off; the zoom level changes only when animateMapStatus fits the route
        // bounds.
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);

        mEdtNavigationDialog = new EdtNavigationDialog(this);

        //进度条
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {

        rgSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Once endpoints are stored, a policy change reuses them; the bill is read again
                // only while they are still null.
                if (mBegin != null && mEnd != null) {
                    queryCustomRoute(mBegin, mEnd);
                } else {
                    queryRoute();
                }
            }
        });

        //自定义起始和终点
        mEdtNavigationDialog.setOnEditListener(new EdtNavigationDialog.OnEditListener() {
            @Override
            public void onEditFinish(PositionBean startPoint, PositionBean endPoint) {
                ivEdt.setVisibility(View.VISIBLE);
                //自定义路线
                queryCustomRoute(startPoint,endPoint);
            }
        });

        mEdtNavigationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ivEdt.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own teardown, and the view bindings are
        // released last.
        mapView.onDestroy();
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.lin_callFree, R.id.lin_callNormal, R.id.lin_callMsg, R.id.tv_viewNavi,R.id.iv_edt})
    public void onViewClicked(View view) {

        // Name and phone are read on every click, including the edit and navigation buttons that
        // don't use them.
        String name = mBill.getString("contact");
        String phone = mBill.getString("tel");

        switch (view.getId()) {

            case R.id.iv_edt:
                // The icon stays hidden while the edit dialog is open; the dismiss and edit-finish
                // listeners show it again.
                ivEdt.setVisibility(View.GONE);
                mEdtNavigationDialog.show();
                break;
            case R.id.lin_callFree:
                CCPAppManager.callVoIPAction(this, name, phone);
                break;
            case R.id.lin_callNormal:
                IntentUtil.callPhone(this, phone);
                break;
            case R.id.lin_callMsg:
                CCPAppManager.startChattingAction(this, name, phone);
                break;
            case R.id.tv_viewNavi:

                // Passes the current endpoints, which are the custom ones after an edit, or null
                // if reading the bill failed.
                new NavigationPopup.Builder(this).from(mBegin).to(mEnd).build();
                break;
        }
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
    public void querySucceed(RouteBean routeBean) {

        // Every point of every step goes both into the bounds builder and, in step order, into the
        // list, so the polyline follows the route and the camera fits all of it.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> lls = new ArrayList<>();

        List<StepBean> stepBeen = routeBean.getStep();
        for (StepBean step : stepBeen) {

            List<PositionBean> positionBean = step.getPoint();

            for (PositionBean position : positionBean) {

                LatLng ll = new LatLng(position.getLat(), position.getLon());
                builder.include(ll);
                lls.add(ll);

            }

        }

        //画线
        PolylineOptions polylineOptions = new PolylineOptions().customTexture(ICON_ROUTE).points(lls).zIndex(5).width(ScreenUtil.dp2px(this, 5.0f));

        //标记
        MarkerOptions bengin = new MarkerOptions().position(lls.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_red)).anchor(0.5f, 0.83333f);
        // The markers sit on the first and last collected points, so the route must hold at least
        // one point. Anchor 0.5, 0.83333 places each icon horizontally centred, with the
        // coordinate at that fraction of its height.
        MarkerOptions end = new MarkerOptions().position(lls.get(lls.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_blue)).anchor(0.5f, 0.83333f);

        // Clearing first removes earlier markers and lines, so changing the policy or the
        // endpoints doesn't stack overlays.
        mBaiduMap.clear();

        mBaiduMap.addOverlay(bengin);
        mBaiduMap.addOverlay(end);
        mBaiduMap.addOverlay(polylineOptions);

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));

    }

    @Override
    public void queryFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
