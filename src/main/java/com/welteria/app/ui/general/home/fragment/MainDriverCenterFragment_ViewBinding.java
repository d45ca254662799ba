/*
 * Connects each view field of the driver center fragment to the view with the matching id in its
 * inflated layout, and later clears those fields. The constructor performs all the lookups at
 * once, and unbind releases them exactly once. The fragment keeps this object as its Unbinder and
 * calls it from onDestroyView.
 */
package com.welteria.app.ui.general.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welteria.app.R;

public class MainDriverCenterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null state is what lets unbind detect a
   * second call.
   */
  private MainDriverCenterFragment target;

  @UiThread
  public MainDriverCenterFragment_ViewBinding(MainDriverCenterFragment target, View source) {
    this.target = target;

    // Each field is assigned directly on the target, so these fields must not be private in the
    // fragment.
    target.fragmentMainCenterDriverHeadpic = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_headpic, "field 'fragmentMainCenterDriverHeadpic'", ImageView.class);
    target.fragmentMainCenterDriverName = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_name, "field 'fragmentMainCenterDriverName'", TextView.class);
    target.fragmentMainCenterDriverVerifyIcon = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_icon, "field 'fragmentMainCenterDriverVerifyIcon'", ImageView.class);
    target.fragmentMainCenterDriverVerifyText = Utils.findRequiredViewAsType(source, R.id.fragment_main_center_driver_verify_text, "field 'fragmentMainCenterDriverVerifyText'", TextView.class);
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
    target.mMark = Utils.findRequiredViewAsType(source, R.id.tv_verify_mark, "field 'mMark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDriverCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the null check above catches any repeated call.
    this.target = null;

    // Dropping the view references lets the old view tree be freed while the fragment object
    // itself lives on.
    target.fragmentMainCenterDriverHeadpic = null;
    target.fragmentMainCenterDriverName = null;
    target.fragmentMainCenterDriverVerifyIcon = null;
    target.fragmentMainCenterDriverVerifyText = null;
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
    target.mMark = null;
  }
}
