/*
 * Draws the page dots for a pager that may run past `count`. `setCount` sets how many dots there
 * are. `setViewPager` moves the listener to the new pager, jumps to the start position and selects
 * the matching dot. Page changes arrive through the `OnPageChangeListener` callbacks, and scroll
 * state changes are reduced to a single moving flag.
 */
package com.taltevo.android.sdk.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.taltevo.android.sdk.widget.R;

/*
 * A row of dots under a pager, one per page of a set of count pages; the pager may run past count
 * (a cyclic banner), so the page shown is the pager's position modulo count. The listener hears
 * whether the user is moving the pager (true while dragging, false when it settles).
 */
public class CyclicCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 3 dp in pixels. Each dot takes a slot 4 radii wide.
     */
    private final float mRadius;
    private int mCount;
    private int mCurrentPage;
    private ViewPager mViewPager;
    private OnPageScrollStateChanged mScrollStateChangedListener;

    public CyclicCirclePageIndicator(Context context) {
        this(context, null);
    }

    public CyclicCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mNormalPaint.setColor(ContextCompat.getColor(context, R.color.sdk_indicator_normal));
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.sdk_indicator_selected));
    }

    public void setCount(int count) {
        mCount = count;
        // The selection is reset because the old page index may not fit the new count.
        // `requestLayout` is needed because the width depends on the count.
        mCurrentPage = 0;
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        if (mViewPager != null) {
            // Unregistering from the previous pager stops it from moving these dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(initialPosition);
        // Called directly so the dot is correct even when `setCurrentItem` fires no selection, as
        // when the pager is already on that item.
        onPageSelected(initialPosition);
    }

    public void setScrollStateChangedListener(OnPageScrollStateChanged listener) {
        mScrollStateChangedListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // A pager position maps to a dot by taking the remainder; count 4 and position 10 give dot
        // 2. A count of 0 avoids dividing by zero.
        mCurrentPage = mCount == 0 ? 0 : position % mCount;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mScrollStateChangedListener != null) {
            // Only dragging counts as moving. Settling and idle both report false.
            mScrollStateChangedListener.onScrollStateChanged(state == ViewPager.SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is one slot per dot plus padding; 5 dots of radius 6 need 120 px. The height
        // is one diameter plus one pixel.
        int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * mRadius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or one dot draws nothing, although space is still measured.
        if (mCount <= 1) {
            return;
        }
        float cy = getPaddingTop() + mRadius;
        // Centres the row of slots and puts each centre 2 radii into its slot. A width of 200 with
        // 5 dots of radius 6 gives the first centre at (200 - 120) / 2 + 12 = 52, and then every
        // 24 px.
        float start = (getWidth() - mCount * mRadius * 4) / 2 + mRadius * 2;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(start + i * mRadius * 4, cy, mRadius, i == mCurrentPage ? mSelectedPaint : mNormalPaint);
        }
    }

    public interface OnPageScrollStateChanged {
        void onScrollStateChanged(boolean isMoved);
    }
}
