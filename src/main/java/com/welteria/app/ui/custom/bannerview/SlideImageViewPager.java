/*
 * Turns a BaseAdapter into an endlessly swiping ViewPager. With more than one item the inner
 * PagerAdapter reports Integer.MAX_VALUE pages and maps each page to an item by position modulo
 * the item count, and a DataSetObserver keeps that count current. Views removed from the pager go
 * into a cache and are handed back to the BaseAdapter as convertView, and each shown view reports
 * taps through onClick to one OnItemClickListener. Swiping can be turned off with setIsCanScroll.
 */
package com.welteria.app.ui.custom.bannerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SlideImageViewPager extends ViewPager implements View.OnClickListener {
    /**
     * Mirror of mBaseAdapter.getCount(), refreshed only by setBaseAdapter and the observer.
     */
    private int mItemCount = 0;
    private BaseAdapter mBaseAdapter = null;
    /**
     * Detached page views, handed out again oldest first.
     */
    private ArrayList<View> mConvertViewCache = new ArrayList<View>();

    private OnItemClickListener mOnItemClickListener;
    private boolean isCanScroll = true;

    /**
     * Registered only on the current base adapter; the previous one is unregistered when another
     * is set.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemCount = mBaseAdapter.getCount();
            // Lets the pager pick up the new count; pages already shown are not rebuilt, since
            // getItemPosition is not overridden.
            getAdapter().notifyDataSetChanged();
        }
    };

    public SlideImageViewPager(Context context) {
        super(context);
    }

    public SlideImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseAdapter(BaseAdapter adapter) {
        if (mBaseAdapter != null) {
            mBaseAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mItemCount = adapter.getCount();
        mBaseAdapter = adapter;
        adapter.registerDataSetObserver(mDataSetObserver);

        setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int itemIndex = position;
                // A single item keeps its own position since the count is 1; zero items produce no
                // pages at all.
                if (mItemCount > 1) {
                    itemIndex = position % mItemCount;
                }
                View convertView = null;
                if (mConvertViewCache.size() > 0) {
                    convertView = mConvertViewCache.remove(0);
                }
                View itemView = mBaseAdapter.getView(itemIndex, convertView, container);

                // Replaces any click listener the base adapter set on the root view.
                itemView.setOnClickListener(SlideImageViewPager.this);
                container.addView(itemView);

                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                if (object == null || !(object instanceof View)) {
                    return;
                }

                View view = (View) object;
                container.removeView(view);
                // The listener is set again when instantiateItem reuses the view.
                view.setOnClickListener(null);
                mConvertViewCache.add(view);
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public int getCount() {
                if (mItemCount > 1) {
                    return Integer.MAX_VALUE;
                } else {
                    return mItemCount;
                }
            }
        });

        if (mItemCount > 1) {
            // Starts near page 999 on a multiple of the item count, so the first page shows item 0
            // and there is room to swipe backwards: with 4 items, 999 / 4 * 4 = 996, and 996 % 4 =
            // 0.
            setCurrentItem(999 / mItemCount * mItemCount);
        } else {
            setCurrentItem(0);
        }
    }

    public BaseAdapter getBaseAdapter() {
        return mBaseAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reports the currently selected page, not the page of the view passed in, turned into an
        // item index by the same modulo.
        int currentIndex = getCurrentItem();
        int itemIndex = currentIndex;
        if (mItemCount > 1) {
            itemIndex = currentIndex % mItemCount;
        }
        if (itemIndex < 0) {
            return;
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v, itemIndex);
        }
    }

    public static interface OnItemClickListener {
        public abstract void onItemClick(SlideImageViewPager parent, View view,
                                         int position);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (!isCanScroll) {
            // Claiming that a child can scroll makes ViewPager leave the drag alone, so swiping no
            // longer changes pages.
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

}
