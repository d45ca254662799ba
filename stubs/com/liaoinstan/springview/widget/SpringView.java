package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for SpringView's pull-to-refresh container: holds one scrolling child; a vertical drag past
 * a threshold at the top calls onRefresh, at the bottom onLoadmore. The header / footer show while busy.
 */
public class SpringView extends FrameLayout {

    /** The only type and give used here: the header follows the content, both ends can be pulled. */
    public enum Type { FOLLOW }

    public enum Give { BOTH }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private OnFreshListener mListener;
    private View mHeader;
    private View mFooter;
    private boolean mBusy;
    private float mDownY;
    private final float mThreshold;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setType(Type type) {
    }

    public void setGive(Give give) {
    }

    public void setHeader(View header) {
        mHeader = addEdge(mHeader, header, Gravity.TOP);
    }

    public void setFooter(View footer) {
        mFooter = addEdge(mFooter, footer, Gravity.BOTTOM);
    }

    private View addEdge(View old, View edge, int gravity) {
        removeView(old);
        edge.setVisibility(GONE);
        addView(edge, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return edge;
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    /** Starts a refresh, as a pull down would. */
    public void callFresh() {
        start(mHeader);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void callLoadmore() {
        start(mFooter);
        if (mListener != null) {
            mListener.onLoadmore();
        }
    }

    private void start(View edge) {
        mBusy = true;
        if (edge != null) {
            edge.setVisibility(VISIBLE);
        }
    }

    public void onFinishFreshAndLoad() {
        mBusy = false;
        for (View edge : new View[]{mHeader, mFooter}) {
            if (edge != null) {
                edge.setVisibility(GONE);
            }
        }
    }

    /** 1 for a pull down past the threshold at the top, -1 for a pull up at the bottom, else 0. */
    private int pull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View content = getChildAt(0);
        if (mBusy || content == null) {
            return 0;
        }
        if (dy > mThreshold && !content.canScrollVertically(-1)) {
            return 1;
        }
        return dy < -mThreshold && !content.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(ev);
            if (pull > 0) {
                callFresh();
            } else if (pull < 0) {
                callLoadmore();
            }
        }
        return true;
    }
}
