/*
 * Links FindVehicleActivity's three grid fields and its confirm button to views found by id under
 * a root view, and clears those links on unbind.
 */
package com.welteria.app.ui.logistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;

public class FindVehicleActivity_ViewBinding implements Unbinder {
  private FindVehicleActivity target;

  private View btnMakeSureView;

  @UiThread
  public FindVehicleActivity_ViewBinding(FindVehicleActivity target) {
    // Uses the window's decor view as the root for the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindVehicleActivity_ViewBinding(final FindVehicleActivity target, View source) {
    this.target = target;

    View view;
    target.rclViewModel = Utils.findRequiredViewAsType(source, R.id.rclView_model, "field 'rclViewModel'", RecyclerView.class);
    target.rclViewSize = Utils.findRequiredViewAsType(source, R.id.rclView_size, "field 'rclViewSize'", RecyclerView.class);
    target.rclViewLoad = Utils.findRequiredViewAsType(source, R.id.rclView_load, "field 'rclViewLoad'", RecyclerView.class);
    // The findRequired calls throw if a view is missing or has the wrong type. The click goes
    // through DebouncingOnClickListener, which ignores taps that come too close together, so a
    // quick double tap does not call onViewClicked twice.
    view = Utils.findRequiredView(source, R.id.btn_makeSure, "method 'onViewClicked'");
    btnMakeSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindVehicleActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclViewModel = null;
    target.rclViewSize = null;
    target.rclViewLoad = null;

    // Removing the listener means the button no longer holds a reference to the activity.
    btnMakeSureView.setOnClickListener(null);
    btnMakeSureView = null;
  }
}
