/*
 * Grid layout manager that reports it cannot scroll vertically, so the list never scrolls on its
 * own and moves with the enclosing page.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 查找条件的表格：随页面一起滚动，自身不滚动
 */
public class FindGridLayoutManager extends GridLayoutManager {

    public FindGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
