/*
 * Sets per-item offsets for a grid RecyclerView where adapter position 0 gets none and the rest
 * form a grid counted from position 1. Outer edges of that grid take mPadding, and inner sides
 * take half of mSpacing, so two neighbours add up to about mSpacing.
 */
package com.taltevo.android.vendor.widget.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private int mPadding;

    public GridDividerItemDecoration(int spanCount, int spacing, int padding) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mPadding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        //第一项不留间隔
        if(0 == position) {
            outRect.set(0, 0, 0, 0);
        } else {

            // With span 3, positions 1, 4 and 7 begin a row and get the left padding.
            if(0 == (position - 1) % mSpanCount) {
                outRect.left = mPadding;
            } else {
                outRect.left = mSpacing/2;
            }

            if((position - 1) < mSpanCount) {
                outRect.top = mPadding;
            } else {
                outRect.top = mSpacing/2;
            }

            //最后一列右边使用外边距
            if(0 == position % mSpanCount) {
                outRect.right = mPadding;
            } else {
                outRect.right = mSpacing/2;
            }

            // Checks whether this item's row equals the last row: with span 3 and 8 items,
            // positions 7 and later get bottom padding.
            if((mSpanCount + position - 1)/mSpanCount == (parent.getAdapter().getItemCount() + mSpanCount - 2)/mSpanCount) {
                outRect.bottom = mPadding;
            } else {
                outRect.bottom = mSpacing/2;
            }
        }
    }
}
