package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for SpringView's default header: a line of text shown while a refresh runs. */
public class DefaultHeader extends TextView {

    public DefaultHeader(Context context) {
        super(context);
        setText("正在刷新…");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(0xFFEEEEEE);
    }
}
