/*
 * NumberPicker subclass with only the layout-inflation constructor, so it is created from XML.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
