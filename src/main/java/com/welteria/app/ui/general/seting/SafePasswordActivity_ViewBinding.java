/*
 * Binds the safe-password screen's views from a view tree into SafePasswordActivity's fields and
 * sends clicks on four controls to the activity's single onClick through
 * DebouncingOnClickListener, which ignores repeat taps in quick succession. The constructor fills
 * the step-one and step-two fields. It also keeps each clickable view in a field of its own so
 * that unbind can later detach the listeners. unbind is meant to run once and throws if called
 * again.
 */
package com.welteria.app.ui.general.seting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welteria.app.R;
import com.welteria.app.ui.custom.PasswordInputView;

public class SafePasswordActivity_ViewBinding implements Unbinder {
    private SafePasswordActivity target;

    private View view2131755438;
    private View view2131755442;
    private View view2131755192;
    private View view2131755439;

    @UiThread
    public SafePasswordActivity_ViewBinding(SafePasswordActivity target) {
        // This constructor uses the window's decor view as the root to search, so the activity's
        // layout must already be set when it runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SafePasswordActivity_ViewBinding(final SafePasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the tree; the quoted text names the
        // field in that error.
        target.mStep1 = Utils.findRequiredView(source, R.id.activity_safepassword_1, "field 'mStep1'");
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.activity_safepassword_1_phone, "field 'mPhone'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.activity_safepassword_1_code, "field 'mCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.activity_safepassword_1_sendsms, "field 'mSendSMS' and method 'onClick'");
        target.mSendSMS = Utils.castView(view, R.id.activity_safepassword_1_sendsms, "field 'mSendSMS'", Button.class);
        // Keeping the view here lets unbind remove its listener after the target's fields are
        // nulled.
        view2131755438 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mStep2 = Utils.findRequiredView(source, R.id.activity_safepassword_2, "field 'mStep2'");
        target.mPasswordInputView = Utils.findRequiredViewAsType(source, R.id.activity_safepassword_2_numberinput, "field 'mPasswordInputView'", PasswordInputView.class);
        view = Utils.findRequiredView(source, R.id.activity_safepassword_2_submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = Utils.castView(view, R.id.activity_safepassword_2_submit, "field 'mSubmit'", Button.class);
        view2131755442 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back button and the step-one submit have no field on the target, so only their
        // listeners are bound and the views are held here alone.
        view = Utils.findRequiredView(source, R.id.activity_base_toolbar_back, "method 'onClick'");
        view2131755192 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_safepassword_1_submit, "method 'onClick'");
        view2131755439 = view;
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
        SafePasswordActivity target = this.target;
        // A second call finds target already null and throws, so bindings are cleared at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStep1 = null;
        target.mPhone = null;
        target.mCode = null;
        target.mSendSMS = null;
        target.mStep2 = null;
        target.mPasswordInputView = null;
        target.mSubmit = null;

        // Removing the listeners drops the anonymous listeners' references to the old target.
        view2131755438.setOnClickListener(null);
        view2131755438 = null;
        view2131755442.setOnClickListener(null);
        view2131755442 = null;
        view2131755192.setOnClickListener(null);
        view2131755192 = null;
        view2131755439.setOnClickListener(null);
        view2131755439 = null;
    }
}
