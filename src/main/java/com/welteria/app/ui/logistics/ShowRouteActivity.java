/*
 * Shows one waybill passed as a JSON string in the intent. Its sender, route, cargo and price fill
 * a card, and four contact and navigation buttons share one click handler. The start and end
 * coordinates go to the presenter to plan a driving route. A returned route is drawn as a textured
 * polyline with start and end markers, and the map zooms to fit it. The map view follows the
 * activity's resume, pause and destroy callbacks, and the presenter and view bindings are released
 * in onDestroy.
 */
package com.welteria.app.ui.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.RouteBean;
import com.welteria.app.data.bean.StepBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.ShowRouteContract;
import com.welteria.app.mvp.presenter.ShowRoutePresenterImpl;
import com.welteria.app.ui.custom.NavigationPopup;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowRouteActivity extends BaseActivity implements ShowRouteContract.ShowRouteView {

    /**
     * Intent extra key holding the bill as a JSON string, parsed in onInitData.
     */
    public static final String PARAM_BILL = "ShowRouteActivity_pid";

    /**
     * Created once for the class and reused as the texture of every route polyline drawn.
     */
    private static final BitmapDescriptor ICON_ROUTE = BitmapDescriptorFactory.fromResource(R.drawable.general_map_route);

    @BindView(R.id.tmv_mapview)
    TextureMapView mMapview;
    @BindView(R.id.ll_waybill)
    View llWaybill;
    @BindView(R.id.iv_headpic)
    ImageView ivHeadpic;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.tv_begin)
    TextView tvBegin;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_car_type)
    TextView ivCarType;
    @BindView(R.id.iv_car_length)
    TextView ivCarLength;
    @BindView(R.id.iv_cargo_info)
    TextView ivCargoInfo;
    @BindView(R.id.iv_name)
    TextView ivName;
    @BindView(R.id.iv_grab)
    TextView ivGrab;
    @BindView(R.id.iv_money)
    TextView ivMoney;

    private Unbinder mUnbinder;

    private BaiduMap mBaiduMap;//百度地图管理类

    private ShowRouteContract.ShowRoutePresenter mShowRoutePresenter;
    private ProgressDialogCus mProgressDialogCus;
    /**
     * Parsed bill; the card fields, the contact buttons' name and phone, and both route ends are
     * all read from it.
     */
    private JSONObject mBill;

    /**
     * Route ends are kept as fields so the navigation popup built later in the click handler can
     * reuse them.
     */
    private PositionBean begin;
    private PositionBean end;

    public ShowRouteActivity() {
        mShowRoutePresenter = new ShowRoutePresenterImpl(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_route);

        // The card is filled before route planning. Each step has its own catch, so a bad card
        // field does not stop the route query, and the reverse also holds.
        loadBill();

        try {
            // The start takes latitude, longitude and detailaddress, and the end takes end_lat,
            // end_lng and endaddress. getDoubleValue gives 0 for a missing key, so an absent
            // coordinate becomes 0 instead of throwing. Routing uses the distance-first driving
            // policy.
            begin = new PositionBean()
                    .setLat(mBill.getDoubleValue("latitude"))
                    .setLon(mBill.getDoubleValue("longitude"))
                    .setAddress(mBill.getString("detailaddress")
                    );
            end = new PositionBean()
                    .setLat(mBill.getDoubleValue("end_lat"))
                    .setLon(mBill.getDoubleValue("end_lng"))
                    .setAddress(mBill.getString("endaddress")
                    );
            //规划线路
            mShowRoutePresenter.queryRoute(begin, end, DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST.getInt());
        } catch (Exception e) {
            // Any failure while building the positions, including a null mBill, lands here, and no
            // route is requested.
            e.printStackTrace();
            ToastCus.makeText(this, "数据出错,解析路线失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        Intent intent = getIntent();
        String bill = intent.getStringExtra(PARAM_BILL);
        // parseObject returns null for a null extra. The later steps then throw inside their try
        // blocks and show an error toast.
        mBill = JSON.parseObject(bill);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mUnbinder = ButterKnife.bind(this);
        // The map view needs the activity's lifecycle calls forwarded. This call pairs with
        // onResume, onPause and onDestroy below.
        mMapview.onCreate(this, savedInstanceState);
        mBaiduMap = mMapview.getMap();

        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapview.onResume();
    }

    // 当前页面将要不可见,停止地图渲染
    @Override
    protected void onPause() {
        super.onPause();
        mMapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapview.onDestroy();
        mShowRoutePresenter.onDestroy();
        // mUnbinder comes from initView; unbinding clears the bound view fields.
        mUnbinder.unbind();
    }

    private void loadBill() {
        try {
            final JSONObject object = mBill;

            //头像
            String path = object.getString("header");
            // An empty or missing header path shows the default avatar directly. A non-empty one
            // loads through Glide, with the same default as its error image.
            if (!TextUtils.isEmpty(path))
                Glide.with(ivHeadpic.getContext())
                        .load(path)
                        .centerCrop()
                        .error(R.drawable.head_default_square)
                        .into(ivHeadpic);
            else
                ivHeadpic.setImageResource(R.drawable.head_default_square);

            //认证标志
            tvVerify.setText(
                    object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? "已认证" : "未认证"
            );
            //省市县+详细地址
            tvBegin.setText(String.format("%s%s", object.getString("start"), object.getString("starttwo")));
            // Each address line joins a region part and a detail part with no separator. A missing
            // key shows as the text "null".
            tvEnd.setText(String.format("%s%s", object.getString("end"), object.getString("endtwo")));
            //发单时间
            tvTime.setText(DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));
            //车型
            ivCarType.setText(String.format("车型%s", object.getString("car_type")));
            //车长
            ivCarLength.setText(String.format("车长%s米", object.getString("car_length")));
            //货物信息
            String s = "0".equals(object.getString("goods_num_t"))
                    ? object.getString("goods_num_s") + "方"
                    : object.getString("goods_num_t") + "吨";
            // Volume is shown only when the weight field is exactly the string "0". goods_num_t
            // "0" with goods_num_s "12" gives "12方"; goods_num_t "5" gives "5吨".
            ivCargoInfo.setText(String.format("%s%s", object.getString("goods_name"), s));
            //发单人
            ivName.setText(object.getString("nickname"));
            //抢单人数
            ivGrab.setText(String.format("%d", object.getIntValue("count")));
            //总价
            ivMoney.setText(String.format("总价:￥%.2f", object.getFloatValue("money")));

            // The card is made visible only after every field above is set. An exception earlier
            // skips this line and shows the toast at the end.
            llWaybill.setVisibility(View.VISIBLE);

            /* 免费电话 拨打电话 聊天 使用导航*/

            View.OnClickListener listener = new View.OnClickListener() {
                // Name and phone are copied when the listener is created, so later changes to
                // mBill do not reach the buttons.
                Context context = ShowRouteActivity.this;
                String name = object.getString("nickname");
                String phone = object.getString("tel");

                @Override
                public void onClick(View v) {
                    // One listener serves all four buttons and picks the action by the clicked
                    // view's id.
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
                        case R.id.tv_active:
                            // begin and end are read at click time, so the positions built in
                            // onCreate after loadBill returns are seen here.
                            new NavigationPopup.Builder(ShowRouteActivity.this)
                                    .from(begin)
                                    .to(end)
                                    .build();
                            break;
                        default:
                            break;
                    }
                }
            };
            // Each button is looked up by id; if any is missing from the layout, the catch below
            // reports a data error.
            findViewById(R.id.free_call).setOnClickListener(listener);
            findViewById(R.id.general_call).setOnClickListener(listener);
            findViewById(R.id.chat).setOnClickListener(listener);
            findViewById(R.id.tv_active).setOnClickListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
            ToastCus.makeText(this, "数据解析错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Merges the points of every step, in order, into one list and one bounds builder. The
     * polyline then follows the whole route, and the final camera update frames all of it.
     */
    @Override
    public void querySucceed(RouteBean routeBean) {
        //增量构造器,用于初始化缩放级别
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        //点的合集
        List<LatLng> lls = new ArrayList<>();
        // The start marker later takes the first collected point and the end marker the last. Both
        // are anchored at half the icon width and about five-sixths of its height.
        List<StepBean> stepBeen = routeBean.getStep();
        for (StepBean step : stepBeen) {
            List<PositionBean> positionBean = step.getPoint();

            for (PositionBean position : positionBean) {
                LatLng ll = new LatLng(position.getLat(), position.getLon());
                builder.include(ll);
                lls.add(ll);
            }

        }

        //定制线路
        PolylineOptions polylineOptions = new PolylineOptions()
                .customTexture(ICON_ROUTE)//绘制的资源
                .points(lls)//绘制的点集合
                .zIndex(5)//表示该要素的渲染顺序，该值越高，显示的位置越趋于顶层
                .width(ScreenUtil.dp2px(this, 5));//线宽

        //add起点
        MarkerOptions bengin = new MarkerOptions()
                .position(lls.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_red))
                .anchor(0.5f, 0.83333f);
        //add终点
        MarkerOptions end = new MarkerOptions()
                .position(lls.get(lls.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_blue))
                .anchor(0.5f, 0.83333f);

        // Clearing first removes markers and lines from any earlier result, so a repeated query
        // redraws instead of stacking overlays.
        mBaiduMap.clear();
        //地图上添加mark
        mBaiduMap.addOverlay(bengin);
        mBaiduMap.addOverlay(end);
        //地图上添加polyline
        mBaiduMap.addOverlay(polylineOptions);
        //将地图状态更新为包含所有路线点的范围
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));

    }

    @Override
    public void queryFailure(String msg) {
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
