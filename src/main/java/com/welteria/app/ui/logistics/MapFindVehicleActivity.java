/*
 * Lets the user find vehicles on a Baidu map around their own location or around an address they
 * pick. onCreate asks the presenter for the device location, and onLocation centres the map and
 * searches there. Typing in the keyword box asks the presenter for address suggestions, which fill
 * the list. Picking one stores it as mSelecedPosition for the search button. searchSucceed draws
 * one numbered red marker per vehicle and opens the first one's detail card. Tapping a marker
 * turns it blue and turns the previous one red, using the index and data kept as JSON in each
 * marker's extra info.
 */
package com.welteria.app.ui.logistics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.MapFindContract;
import com.welteria.app.mvp.presenter.MapFindPresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : 地图查车
 */
public class MapFindVehicleActivity extends BaseActivity implements MapFindContract.MapFindView {

    @BindView(R.id.find_keyword)
    EditTextCus findKeyword;
    @BindView(R.id.tmv_mapview)
    TextureMapView tmvMapview;
    @BindView(R.id.rv_poilist)
    RecyclerView rvPoilist;
    @BindView(R.id.ll_vehicle)
    View llVehicle;
    @BindView(R.id.homecom_img_head)
    ImageView homecomImgHead;
    @BindView(R.id.homecom_iv_verify)
    ImageView homecomIvVerify;
    @BindView(R.id.homecom_tv_name)
    TextView homecomTvName;
    @BindView(R.id.homecom_tv_phone)
    TextView homecomTvPhone;
    @BindView(R.id.homecom_tv_carnum)
    TextView homecomTvCarnum;
    @BindView(R.id.homecom_tv_data)
    TextView homecomTvData;
    @BindView(R.id.homecom_tv_type)
    TextView homecomTvType;
    @BindView(R.id.homecom_tv_length)
    TextView homecomTvLength;
    @BindView(R.id.homecom_tv_weight)
    TextView homecomTvWeight;

    /**
     * Off-screen label views that are rendered to bitmaps as the selected (blue) and unselected
     * (red) marker icons.
     */
    @BindView(R.id.ic_map_blue)
    TextView mIcon_blue;
    @BindView(R.id.ic_map_red)
    TextView mIcon_rad;
    private Unbinder mUnBinder;

    private MapFindContract.MapFindPresenter mMapFindPresenter = new MapFindPresenterImpl(this);

    private CommonAdapter<PositionBean> mCommonAdapter;

    private BaiduMap mBaiduMap;
    /**
     * The marker whose detail card was last shown, kept so its icon can be turned back to red.
     */
    private Marker mSelectMarker;

    private ProgressDialogCus mProgressDialogCus;

