/*
 * ViewPager whose swiping is gated by its listener. While canPageChange returns false, both
 * interception and touch handling return false, so swipes do not change pages. Without a listener,
 * paging works normally.
 */
package com.welteria.app.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的 ViewPager：监听器不允许时不能滑动换页
 */
public class MainViewPager extends ViewPager {

    private OnMainPageChangeListenerCus mListener;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another page change listener, but only the latest one is asked whether paging
     * is allowed.
     */
    public void setOnPageChangeListener(OnMainPageChangeListenerCus listener) {
        mListener = listener;
        addOnPageChangeListener(listener);
    }

    private boolean canPageChange() {
        return mListener == null || mListener.canPageChange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canPageChange() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canPageChange() && super.onTouchEvent(ev);
    }

    public interface OnMainPageChangeListenerCus extends OnPageChangeListener {
        boolean canPageChange();
    }
}
