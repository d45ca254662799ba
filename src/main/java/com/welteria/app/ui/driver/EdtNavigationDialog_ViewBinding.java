/*
 * Binds the two EditText fields of EdtNavigationDialog and routes clicks on the reset view to
 * onViewClicked, finding all three views in a source view; unbind clears them again.
 */
package com.welteria.app.ui.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;

public class EdtNavigationDialog_ViewBinding implements Unbinder{
    private EdtNavigationDialog target;
    private View tvResetView;

    @UiThread
    public EdtNavigationDialog_ViewBinding(EdtNavigationDialog target) {
        // The one-argument form searches the whole decor view of the dialog's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EdtNavigationDialog_ViewBinding(final EdtNavigationDialog target, View source) {
        this.target = target;

        target.edtStartPoint = Utils.findRequiredViewAsType(source, R.id.edt_startPoint, "field 'edtStartPoint'", EditText.class);
        target.edtEndPoint = Utils.findRequiredViewAsType(source, R.id.edt_endPoint, "field 'edtEndPoint'", EditText.class);
        // The view is kept in a field so unbind can remove its click listener.
        tvResetView = Utils.findRequiredView(source, R.id.tv_reset, "method 'onViewClicked'");
        // DebouncingOnClickListener drops a click that arrives before an earlier one has been
        // handled, so one double tap runs onViewClicked once.
        tvResetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EdtNavigationDialog target = this.target;
        // The first unbind sets target to null, so a second call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clearing the fields and the listener leaves the dialog and this binding without
        // references to the views.
        target.edtStartPoint = null;
        target.edtEndPoint = null;

        tvResetView.setOnClickListener(null);
        tvResetView = null;
    }
}