    /**
     * The suggestion the user picked. The search button requires it, and editing the keyword to
     * any other text clears it.
     */
    private PositionBean mSelecedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapfindvehicle);
        mMapFindPresenter.location();
    }

    @Override
    protected void initToolBar() {
        setToolBarFromId(R.id.toolbar, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnBinder = ButterKnife.bind(this);
        findKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Selecting a suggestion calls setText with its title, which fires this listener.
                // Because the text equals the selected title, that call keeps the selection and
                // starts no new suggestion search.
                if (mSelecedPosition == null || !s.toString().equals(mSelecedPosition.getTitle())){
                    hideView();
                    mSelecedPosition = null;
                    mMapFindPresenter.keySearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The map view must get onCreate before getMap is used. Its onResume, onPause and
        // onDestroy are forwarded from this activity's lifecycle below.
        tmvMapview.onCreate(this, savedInstanceState);
        mBaiduMap = tmvMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);

        rvPoilist.setLayoutManager(new LinearLayoutManager(this));
        mCommonAdapter = new CommonAdapter<PositionBean>(new ArrayList<PositionBean>(), R.layout.view_selectpoi_item) {
            @Override
            public void convert(ViewHolder holder, final PositionBean positionBean, int position) {
                holder.setText(R.id.tv_name, positionBean.getTitle());
                holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored before setText, so the text watcher sees a
                        // matching title and does not clear it again.
                        mSelecedPosition = positionBean;
                        mCommonAdapter.getDataList().clear();
                        mCommonAdapter.notifyDataSetChanged();
                        findKeyword.setText(positionBean.getTitle());
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(positionBean.getLat(), positionBean.getLon()), 14));
                    }
                });
            }
        };
        rvPoilist.setAdapter(mCommonAdapter);
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected boolean isHandlerTouch() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Any tap on the map or on a map POI closes the vehicle card and turns the selected marker
     * back to red. Returning true consumes the POI tap.
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            hideView();
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            hideView();
            return true;
        }
    };
    private BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                // "ext" holds the vehicle JSON that searchSucceed stored, including the "index" it
                // added. Any failure from here on, such as a missing bundle or bad JSON, ends in
                // the catch and shows a parse-error toast.
                JSONObject object = JSON.parseObject(marker.getExtraInfo().getString("ext"));
                String path = object.getString("header");
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(homecomImgHead.getContext()).load(path).centerCrop().transform(new CircleTransform(homecomImgHead.getContext())).error(R.drawable.head_default).into(homecomImgHead);
                } else {
                    homecomImgHead.setImageResource( R.drawable.head_default);
                }
                // The verified badge shows only when "certification" equals the success code. A
                // missing field reads as 0 through getIntValue.
                homecomIvVerify.setVisibility((object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf())?View.VISIBLE:View.GONE);
                homecomTvName.setText(object.getString("nickname"));
                homecomTvPhone.setText(object.getString("phone"));
                homecomTvCarnum.setText(object.getString("car_number"));
                // "addtime" is in seconds and is multiplied by 1000 because Date takes
                // milliseconds.
                homecomTvData.setText(DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));
                homecomTvType.setText(String.format("%s", object.getString("car_type")));
                homecomTvLength.setText(String.format("%s米", object.getString("car_length")));
                homecomTvWeight.setText(String.format("%s吨", object.getString("car_weight")));
                llVehicle.setVisibility(View.VISIBLE);

                // The texts are set before these checks, with the metre and tonne suffixes, so an
                // empty field is hidden instead of showing a bare unit.
                if (TextUtils.isEmpty(object.getString("car_type"))){
                    homecomTvType.setVisibility(View.GONE);
                }else{
                    homecomTvType.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(object.getString("car_length"))){
                    homecomTvLength.setVisibility(View.GONE);
                }else{
                    homecomTvLength.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(object.getString("car_weight"))){
                    homecomTvWeight.setVisibility(View.GONE);
                }else{
                    homecomTvWeight.setVisibility(View.VISIBLE);
                }

                // The previously selected marker is turned red again, using its own stored index,
                // before the tapped one turns blue. This keeps exactly one blue marker at a time.
                if (mSelectMarker != null){
                    JSONObject object_old = JSON.parseObject(mSelectMarker.getExtraInfo().getString("ext"));
                    mSelectMarker.setIcon(getRadIcon(object_old.getIntValue("index")));
                }

                marker.setIcon(getBlueIcon(object.getIntValue("index")));

                mSelectMarker = marker;
            } catch (Exception e) {
                e.printStackTrace();
                ToastCus.makeText(MapFindVehicleActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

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
        // searchSucceed checks mBaiduMap for null, so a search result arriving after destroy draws
        // nothing.
        mBaiduMap = null;
        tmvMapview.onDestroy();
        mMapFindPresenter.onDestroy();
        mUnBinder.unbind();
    }

    @OnClick({R.id.back, R.id.search, R.id.iv_tolist, R.id.find_keyword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onFinish();
                break;
            case R.id.search:
                if (TextUtils.isEmpty(findKeyword.getText().toString())) {
                    ToastCus.makeText(this, "请先录入地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Coordinates below 0.1 are treated as "no location", so a suggestion without real
                // coordinates cannot start a search.
                if (mSelecedPosition == null || mSelecedPosition.getLon() < 0.1 || mSelecedPosition.getLat() < 0.1) {
                    ToastCus.makeText(this, "请先录入地址并选择位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideView();
                mMapFindPresenter.positionSearchVehicle(ApplicationEx.getAppPresenter().getUser().getId(), mSelecedPosition.getLon(), mSelecedPosition.getLat());
                break;
            case R.id.iv_tolist:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to onFinish, which closes layers one at a time.
        boolean stop = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish();
            stop = true;
        } else {
            stop = super.onKeyDown(keyCode, event);
        }
        return stop;
    }

    /**
     * Only the icon of mSelectMarker is reset; the field itself is kept. The card is hidden only
     * if it is showing.
     */
    private void hideView() {
        if (mSelectMarker != null) {
            JSONObject object = JSON.parseObject(mSelectMarker.getExtraInfo().getString("ext"));
            mSelectMarker.setIcon(getRadIcon(object.getIntValue("index")));
        }
        if (llVehicle.getVisibility() == View.VISIBLE) {
            llVehicle.setVisibility(View.GONE);
        }
    }

    /**
     * Each back press closes the top layer first: the vehicle card, then the suggestion list, and
     * only then the activity.
     */
    private void onFinish() {
        if (llVehicle.getVisibility() == View.VISIBLE) {
            llVehicle.setVisibility(View.GONE);
        } else if (!mCommonAdapter.getDataList().isEmpty()) {
            mCommonAdapter.getDataList().clear();
            mCommonAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onLocation(PositionBean position) {
        // Shows the device position as the map's location dot, then zooms to it at level 14 and
        // searches for vehicles around it.
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(position.getAccuracy()).direction(position.getDirection()).latitude(position.getLat()).longitude(position.getLon()).build());
        LatLng ll = new LatLng(position.getLat(), position.getLon());
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 14));
        mMapFindPresenter.positionSearchVehicle(ApplicationEx.getAppPresenter().getUser().getId(), position.getLon(), position.getLat());
    }

    @Override
    public void showSelectLocation(List<PositionBean> positions) {
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(positions);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchSucceed(List<JSONObject> jsonObjects) {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            // Numbers start at 1. Each object gets its number under "index" before it is
            // serialised into the marker, so later clicks can redraw the same label.
            int index = 1;
            Marker once_marker = null;
            //默认实现包含全部结果点
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (JSONObject object : jsonObjects) {
                object.put("index",index);
                Bundle bundle = new Bundle();
                bundle.putString("ext", object.toJSONString());
                LatLng point = new LatLng(object.getDoubleValue("latitude"), object.getDoubleValue("longitude"));
                // An anchor of (0.5, 0.83333) places the point horizontally centred, about
                // five-sixths of the way down the icon.
                OverlayOptions option = new MarkerOptions().position(point).icon(getRadIcon(index)).anchor(0.5f,0.83333f).extraInfo(bundle);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                if (once_marker == null){
                    once_marker = marker;
                }
                builder.include(point);
                index ++;
            }
            // The camera fits all markers only when the bounds centre has latitude or longitude
            // above 0.5, so a centre near (0, 0) leaves the view unchanged.
            LatLng ll = builder.build().getCenter();
            if (ll.latitude > 0.5 || ll.longitude > 0.5) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
            // The first marker is opened through the click listener, which shows its card and
            // turns it blue, as if the user had tapped it.
            if (once_marker != null){
                mOnMarkerClickListener.onMarkerClick(once_marker);
            }
        }
    }

    @Override
    public void showError(String msg) {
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

    /**
     * Writes the number into the shared red label view and captures its drawing cache as the icon.
     * Because the one view is reused, each icon shows the number set just before its capture.
     * getBlueIcon does the same with the blue view.
     */
    private BitmapDescriptor getRadIcon(int number){
        mIcon_rad.setText(String.valueOf(number));
        mIcon_rad.buildDrawingCache();
        Bitmap bitmap = mIcon_rad.getDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private BitmapDescriptor getBlueIcon(int number){
        mIcon_blue.setText(String.valueOf(number));
        mIcon_blue.buildDrawingCache();
        Bitmap bitmap = mIcon_blue.getDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
