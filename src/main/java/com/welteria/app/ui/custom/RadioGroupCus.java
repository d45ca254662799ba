/*
 * Extends RadioGroup so that radio buttons nested inside other layouts in the group still form one
 * exclusive set. After inflation it walks each ViewGroup child recursively. Each nested
 * RadioButton gets a listener that passes its id to the group's check method when it becomes
 * checked. Only views present when inflation finishes are bound, so buttons added later get no
 * listener.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 单选组：RadioButton 可以放在组内的其它布局里
 */
public class RadioGroupCus extends RadioGroup {

    public RadioGroupCus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only ViewGroup children start a walk. A RadioButton placed directly in the group is left
        // to RadioGroup's own handling.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                bindNested((ViewGroup) getChildAt(i));
            }
        }
    }

    private void bindNested(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Unchecking is ignored, because the check on the newly checked button's
                        // id is what updates the group's selection.
                        if (isChecked) {
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                bindNested((ViewGroup) child);
            }
        }
    }
}
