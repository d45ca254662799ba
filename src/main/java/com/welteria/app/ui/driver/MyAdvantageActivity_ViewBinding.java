/*
 * Fills MyAdvantageActivity's bound fields with views found by ID under a source view, and sends
 * submit-button clicks to onViewClicked. unbind undoes both steps: it clears the fields and the
 * listener, and it can run only once.
 */
package com.welteria.app.ui.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.RadioGroupCus;

public class MyAdvantageActivity_ViewBinding implements Unbinder {
  private MyAdvantageActivity target;

  private View btnSubmitView;

  @UiThread
  public MyAdvantageActivity_ViewBinding(MyAdvantageActivity target) {
    // Searches from the window's decor view, so every ID must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAdvantageActivity_ViewBinding(final MyAdvantageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the ID is missing or the view has another type. The quoted
    // text names the field in that error.
    target.rvLabels = Utils.findRequiredViewAsType(source, R.id.rv_labels, "field 'rvLabels'", RecyclerView.class);
    target.edMoneyAll = Utils.findRequiredViewAsType(source, R.id.ed_money_all, "field 'edMoneyAll'", EditTextCus.class);
    target.edMoneyTon = Utils.findRequiredViewAsType(source, R.id.ed_money_ton, "field 'edMoneyTon'", EditTextCus.class);
    target.edMoneyCube = Utils.findRequiredViewAsType(source, R.id.ed_money_cube, "field 'edMoneyCube'", EditTextCus.class);
    target.rbTimeAll = Utils.findRequiredViewAsType(source, R.id.rb_time_all, "field 'rbTimeAll'", RadioButton.class);
    target.rbTimeDaytime = Utils.findRequiredViewAsType(source, R.id.rb_time_daytime, "field 'rbTimeDaytime'", RadioButton.class);
    target.rbTimeNight = Utils.findRequiredViewAsType(source, R.id.rb_time_night, "field 'rbTimeNight'", RadioButton.class);
    target.rgTime = Utils.findRequiredViewAsType(source, R.id.rg_time, "field 'rgTime'", RadioGroupCus.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
    // DebouncingOnClickListener drops a click that comes right after one already handled, so a
    // quick double tap submits only once.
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
    MyAdvantageActivity target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLabels = null;
    target.edMoneyAll = null;
    target.edMoneyTon = null;
    target.edMoneyCube = null;
    target.rbTimeAll = null;
    target.rbTimeDaytime = null;
    target.rbTimeNight = null;
    target.rgTime = null;

    // Removing the listener means the button no longer holds a reference to the activity.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
