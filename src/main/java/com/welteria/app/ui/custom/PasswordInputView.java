/*
 * Numeric password field capped at six characters. After every text change it notifies the
 * listener, and it also sends the finished callback whenever the text is exactly six characters
 * long.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位数字支付密码输入框：每次变化回调，输满 6 位回调完成
 */
public class PasswordInputView extends EditText {

    private static final int LENGTH = 6;

    private OnPasswordListener mOnPasswordListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Number keyboard with masked characters.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at six characters or fewer, so the equality test below
        // marks completion.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnPasswordListener == null) {
                    return;
                }
                // Deleting after completion still reports a change, and the finished callback
                // fires again each time the length returns to six.
                mOnPasswordListener.setOnPasswordChange(s);
                if (s.length() == LENGTH) {
                    mOnPasswordListener.setOnPasswordFinished(s);
                }
            }
        });
    }

    /**
     * Without a listener, the watcher does nothing.
     */
    public void setmOnPasswordListener(OnPasswordListener listener) {
        mOnPasswordListener = listener;
    }

    public interface OnPasswordListener {
        void setOnPasswordChange(CharSequence password);

        void setOnPasswordFinished(CharSequence password);
    }
}
