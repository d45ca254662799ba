/*
 * Map screen that shows one driver's position as a marker. onInitData reads the driver id from the
 * PARAM_DID extra, onCreate asks the presenter for that driver, and querySucceed places a red
 * marker at the returned latitude and longitude and zooms in on it. The activity's resume, pause
 * and destroy calls are passed on to the TextureMapView.
 */
package com.welteria.app.ui.driver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.ShowPositionContract;
import com.welteria.app.mvp.presenter.ShowPositionPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;

public class ShowPositionActivity extends BaseActivity implements ShowPositionContract.ShowPositionView {

    /**
     * Long extra with the driver id; it is 0 when missing.
     */
    public static final String PARAM_DID = "ShowPositionActivity_oid";

    private long mUID;
    private Unbinder mUnbinder;
    private ShowPositionContract.ShowPositionPresenter mShowPositionPresenter = new ShowPositionPresenterImpl(this);
    private BaiduMap mBaiduMap;
    private ProgressDialogCus mProgressDialogCus;

    /**
     * Loaded once and shared by every instance of this screen.
     */
    private static final BitmapDescriptor ICON_RED = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_red);

    @BindView(R.id.tmv_mapview)
    TextureMapView tmvMapview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_position);
        // Uses the id that onInitData read from the intent.
        mShowPositionPresenter.queryDriver(mUID);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mUID = getIntent().getLongExtra(PARAM_DID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        mBaiduMap = tmvMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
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
        // The map view is destroyed first, then the presenter is stopped and the bindings are
        // released.
        tmvMapview.onDestroy();
        mShowPositionPresenter.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void querySucceed(JSONObject jsonObject) {
        // Unbinding sets this field to null, so a result that arrives after onDestroy is ignored.
        if (tmvMapview != null) {
            // A missing latitude or longitude key reads as 0.0.
            LatLng ll = new LatLng(jsonObject.getDoubleValue("latitude"), jsonObject.getDoubleValue("longitude"));
            OverlayOptions options = new MarkerOptions()
                    .position(ll)
                    .icon(ICON_RED)
                    .anchor(0.5f, 0.83333f);
            mBaiduMap.addOverlay(options);
            // Centres the map on the marker at zoom level 12.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 12.0f));
        }
    }

    @Override
    public void queryFailure(String msg) {
        ToastCus.makeText(this,msg, Toast.LENGTH_SHORT).show();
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
