/*
 * Subclasses return a Decoration for each adapter position. getItemOffsets applies its four sizes
 * as the item's insets, and onDraw paints those insets when the decoration is a ColorDecoration.
 * Both passes call the same position method, so it must give the same answer for a position each
 * time.
 */
package com.welteria.app.ui.custom.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按位置给出每一项四周的间隔，ColorDecoration 的间隔用颜色填充
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration != null) {
            // A null decoration leaves outRect as it was passed in, so the item gets no spacing.
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Items being removed have no adapter position and are not painted.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Decoration decoration = getItemOffsets(position);
            if (!(decoration instanceof ColorDecoration)) {
                continue;
            }
            mPaint.setColor(((ColorDecoration) decoration).decorationColor);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // The top and bottom strips span the full width including the side insets, so the
            // corners get filled. For a child at left 10 with a left inset of 4, these strips
            // start at x 6.
            c.drawRect(l - decoration.left, t - decoration.top, r + decoration.right, t, mPaint);
            c.drawRect(l - decoration.left, b, r + decoration.right, b + decoration.bottom, mPaint);
            // The side strips cover only the child's own height, because the corners are already
            // painted.
            c.drawRect(l - decoration.left, t, l, b, mPaint);
            c.drawRect(r, t, r + decoration.right, b, mPaint);
        }
    }

    public static class Decoration {
        public int left, top, right, bottom;
    }

    public static class ColorDecoration extends Decoration {
        public int decorationColor;
    }
}
