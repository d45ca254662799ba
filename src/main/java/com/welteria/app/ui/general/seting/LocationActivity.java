/*
 * Lets the user pick a location on a Baidu map and returns it to the calling activity as an
 * activity result. The presenter reports the device position, reverse-geocoded addresses for
 * tapped points and keyword search results back through the LocationView callbacks. Taps on the
 * map, on a map POI or on a search result all end in showInfo, which writes the chosen point into
 * mSelecedPosition, and submit reads only that field. The intent action chooses the mode: setting
 * and chat hide the keyword bar, while chat also retitles the screen and adds a LocationInfo to
 * the result.
 */
package com.welteria.app.ui.general.seting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.mvp.contract.LocationContract;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;
import com.welteria.app.mvp.presenter.LocationPresenterImpl;
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements LocationContract.LocationView {

    /**
     * Intent actions the caller sets to pick the mode; any other action, including none, leaves
     * the keyword search bar visible.
     */
    public static final  String ACTION_SETTING    = "LocationActivity_setting";
    public static final  String ACTION_VERIFY     = "LocationActivity_verify";
    public static final  String ACTION_CHAT       = "LocationActivity_chat";
    /**
     * Result extra keys; latitude and longitude are put as Strings, not doubles, and RESULT_CHAT
     * carries a LocationInfo only in chat mode.
     */
    public static final  String RESULT_ADDR       = "LocationActivity_addr";
    public static final  String RESULT_LATITUDE   = "LocationActivity_lat";
    public static final  String RESULT_LONGITUDE  = "LocationActivity_lng";
    public static final  String RESULT_CHAT       = "LocationActivity_chat_result";
    @BindView(R.id.tv_title)
    TextView                    tvTitle;
    @BindView(R.id.tmv_mapview)
    TextureMapView              tmvMapview;
    @BindView(R.id.ll_keyword)
    LinearLayout                llKeyword;
    @BindView(R.id.et_keyword)
    EditTextCus                 etKeyword;
    @BindView(R.id.rv_poilist)
    RecyclerView                rvPoilist;
    private BaiduMap                          mBaiduMap;
    private LocationContract.LocationPresenter mLocationPresenter = new LocationPresenterImpl(this);
    private Unbinder                          mUnbinder;
    /**
     * Set by the first successful fix so the camera is centred only once; later fixes just move
     * the my-location dot, and failures after it show nothing.
     */
    private boolean                           mFirstSucceedLocation;
    private View                              mInfoView;
    private TextView                          mInfoViewText;
    /**
     * Marker bitmap shared by every instance of the activity, loaded once when the class
     * initialises.
     */
    private static final BitmapDescriptor ICON = BitmapDescriptorFactory.fromResource(R.drawable.activity_location_point);
    /**
     * The single marker currently on the map; showPoint removes it before adding the next, so at
     * most one pin is shown.
     */
    private Overlay                           mLocationOverlay;
    private CommonAdapter<PositionBean>       mCommonAdapter;
    //定位点位置信息
    private PositionBean mSelecedPosition;
    private ProgressDialogCus mProgressDialogCus;
    private String          mAction;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Starts the position request as soon as the layout is set; the answer arrives in
        // locationSucceed or locationFailure.
        mLocationPresenter.location();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mAction = getIntent().getAction();
    }

    @Override
    protected void initToolBar() {
        setToolBarFromId(R.id.toolbar, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        tmvMapview.onCreate(this, savedInstanceState);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search runs only when the text differs from the current selection's title, so
                // matching text keeps the selection while any other edit drops it before
                // searching.
                if (mSelecedPosition == null || !s.toString().equals(mSelecedPosition.getTitle())) {
                    mSelecedPosition = null;
                    mLocationPresenter.searchList(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rvPoilist.setLayoutManager(new LinearLayoutManager(this));
        mCommonAdapter = new CommonAdapter<PositionBean>(new ArrayList<>(), R.layout.view_selectpoi_item) {
            @Override
            public void convert(ViewHolder holder, final PositionBean positionBean, final int position) {
                holder.setText(R.id.tv_name, positionBean.getTitle());
                holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelecedPosition = positionBean;
                        // Emptying the list hides the results once one has been picked.
                        mCommonAdapter.getDataList().clear();
                        mCommonAdapter.notifyDataSetChanged();
                        LatLng latLng = new LatLng(positionBean.getLat(), positionBean.getLon());
                        showPoint(latLng, true);
                        // showInfo then replaces mSelecedPosition with a bean holding only
                        // address, latitude and longitude, which is what submit sends.
                        showInfo(latLng, positionBean.getAddress());
                    }
                });
            }
        };
        rvPoilist.setAdapter(mCommonAdapter);
        mBaiduMap = tmvMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // NORMAL mode with direction enabled and a null custom icon, so the SDK's default
        // my-location marker is drawn.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mInfoView = View.inflate(this, R.layout.activity_location_infoview, null);
        mInfoViewText = (TextView) mInfoView.findViewById(R.id.activity_location_infoview_text);
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
        // SETTING and CHAT hide the bar with INVISIBLE, which keeps its space in the layout;
        // choosing then works only through map and POI taps.
        if (ACTION_SETTING.equals(mAction)) {
            llKeyword.setVisibility(View.INVISIBLE);
        } else if (ACTION_CHAT.equals(mAction)) {
            llKeyword.setVisibility(View.INVISIBLE);
            tvTitle.setText("位置");
        }else{
            llKeyword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        tmvMapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tmvMapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tmvMapview.onDestroy();
        mLocationPresenter.onDestroy();
    }

    @Override
    public void locationSucceed(PositionBean position) {
        // The bean is turned into a BDLocation so its radius and direction can feed
        // MyLocationData.
        BDLocation bdLocation = BaiduLBSModelImpl.position2BDLocation(position);
        LatLng     latLng     = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        if (!mFirstSucceedLocation) {
            mFirstSucceedLocation = true;
            // Zoom 14 is the same level used by the failure fallback and by showPoint.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(14).build()));
        }
    }

    @Override
    public void locationFailure(String msg) {
        // Only before any fix has succeeded: the map then moves to a fixed fallback point at zoom
        // 14 so the user can choose by hand.
        if (!mFirstSucceedLocation) {
            ToastCus.makeText(this, "定位失败,请手动选择位置.", Toast.LENGTH_SHORT).show();
            //定位失败后默认显示的地点
            BDLocation bdLocation = new BDLocation();
            bdLocation.setLatitude(30.663456);
            bdLocation.setLongitude(104.072227);
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(14).build()));
        }
    }

    @Override
    public void decodeSucceed(PositionBean positionBean) {
        LatLng latLng = new LatLng(positionBean.getLat(), positionBean.getLon());
        // The decoded title is shown and stored as the address, completing a map tap started in
        // onMapClick.
        showInfo(latLng, positionBean.getTitle());
    }

    @Override
    public void decodeFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void listSucceed(List<PositionBean> positionBeanList) {
        // The list is replaced, not appended, so only the latest search's results are shown.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(positionBeanList);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void listFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showPoint(LatLng latLng, boolean animated) {
        if (mLocationOverlay != null) {
            mLocationOverlay.remove();
            mLocationOverlay = null;
        }
        // Anchor 0.5, 0.89 pins the point at the icon's horizontal centre and 89% of its height,
        // so the tip of the pin sits on latLng.
        mLocationOverlay = mBaiduMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.89f).position(latLng).icon(ICON));
        if (animated) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(14).build()));
        }
    }

    /**
     * Shows addr in the shared info view at latLng with a vertical offset of -110 and makes that
     * point the submittable selection; the submitted address is exactly the text shown here.
     */
    private void showInfo(LatLng latLng, String addr) {
        mInfoViewText.setText(addr);
        InfoWindow infoWindow = new InfoWindow(mInfoView, latLng, -110);
        mBaiduMap.showInfoWindow(infoWindow);
        mSelecedPosition = new PositionBean().setAddress(addr).setLat(latLng.latitude).setLon(latLng.longitude);
    }

    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A plain tap drops the marker at once but leaves nothing selected until decodePoint
            // answers in decodeSucceed; submitting before that shows the choose-first toast.
            mSelecedPosition = null;
            showPoint(latLng, false);
            mLocationPresenter.decodePoint(new PositionBean().setLat(latLng.latitude).setLon(latLng.longitude));
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // A POI tap selects at once, with the POI name used as the address; returning true
            // marks the event as handled.
            mSelecedPosition = null;
            showPoint(mapPoi.getPosition(), false);
            showInfo(mapPoi.getPosition(), mapPoi.getName());
            return true;
        }
    };

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }

    @OnClick({R.id.back, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Example: after a map tap whose address lookup failed, mSelecedPosition is still
                // null, so only the toast appears and the activity stays open.
                if (mSelecedPosition == null) {
                    ToastCus.makeText(this, "请先选择位置再提交", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_ADDR, mSelecedPosition.getAddress());
                    // As Strings: SetingActivity and ThirdlyVerifyActivty read them with getStringExtra.
                    intent.putExtra(RESULT_LONGITUDE, String.valueOf(mSelecedPosition.getLon()));
                    intent.putExtra(RESULT_LATITUDE, String.valueOf(mSelecedPosition.getLat()));
                    // Chat mode sends the same values again as a LocationInfo, with latitude and
                    // longitude kept as numbers.
                    if (ACTION_CHAT.equals(mAction)) {
                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.setLat(mSelecedPosition.getLat());
                        locationInfo.setLon(mSelecedPosition.getLon());
                        locationInfo.setAddress(mSelecedPosition.getAddress());
                        intent.putExtra(RESULT_CHAT,locationInfo);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
