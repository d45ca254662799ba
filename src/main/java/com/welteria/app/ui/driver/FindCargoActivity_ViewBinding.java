/*
 * Wires FindCargoActivity to its layout through ButterKnife. It fills the three RecyclerView
 * fields, routes btn_makeSure clicks to onViewClicked, and undoes both in unbind.
 */
package com.welteria.app.ui.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;

public class FindCargoActivity_ViewBinding implements Unbinder {
    private FindCargoActivity target;

    /**
     * Held so unbind can remove the listener from the button.
     */
    private View view2131755325;

    @UiThread
    public FindCargoActivity_ViewBinding(FindCargoActivity target) {
        // Uses the window's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindCargoActivity_ViewBinding(final FindCargoActivity target, View source) {
        this.target = target;

        View view;
        // Throws if a view with this id is missing or of another type. The text names the field in
        // that error.
        target.rclViewModel = Utils.findRequiredViewAsType(source, R.id.rclView_model, "field 'rclViewModel'", RecyclerView.class);
        target.rclViewSize = Utils.findRequiredViewAsType(source, R.id.rclView_size, "field 'rclViewSize'", RecyclerView.class);
        target.rclViewLoad = Utils.findRequiredViewAsType(source, R.id.rclView_load, "field 'rclViewLoad'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_makeSure, "method 'onViewClicked'");
        view2131755325 = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so one burst of clicks runs
        // onViewClicked once.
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
        FindCargoActivity target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rclViewModel = null;
        target.rclViewSize = null;
        target.rclViewLoad = null;

        view2131755325.setOnClickListener(null);
        view2131755325 = null;
    }
}
