/*
 * Draws one dot per page in a row, white for the current index and gray for the rest.
 * setPointCount changes the view's size and so requests a layout, while setCurrentSelectPoint only
 * repaints.
 */
package com.welteria.app.ui.custom.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 广告图下方的圆点指示器，当前页的点为白色
 */
public class SlideImagePointView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mPointCount;
    private int mCurrentPoint;

    public SlideImagePointView(Context context) {
        super(context);
        // The radius is 3 dp in pixels, for example 6 px at density 2.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setPointCount(int count) {
        mPointCount = count;
        requestLayout();
    }

    public void setCurrentSelectPoint(int index) {
        mCurrentPoint = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a slot four radii wide, and the parent's measure specs are ignored. With
        // a radius of 6 and 3 dots, the view is 72 by 12 px.
        setMeasuredDimension((int) (mRadius * 4 * mPointCount), (int) (mRadius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mPointCount; i++) {
            mPaint.setColor(i == mCurrentPoint ? Color.WHITE : Color.GRAY);
            // Centers sit mid-slot at radius*(4i+2), which gives 12, 36 and 60 px for a radius of
            // 6 and leaves a gap of two radii between dots.
            canvas.drawCircle(mRadius * (4 * i + 2), mRadius, mRadius, mPaint);
        }
    }
}
