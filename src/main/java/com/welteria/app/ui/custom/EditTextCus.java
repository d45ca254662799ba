/*
 * EditText subclass with only the layout-inflation constructor, so it is created from XML.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 统一样式的输入框
 */
public class EditTextCus extends EditText {

    public EditTextCus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
