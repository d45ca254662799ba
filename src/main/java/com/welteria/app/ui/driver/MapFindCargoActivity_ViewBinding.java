/*
 * Links the activity's annotated fields to views found under a root view. It also routes clicks on
 * back, search, iv_tolist and tv_active to onViewClicked through debounced listeners. unbind
 * undoes both, nulling the fields and removing the listeners.
 */
package com.welteria.app.ui.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.welteria.app.R;
import com.welteria.app.ui.custom.EditTextCus;

public class MapFindCargoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private MapFindCargoActivity target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View view2131296263;

  private View view2131296746;

  private View view2131296745;

  private View view2131296812;

  @UiThread
  public MapFindCargoActivity_ViewBinding(MapFindCargoActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapFindCargoActivity_ViewBinding(final MapFindCargoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required and is cast to the field's type. The quoted text names the field in
    // the error raised when the view is absent.
    target.findKeyword = Utils.findRequiredViewAsType(source, R.id.find_keyword, "field 'findKeyword'", EditTextCus.class);
    target.tmvMapview = Utils.findRequiredViewAsType(source, R.id.tmv_mapview, "field 'tmvMapview'", TextureMapView.class);
    target.rvPoilist = Utils.findRequiredViewAsType(source, R.id.rv_poilist, "field 'rvPoilist'", RecyclerView.class);
    // Bound as a plain View, so no cast is needed.
    target.llWaybill = Utils.findRequiredView(source, R.id.ll_waybill, "field 'llWaybill'");
    target.ivHeadpic = Utils.findRequiredViewAsType(source, R.id.iv_headpic, "field 'ivHeadpic'", ImageView.class);
    target.tvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivCarType = Utils.findRequiredViewAsType(source, R.id.iv_car_type, "field 'ivCarType'", TextView.class);
    target.ivCarLength = Utils.findRequiredViewAsType(source, R.id.iv_car_length, "field 'ivCarLength'", TextView.class);
    target.ivCargoInfo = Utils.findRequiredViewAsType(source, R.id.iv_cargo_info, "field 'ivCargoInfo'", TextView.class);
    target.ivName = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'ivName'", TextView.class);
    target.ivGrab = Utils.findRequiredViewAsType(source, R.id.iv_grab, "field 'ivGrab'", TextView.class);
    target.ivMoney = Utils.findRequiredViewAsType(source, R.id.iv_money, "field 'ivMoney'", TextView.class);
    target.mIcon_rad = Utils.findRequiredViewAsType(source, R.id.ic_map_red, "field 'mIcon_rad'", TextView.class);
    target.mIcon_blue = Utils.findRequiredViewAsType(source, R.id.ic_map_blue, "field 'mIcon_blue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131296263 = view;
    // The debouncing listener drops quick repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    view2131296812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tolist, "method 'onViewClicked'");
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_active, "method 'onViewClicked'");
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFindCargoActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference so the activity no longer holds them after unbinding.
    target.findKeyword = null;
    target.tmvMapview = null;
    target.rvPoilist = null;
    target.llWaybill = null;
    target.ivHeadpic = null;
    target.tvVerify = null;
    target.tvBegin = null;
    target.tvEnd = null;
    target.tvTime = null;
    target.ivCarType = null;
    target.ivCarLength = null;
    target.ivCargoInfo = null;
    target.ivName = null;
    target.ivGrab = null;
    target.ivMoney = null;
    target.mIcon_rad = null;
    target.mIcon_blue = null;

    // Each listener is removed before its view reference is dropped.
    view2131296263.setOnClickListener(null);
    view2131296263 = null;
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
  }
}
