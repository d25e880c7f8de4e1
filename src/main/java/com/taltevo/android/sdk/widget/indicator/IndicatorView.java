/*
 * Draws three dots in equal slots and highlights one at a time, moving the highlight every 300 ms.
 * A Runnable that reposts itself advances mStep and redraws. It is queued when the view becomes
 * shown, and removed on every visibility change and on detach.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.taltevo.android.sdk.widget.R;

/*
 * A loading indicator: three dots that light up in turn while the view is shown.
 */
public class IndicatorView extends View {

    private static final int DOTS = 3;
    private static final long STEP_MS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The step wraps 0, 1, 2, 0, and so on.
            mStep = (mStep + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.sdk_progress_arc));
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // The view asks for five dot-sizes of width (3 dots and 2 gaps) and one of height. At
        // density 2, that is 80x16 px unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(size * (DOTS * 2 - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The tick is removed first so that repeated visibility changes never queue a second one.
        removeCallbacks(mTick);
        if (isShown()) {
            postDelayed(mTick, STEP_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits both the height and a quarter of each slot. In an 80x16 view, slots are
        // about 26.7 px wide and the radius is min(8, 6.67) = 6.67.
        float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 4f));
        float gap = getWidth() / (float) DOTS;
        for (int i = 0; i < DOTS; i++) {
            // The current dot is fully opaque; the others are drawn at alpha 90 of 255.
            mPaint.setAlpha(i == mStep ? 255 : 90);
            canvas.drawCircle(gap * i + gap / 2, getHeight() / 2f, radius, mPaint);
        }
    }
}
