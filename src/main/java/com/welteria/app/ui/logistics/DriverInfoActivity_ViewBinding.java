/*
 * Connects DriverInfoActivity's view fields to views found by id under a root view, and routes
 * clicks on the toolbar more view to the activity's onClick. The constructor looks up every view
 * and fails if one is absent or of the wrong type. unbind reverses that work, so an instance binds
 * one target once and can be unbound only once.
 */
package com.welteria.app.ui.logistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;

public class DriverInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses the null to detect a second call.
   */
  private DriverInfoActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View toolbarMoreView;

  @UiThread
  public DriverInfoActivity_ViewBinding(DriverInfoActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's window, toolbar
    // included, can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverInfoActivity_ViewBinding(final DriverInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup carries the field's name in its message, which is reported when the view is
    // missing or has another type.
    target.fragmentMainCenterDriverHeadpic = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_headpic, "field 'fragmentMainCenterDriverHeadpic'", ImageView.class);
    target.fragmentMainCenterDriverName = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_name, "field 'fragmentMainCenterDriverName'", TextView.class);
    target.fragmentMainCenterDriverVerifyIcon = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_icon, "field 'fragmentMainCenterDriverVerifyIcon'", ImageView.class);
    target.tvMyDriverid = Utils.findRequiredViewAsType(source, R.id.tv_my_driverid, "field 'tvMyDriverid'", TextView.class);
    target.tvMyDrivercarid = Utils.findRequiredViewAsType(source, R.id.tv_my_drivercarid, "field 'tvMyDrivercarid'", TextView.class);
    target.fragmentMainCenterDriverLicense = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_license, "field 'fragmentMainCenterDriverLicense'", TextView.class);
    target.fragmentMainCenterDriverType = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_type, "field 'fragmentMainCenterDriverType'", TextView.class);
    target.fragmentMainCenterDriverLength = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_length, "field 'fragmentMainCenterDriverLength'", TextView.class);
    target.fragmentMainCenterDriverWeight = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_weight, "field 'fragmentMainCenterDriverWeight'", TextView.class);
    target.rvPath = Utils.findRequiredViewAsType(source, R.id.rv_path, "field 'rvPath'", RecyclerView.class);
    target.llPath = Utils.findRequiredViewAsType(source, R.id.ll_path, "field 'llPath'", LinearLayout.class);
    target.fragmentMainCenterDriverVerifyPic1 = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_pic1, "field 'fragmentMainCenterDriverVerifyPic1'", ImageView.class);
    target.fragmentMainCenterDriverVerifyPic2 = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_pic2, "field 'fragmentMainCenterDriverVerifyPic2'", ImageView.class);
    target.llVerify = Utils.findRequiredViewAsType(source, R.id.ll_verify, "field 'llVerify'", LinearLayout.class);
    target.fragmentMainCenterDriverVerifyPic3 = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_pic3, "field 'fragmentMainCenterDriverVerifyPic3'", ImageView.class);
    target.fragmentMainCenterDriverVerifyPic4 = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_pic4, "field 'fragmentMainCenterDriverVerifyPic4'", ImageView.class);
    target.llCar = Utils.findRequiredViewAsType(source, R.id.ll_car, "field 'llCar'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_base_toolbar_more, "method 'onClick'");
    toolbarMoreView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverInfoActivity target = this.target;
    // A second call finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.fragmentMainCenterDriverHeadpic = null;
    target.fragmentMainCenterDriverName = null;
    target.fragmentMainCenterDriverVerifyIcon = null;
    target.tvMyDriverid = null;
    target.tvMyDrivercarid = null;
    target.fragmentMainCenterDriverLicense = null;
    target.fragmentMainCenterDriverType = null;
    target.fragmentMainCenterDriverLength = null;
    target.fragmentMainCenterDriverWeight = null;
    target.rvPath = null;
    target.llPath = null;
    target.fragmentMainCenterDriverVerifyPic1 = null;
    target.fragmentMainCenterDriverVerifyPic2 = null;
    target.llVerify = null;
    target.fragmentMainCenterDriverVerifyPic3 = null;
    target.fragmentMainCenterDriverVerifyPic4 = null;
    target.llCar = null;
    target.tvLocation = null;

    // Removing the listener drops the anonymous class's hold on the activity it captured.
    toolbarMoreView.setOnClickListener(null);
    toolbarMoreView = null;
  }
}
