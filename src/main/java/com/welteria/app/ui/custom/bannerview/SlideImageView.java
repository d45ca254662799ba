/*
 * Builds a self-advancing image banner: a SlideImageViewPager fills the layout, with a
 * SlideImagePointView of page dots centred along the bottom. A Handler message with what 0 acts as
 * the timer, and each delivery moves the pager one page forward and posts the next one
 * AUTO_SCROLL_TIME_INTERVAL ms later. Dragging, settling to idle, data changes and attach or
 * detach cancel or repost that message, and each repost first removes any pending one. Content
 * comes through setBaseAdapter, which must run before setAutoScroll has any effect.
 */
package com.welteria.app.ui.custom.bannerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.welteria.app.util.ScreenUtil;

@SuppressLint("HandlerLeak")
public class SlideImageView extends RelativeLayout {
    public SlideImageViewPager mPagerView;
    private SlideImagePointView mPointView;

    private Handler mAutoScrollHandler;
    /**
     * Milliseconds between automatic page advances, and also the wait before the first advance
     * after any restart.
     */
    private final int AUTO_SCROLL_TIME_INTERVAL = 3000;
    private int mPointCount;
    /**
     * True while a touch drag is under way; detaching reads it to decide whether to resume later.
     */
    private boolean mIsDragging = false;
    /**
     * Set on detach when the timer was running or a drag was under way, and consumed by the next
     * attach.
     */
    private boolean mResumeOnAttach = false;

    public SlideImageView(Context context) {
        super(context);
        initView(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mPagerView = new SlideImageViewPager(context);
        RelativeLayout.LayoutParams pagerViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPagerView, pagerViewLayoutParams);
                mPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Uses the base adapter's real count, not the pager's Integer.MAX_VALUE,
                        // so the modulo maps a virtual page onto a dot: with 3 items, page 1000
                        // selects dot 1.
                        int count = mPagerView.getBaseAdapter().getCount();
                        if (count == 0) {
                            return;
                        }
                        int selectedIndex = position % count;
                        mPointView.setCurrentSelectPoint(selectedIndex);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            // Once a swipe settles, the timer restarts from a full interval so an
                            // automatic advance does not follow a manual swipe at once; a single
                            // item does not auto-advance.
                            case ViewPager.SCROLL_STATE_IDLE:
                                mIsDragging = false;
                                mAutoScrollHandler.removeMessages(0);
                                if (getBaseAdapter().getCount() > 1) {
                                    mAutoScrollHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_TIME_INTERVAL);
                                }
                                break;
                            // Holding a finger on the pager cancels the timer so an automatic move
                            // does not fight the drag.
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                mIsDragging = true;
                                mAutoScrollHandler.removeMessages(0);
                                break;
                            // Covers the settling phase after a fling or a programmatic scroll.
                            default:
                                mIsDragging = false;
                                break;
                        }
                    }
                });
        mPointView = new SlideImagePointView(context);
        RelativeLayout.LayoutParams pagerViewPointLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pagerViewPointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        pagerViewPointLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // In the layout editor preview the dots are not added and no Handler is created, which is
        // why attach, detach and setBaseAdapter test mAutoScrollHandler for null.
        if (!isInEditMode()){
            pagerViewPointLayoutParams.bottomMargin = ScreenUtil.dp2px(context, 20);
            addView(mPointView, pagerViewPointLayoutParams);
            mAutoScrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With several items the pager's count is Integer.MAX_VALUE, so position + 1
                    // keeps moving forward without wrapping in practice.
                    int position = mPagerView.getCurrentItem();
                    mPagerView.setCurrentItem(position + 1, true);
                    mAutoScrollHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_TIME_INTERVAL);
                }
            };
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the advance that was running when the view was last detached.
        if (mAutoScrollHandler != null && mResumeOnAttach) {
            mResumeOnAttach = false;
            mAutoScrollHandler.removeMessages(0);
            mAutoScrollHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_TIME_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAutoScrollHandler == null) {
            return;
        }
        // A drag counts too, since the DRAGGING state removes the pending message and scrolling
        // would otherwise not resume after reattaching.
        mResumeOnAttach = mAutoScrollHandler.hasMessages(0) || mIsDragging;
        mAutoScrollHandler.removeMessages(0);
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public void setAutoScroll(boolean autoScroll) {
        // mPointCount is set only by setBaseAdapter, so this returns until an adapter with at
        // least one item has been supplied.
        if (mPointCount <= 0) {
            return;
        }
        // Any pending advance is dropped first, so passing false simply stops the timer and leaves
        // the dots as they were.
        mAutoScrollHandler.removeMessages(0);
        if (autoScroll) {
            if (mPointCount > 1) {
                mPointView.setVisibility(View.VISIBLE);
                mAutoScrollHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_TIME_INTERVAL);
            }else{
                // A single page gets no indicator.
                mPointView.setVisibility(View.GONE);
            }
        }
    }

    public void setDragable(boolean isCanScroll) {
        mPagerView.setIsCanScroll(isCanScroll);
    }

    public boolean getDragable() {
        return mPagerView.isCanScroll();
    }

    public void setBaseAdapter(BaseAdapter base) {
        mPagerView.setBaseAdapter(base);

        // The dot count is taken once here; later data changes restart the timer but leave the dot
        // count unchanged.
        mPointCount = base.getCount();
        mPointView.setPointCount(mPointCount);
        mPointView.setCurrentSelectPoint(0);
        // In the layout editor preview there is no timer to start.
        if (mAutoScrollHandler == null) {
            return;
        }

        // Data changes restart the timer from a full interval, but only while the view is
        // attached; invalidation stops it.
        base.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mAutoScrollHandler.removeMessages(0);
                if (getWindowToken() == null) {
                    return;
                }
                mAutoScrollHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_TIME_INTERVAL);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                mAutoScrollHandler.removeMessages(0);
            }
        });
        // Starts the first advance, replacing any already queued.
        mAutoScrollHandler.removeMessages(0);
        mAutoScrollHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_TIME_INTERVAL);
    }

    public BaseAdapter getBaseAdapter() {
        return mPagerView.getBaseAdapter();
    }

    public void setOnItemClickListener(SlideImageViewPager.OnItemClickListener listener) {
        mPagerView.setOnItemClickListener(listener);
    }

}
