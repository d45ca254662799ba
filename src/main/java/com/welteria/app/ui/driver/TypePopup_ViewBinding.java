/*
 * Connects the popup's three option views to TypePopup.onViewClicked and later removes that link.
 * The constructor looks up each required view by id inside the popup's root view and keeps it in a
 * field. It then installs a debouncing click listener that casts the clicked View to TextView
 * before calling the target. unbind clears the target, removes each listener and drops each view
 * reference. It may run only once, because a second call finds target null and throws.
 */
package com.welteria.app.ui.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;

@SuppressWarnings("ALL")
public class TypePopup_ViewBinding implements Unbinder {
    private TypePopup target;

    private View view2131756071;
    private View view2131756072;
    private View view2131755352;

    @UiThread
    public TypePopup_ViewBinding(TypePopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the layout lacks this id, so pop_type must contain all three
        // views; the string names the bound method for that error message.
        view = Utils.findRequiredView(source, R.id.tv_distance, "method 'onViewClicked'");
        view2131756071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam turns the plain View into the TextView parameter that onViewClicked
                // declares.
                target.onViewClicked(Utils.<TextView>castParam(p0, "doClick", 0, "onViewClicked", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_price, "method 'onViewClicked'");
        view2131756072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(Utils.<TextView>castParam(p0, "doClick", 0, "onViewClicked", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_time, "method 'onViewClicked'");
        view2131755352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(Utils.<TextView>castParam(p0, "doClick", 0, "onViewClicked", 0));
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131756071.setOnClickListener(null);
        view2131756071 = null;
        view2131756072.setOnClickListener(null);
        view2131756072 = null;
        view2131755352.setOnClickListener(null);
        view2131755352 = null;
    }
}
