/*
 * Draws a fixed-size ring. The width and height come from the constructor and are used in
 * onMeasure, so layout specs are ignored. Each call to setMax or setProgress redraws the ring, and
 * the arc's sweep is computed from the clamped ratio at draw time.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

/*
 * A progress ring of a given size: a grey track and an arc from the top, clockwise, that grows with
 * progress / max.
 */
public class CircleProgressBarView extends View {

    private final int mWidth;
    private final int mHeight;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mMax = 100;
    private double mProgress;

    public CircleProgressBarView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        // Converts a 3dp stroke to pixels for both paints; at density 2.0 the stroke is 6px.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.sdk_progress_track));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.sdk_progress_arc));
    }

    public void setMax(double max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(double progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the constructor size whatever the parent allows.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is the largest centered square, inset by half the stroke so the stroke stays
        // inside the view. For width 100, height 80 and stroke 6, size is 80, so the oval runs
        // from (13,3) to (87,77).
        float half = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(mWidth, mHeight);
        mOval.set((mWidth - size) / 2 + half, (mHeight - size) / 2 + half,
                (mWidth + size) / 2 - half, (mHeight + size) / 2 - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        if (mMax > 0) {
            // Progress above max is clamped to a full circle. A max of zero or less draws only the
            // track. For example, progress 25 of 100 sweeps 90 degrees clockwise from the top.
            canvas.drawArc(mOval, -90, (float) (360 * Math.min(mProgress, mMax) / mMax), false, mArcPaint);
        }
    }
}
