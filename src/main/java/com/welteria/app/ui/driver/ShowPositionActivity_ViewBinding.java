/*
 * ButterKnife binding for ShowPositionActivity. The constructors find the required TextureMapView
 * in the window's decor view, or in a given view, and store it in tmvMapview, and unbind clears
 * it. Unbind may run only once; a second call throws IllegalStateException.
 */
package com.welteria.app.ui.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.welteria.app.R;

public class ShowPositionActivity_ViewBinding implements Unbinder {
  private ShowPositionActivity target;

  @UiThread
  public ShowPositionActivity_ViewBinding(ShowPositionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowPositionActivity_ViewBinding(ShowPositionActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextureMapView.
    target.tmvMapview = Utils.findRequiredViewAsType(source, R.id.tmv_mapview, "field 'tmvMapview'", TextureMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPositionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail the check above.
    this.target = null;

    target.tmvMapview = null;
  }
}
