/*
 * Reserves the divider's thickness as a bottom or right offset after each child in getItemOffsets,
 * then paints the drawable into that gap in onDraw, spanning the parent's inner width or height.
 * Thickness comes from setHeight once it is set to 0 or more; otherwise it is the drawable's
 * intrinsic size along the list direction.
 */
package com.taltevo.android.vendor.widget.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
 * A divider after each item of a linear recycler view (below it when the list is vertical, to its
 * right when horizontal): the given drawable, or the theme's list divider, as thick as the drawable
 * or the height set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read from the theme when no drawable is given.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};

    private final int mOrientation;
    private final Drawable mDivider;
    /**
     * -1 means unset; any value of 0 or more overrides the drawable's size.
     */
    private int mHeight = -1;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, themeDivider(context));
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
    }

    private static Drawable themeDivider(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Null when the theme has no list divider. Offsets then stay 0 unless setHeight is used,
        // and nothing is drawn.
        Drawable divider = a.getDrawable(0);
        a.recycle();
        return divider;
    }

    /**
     * Takes effect at the next layout and draw; this call does not invalidate the list.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    private int getThickness() {
        if (mHeight >= 0) {
            return mHeight;
        }
        if (mDivider == null) {
            return 0;
        }
        // Any orientation other than VERTICAL counts as horizontal. A drawable with no intrinsic
        // size, such as a plain color, reports -1, which both callers clamp to 0.
        return mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one included.
        int thickness = Math.max(0, getThickness());
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int thickness = Math.max(0, getThickness());
        // Only the currently attached children are drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin, so the divider lands in the offset
                // reserved for it: child bottom 200 and margin 8 give bounds from 208 to 208 +
                // thickness.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + thickness, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
