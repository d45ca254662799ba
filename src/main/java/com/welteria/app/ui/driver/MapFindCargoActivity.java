/*
 * Drives a map screen where a driver finds cargo near a position. On create the presenter is asked
 * for the device location; onLocation centres the map there and asks the presenter for cargo
 * around it. searchSucceed draws one numbered marker per cargo and selects the first, and a marker
 * click parses the JSON stored in that marker to fill the waybill panel and wire its contact
 * buttons. Typing in the keyword box asks the presenter for place suggestions, which fill the
 * list; tapping one sets mSelecedPosition and moves the map, and the search button then looks up
 * cargo at that place. mSelectMarker and mSelecedPosition are the state these listeners share, and
 * the back key closes the panel, then the list, then the screen.
 */
package com.welteria.app.ui.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.NavigationPopup;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.login.DriverVerifyActivty;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *   车找货地图页
 *
 * */

public class MapFindCargoActivity extends BaseActivity implements MapFindContract.MapFindView {
    @BindView(R.id.find_keyword)
    EditTextCus                     findKeyword;
    @BindView(R.id.tmv_mapview)
    TextureMapView                  tmvMapview;
    @BindView(R.id.rv_poilist)
    RecyclerView                    rvPoilist;
    @BindView(R.id.ll_waybill)
    View                            llWaybill;
    @BindView(R.id.iv_headpic)
    ImageView                       ivHeadpic;
    @BindView(R.id.tv_verify)
    TextView                        tvVerify;
    @BindView(R.id.tv_begin)
    TextView                        tvBegin;
    @BindView(R.id.tv_end)
    TextView                        tvEnd;
    @BindView(R.id.tv_time)
    TextView                        tvTime;
    @BindView(R.id.iv_car_type)
    TextView                        ivCarType;
    @BindView(R.id.iv_car_length)
    TextView                        ivCarLength;
    @BindView(R.id.iv_cargo_info)
    TextView                        ivCargoInfo;
    @BindView(R.id.iv_name)
    TextView                        ivName;
    @BindView(R.id.iv_grab)
    TextView                        ivGrab;
    @BindView(R.id.iv_money)
    TextView                        ivMoney;
    @BindView(R.id.ic_map_red)
    TextView                        mIcon_rad;
    @BindView(R.id.ic_map_blue)
    TextView                        mIcon_blue;

    /**
     * Built during field initialisation with this view, so it already exists when onCreate calls
     * location().
     */
    private MapFindContract.MapFindPresenter mMapFindPresenter = new MapFindPresenterImpl(this);
    /**
     * Marker that currently shows the blue icon. hideView and the next marker click give it back
     * its red numbered icon, rebuilt from the "index" value in its extra info.
     */
    private Marker mSelectMarker;
    private CommonAdapter<PositionBean> mCommonAdapter;
    private BaiduMap mBaiduMap;
    private Unbinder mUnBinder;
    /**
     * Place picked from the suggestion list. It is null until a list row is tapped, and the text
     * watcher clears it when the box text no longer equals its title. The search button requires
     * it.
     */
    private PositionBean mSelecedPosition;
    private ProgressDialogCus            mProgressDialogCus;//加载动画对话框

