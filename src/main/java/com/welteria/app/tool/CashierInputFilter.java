/*
 * Keeps an edit only if the resulting text is digits with at most one point and at most two
 * decimals.
 */
package com.welteria.app.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只允许数字和一个小数点，最多两位小数
 */
public class CashierInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // Example: "12.3" plus a typed "4" gives "12.34", which is kept; another digit gives
        // "12.345", and returning "" drops that edit. Empty text and ".5" both pass.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
