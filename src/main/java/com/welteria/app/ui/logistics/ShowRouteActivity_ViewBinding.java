/*
 * Binds the waybill card and map views of ShowRouteActivity. The constructor finds each view by id
 * under a root view and stores it in the activity's matching package-private field. unbind sets
 * those fields back to null. A binding can be unbound only once, and the stored target doubles as
 * that flag.
 */
package com.welteria.app.ui.logistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.welteria.app.R;

public class ShowRouteActivity_ViewBinding implements Unbinder {
  private ShowRouteActivity target;

  @UiThread
  public ShowRouteActivity_ViewBinding(ShowRouteActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowRouteActivity_ViewBinding(ShowRouteActivity target, View source) {
    this.target = target;

    // Every lookup is required. The library throws, naming the quoted field, if an id is missing
    // or if a typed lookup finds a view of another type.
    target.mMapview = Utils.findRequiredViewAsType(source, R.id.tmv_mapview, "field 'mMapview'", TextureMapView.class);
    // llWaybill is kept as a plain View, so no cast is needed here.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowRouteActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.mMapview = null;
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
  }
}