    @Override protected boolean isHandlerTouch() {return false;}

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapfindcargo);
        // The answer arrives in onLocation, which uses mBaiduMap without a null check, so it
        // relies on initView having set up the map first.
        mMapFindPresenter.location();
    }

    @Override protected void initToolBar() { setToolBarFromId(R.id.toolbar, true); }

    @Override protected void initView(Bundle savedInstanceState)
    {
        mUnBinder = ButterKnife.bind(this);
        findKeyword.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The list tap calls setText with the chosen title. This equality check stops that
                // change from clearing the choice and starting a new keyword search. Example:
                // after picking "A", the text "A" matches and is skipped, while typing "AB" clears
                // the choice and searches "AB".
                if(mSelecedPosition == null || !s.toString().equals(mSelecedPosition.getTitle()))
                {
                    hideView();
                    mSelecedPosition = null;
                    mMapFindPresenter.keySearch(s.toString());
                }
            }

            @Override public void afterTextChanged(Editable s){}
        });
        // TextureMapView needs the activity lifecycle forwarded to it. onResume, onPause and
        // onDestroy below do the same.
        tmvMapview.onCreate(this, savedInstanceState);
        mBaiduMap = tmvMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);

        rvPoilist.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty. showSelectLocation fills it, and a row tap or the back key empties it.
        mCommonAdapter = new CommonAdapter<PositionBean>(new ArrayList<>(),
                                                         R.layout.view_selectpoi_item)
        {
            @Override public void convert(ViewHolder holder, final PositionBean positionBean, int position)
            {
                holder.setText(R.id.tv_name, positionBean.getTitle());
                holder.setOnClickListener(R.id.rl_root, new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        // Set before setText below so that the watcher finds a matching title and
                        // leaves this choice in place.
                        mSelecedPosition = positionBean;
                        //清空填充
                        mCommonAdapter.getDataList().clear();
                        mCommonAdapter.notifyDataSetChanged();
                        findKeyword.setText(positionBean.getTitle());
                        //移动地点
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(positionBean.getLat(), positionBean.getLon()), 14));
                    }
                });
            }
        };
        rvPoilist.setAdapter(mCommonAdapter);
        // The presenter shows and hides this dialog through showProgress and hideProgress.
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override protected void initListener(){}

    @Override protected void onResume()
    {
        super.onResume();
        tmvMapview.onResume();
    }
    @Override protected void onPause()
    {
        super.onPause();
        tmvMapview.onPause();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Set to null so that a searchSucceed arriving after destruction skips its work through
        // its null check.
        mBaiduMap = null;
        tmvMapview.onDestroy();
        mMapFindPresenter.onDestroy();
        mUnBinder.unbind();
    }

    @OnClick({R.id.back, R.id.search, R.id.iv_tolist, R.id.tv_active})
    public void onViewClicked(View view)
    {
        switch(view.getId())
        {
            case R.id.back:
                onFinish();
                break;
            case R.id.search:
                // Search needs text and a chosen place. A place whose longitude or latitude is
                // below 0.1 is treated as unset, so a place at lat 0.05 is rejected with the
                // second toast.
                if(TextUtils.isEmpty(findKeyword.getText().toString()))
                {
                    ToastCus.makeText(this, "请先录入地址", Toast.LENGTH_SHORT).show();
                }
                else if(mSelecedPosition == null || mSelecedPosition.getLon() < 0.1 || mSelecedPosition.getLat() < 0.1)
                {
                    ToastCus.makeText(this, "请先录入地址并选择位置", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    //隐藏运单信息
                    hideView();
                    //searchCargo
                    mMapFindPresenter.positionSearchCargo(
                            ApplicationEx.getAppPresenter().getUser().getId(),
                            mSelecedPosition.getLon(),
                            mSelecedPosition.getLat()
                    );
                }
                break;
            case R.id.tv_active:
                //前往货物位置
                PositionBean positionBean = (PositionBean)llWaybill.getTag();
                if(positionBean != null)
                    new NavigationPopup.Builder(this).to(positionBean).build();
                break;
            // Finishes at once and skips the staged closing that onFinish performs.
            case R.id.iv_tolist: finish(); break;
        }
    }

    //托底监听,拦截返回事件
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //点击返回事件
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returning true consumes the back key, so only onFinish decides whether the activity
            // closes.
            onFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //地图空白处点击事件
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener()
    {
        @Override public void onMapClick(LatLng latLng)
        {
            // A tap on empty map closes the panel and resets the selected marker icon.
            hideView();
        }
        @Override public boolean onMapPoiClick(MapPoi mapPoi)
        {
            hideView();
            // Returning true marks the map POI tap as handled after closing the panel.
            return true;
        }
    };
    //标志点击事件
    private BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener()
    {
        @Override public boolean onMarkerClick(Marker marker)
        {
            try
            {
                // "ext" holds the JSON string written by searchSucceed, including the added
                // "index". Missing extra info or bad JSON throws into the catch below, which shows
                // a toast.
                final JSONObject jsonObject = JSON.parseObject(marker.getExtraInfo().getString("ext"));
                String portrait = jsonObject.getString("header");
                if(!TextUtils.isEmpty(portrait))
                {
                    Glide.with(ivHeadpic.getContext())
                            .load(portrait)
                            .centerCrop()
                            .error(R.drawable.head_default_square)
                            .into(ivHeadpic);
                }
                else
                    ivHeadpic.setImageResource(R.drawable.head_default_square);
                // Shows the cargo poster's certification state, compared with the
                // USER_VERIFY_SUCCEED code.
                tvVerify.setText(jsonObject.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? "已认证": "未认证");
                tvBegin.setText(String.format("%s%s", jsonObject.getString("start"), jsonObject.getString("starttwo")));
                tvEnd.setText(String.format("%s%s", jsonObject.getString("end"), jsonObject.getString("endtwo")));
                // addtime is taken as seconds and multiplied by 1000 for Date's milliseconds, e.g.
                // 60 becomes 60000.
                tvTime.setText(DateUtil.date2string8(new Date(jsonObject.getLongValue("addtime") * 1000)));
                ivCarType.setText(String.format("车型%s", jsonObject.getString("car_type")));
                ivCarLength.setText(String.format("车长%s米", jsonObject.getString("car_length")));
                // Shows goods_num_s with the unit 方 when goods_num_t is the string "0", otherwise
                // goods_num_t with 吨. Example: t="0", s="12" gives "12方", and t="5" gives "5吨".
                String unit = "0".equals(jsonObject.getString("goods_num_t")) ? (jsonObject.getString("goods_num_s") + "方") : (jsonObject.getString("goods_num_t") + "吨");
                ivCargoInfo.setText(String.format("%s%s", jsonObject.getString("goods_name"), unit));
                ivName.setText(jsonObject.getString("contact"));
                ivGrab.setText(String.format("%d", jsonObject.getIntValue("count")));
                // Two decimals, e.g. money 1234.5 shows as 1234.50.
                ivMoney.setText(String.format("总价:￥%.2f", jsonObject.getFloatValue("money")));
                //展示并复制数据
                llWaybill.setVisibility(View.VISIBLE);
                // Saves this cargo's map point and end address for the tv_active navigation
                // button.
                llWaybill.setTag(new PositionBean()
                        .setLat(marker.getPosition().latitude)
                        .setLon(marker.getPosition().longitude)
                        .setAddress(tvEnd.getText().toString())
                );
                // Captures this marker's contact and tel values, so the three buttons act on the
                // cargo shown in the panel. Each marker click replaces the listeners with a new
                // instance.
                View.OnClickListener onClickListener = new View.OnClickListener()
                {
                    Context context = MapFindCargoActivity.this;
                    String name  = jsonObject.getString("contact");
                    String phone = jsonObject.getString("tel");

                    @Override public void onClick(View v)
                    {
                        // Checks the logged-in user's own certification at click time. An
                        // unverified user gets a dialog instead of a call or chat.
                        if(ApplicationEx.getAppPresenter().getUser().getCertification() != TypeCode.USER_VERIFY_SUCCEED.codeOf())
                        {
                            new MessageDialogCus.Builder(MapFindCargoActivity.this)
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx()
                                    {
                                        @Override public void onClick(Context context, DialogInterface dialog, int which)
                                        {
                                            // Opens the verify screen with action ACTION_EDIT and
                                            // the current user passed as a Parcelable extra.
                                            Intent intent = new Intent(context, DriverVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("DriverVerifyActivty_PARAM_USER", (Parcelable)ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                    {
                                        @Override public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build().show();
                        }
                        else
                        {
                            switch(v.getId())
                            {
                                case R.id.free_call:
                                    CCPAppManager.callVoIPAction(context, name, phone);
                                    break;
                                case R.id.general_call: IntentUtil.callPhone(context, phone); break;
                                case R.id.chat://触发联系事件
                                    CCPAppManager.startChattingAction(context,name,phone);
                                    break;
                            }
                        }
                    }
                };
                findViewById(R.id.free_call).setOnClickListener(onClickListener);
                findViewById(R.id.general_call).setOnClickListener(onClickListener);
                findViewById(R.id.chat).setOnClickListener(onClickListener);
                // Puts the red icon and that marker's own number back on the previously selected
                // marker before the new one turns blue.
                if(mSelectMarker != null)
                {
                    JSONObject jsonObject_old = JSON.parseObject(mSelectMarker.getExtraInfo().getString("ext"));
                    mSelectMarker.setIcon(getRadIcon(jsonObject_old.getIntValue("index")));
                }
                marker.setIcon(getBlueIcon(jsonObject.getIntValue("index")));
                mSelectMarker = marker;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                ToastCus.makeText(MapFindCargoActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
            }
            // Returns true on success and after a parse failure alike, so the map treats the tap
            // as handled either way.
            return true;
        }
    };

    /** 点击返回事件*/
    private void onFinish()
    {
        //地址录入选择界面
        if(llWaybill.getVisibility() == View.VISIBLE)
            llWaybill.setVisibility(View.GONE);
        else if(!mCommonAdapter.getDataList().isEmpty())
        {
            // With the panel already hidden, a non-empty suggestion list is cleared first. Only
            // when both are gone does the activity finish.
            mCommonAdapter.getDataList().clear();
            mCommonAdapter.notifyDataSetChanged();
        }
        else
            finish();
    }
    //隐藏信息View
    private void hideView()
    {
        // Puts back the red numbered icon but keeps the mSelectMarker reference.
        if(mSelectMarker != null)
        {
            JSONObject jsonObject_old = JSON.parseObject(mSelectMarker.getExtraInfo().getString("ext"));
            mSelectMarker.setIcon(getRadIcon(jsonObject_old.getIntValue("index")));
        }
        if(llWaybill.getVisibility() == View.VISIBLE)
            llWaybill.setVisibility(View.GONE);
    }

    //***********************     Contract     ****************************//
    @Override public void onLocation(PositionBean position)
    {
        //设置自身GPS位置
        mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                .accuracy(position.getAccuracy())
                .direction(position.getDirection())
                .latitude(position.getLat())
                .longitude(position.getLon())
                .build());
        // Centres on the user's own position at zoom 14, the same zoom as a list tap, and then
        // searches cargo there. Note that the argument order is longitude, latitude.
        final LatLng ll = new LatLng(position.getLat(), position.getLon() );
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 14));
        mMapFindPresenter.positionSearchCargo(ApplicationEx.getAppPresenter().getUser().getId(),
                position.getLon(), position.getLat());
    }

    /**
     * Replaces the list contents; an empty result leaves no suggestions showing.
     */
    @Override public void showSelectLocation(List<PositionBean> positions)
    {
        //清空填充
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(positions);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override public void searchSucceed(List<JSONObject> jsonObjects)
    {
        // Results that arrive after onDestroy has set mBaiduMap to null are dropped.
        if(mBaiduMap != null)
        {
            // Removes every earlier marker before drawing the new set.
            mBaiduMap.clear();//清空数据
            Marker once_marker = null;
            // Numbers start at 1, so the first cargo's marker shows 1, the second 2, and so on.
            // The same number is stored as "index" so the icon can be rebuilt later.
            int index = 1;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(JSONObject jsonObject : jsonObjects)
            {
                //为货源信息加入index属性,作为标记,方便切换
                jsonObject.put("index", index);
                Bundle bundle = new Bundle();
                // The marker carries its full cargo JSON, and the click listener reads it back
                // from here.
                bundle.putString("ext", jsonObject.toJSONString());

                LatLng point = new LatLng(jsonObject.getDoubleValue("latitude"), jsonObject.getDoubleValue("longitude"));
                // The anchor places the icon's horizontal centre, at about five sixths of its
                // height, on the cargo point.
                OverlayOptions option_once = new MarkerOptions()
                        .position(point)
                        .icon(getRadIcon(index))//区分索引号
                        .anchor(0.5f, 0.83333f)
                        .extraInfo(bundle);
                Marker maker = (Marker) mBaiduMap.addOverlay(option_once);
                // Keeps the first marker added so it can be selected by default.
                if(once_marker == null)
                    once_marker = maker;
                builder.include(point);
                index ++;
            }
            LatLng center = builder.build().getCenter();
            // The camera fits all markers only when a coordinate of the bounds centre exceeds 0.5.
            // A centre near (0,0), such as cargo with zero coordinates, leaves the camera where it
            // is.
            if(center.latitude > 0.5f || center.longitude > 0.5f)
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            //默认选中第一个
            if(once_marker != null)
                mOnMarkerClickListener.onMarkerClick(once_marker);
        }
    }

    @Override public void showError(String msg) { ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show(); }

    @Override public void showProgress() { mProgressDialogCus.show(); }

    @Override public void hideProgress() { mProgressDialogCus.dismiss(); }

    //***********************     工具类     ****************************//
    private BitmapDescriptor getRadIcon(int number)
    {
        // Writes the number into the shared mIcon_rad TextView and turns its drawing cache into a
        // marker bitmap. Each call re-texts the same view, e.g. number 3 yields an icon showing 3.
        mIcon_rad.setText(String.valueOf(number));
        mIcon_rad.buildDrawingCache();//能够刷新
        Bitmap bitmap = mIcon_rad.getDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private BitmapDescriptor getBlueIcon(int number)
    {
        // Same as getRadIcon but uses mIcon_blue. Only the selected marker gets this icon.
        mIcon_blue.setText(String.valueOf(number));
        mIcon_blue.buildDrawingCache();//能够刷新
        Bitmap bitmap = mIcon_blue.getDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
