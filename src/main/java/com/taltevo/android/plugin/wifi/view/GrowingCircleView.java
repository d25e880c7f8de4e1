/*
 * Draws a filled circle and a stroked circle at the view's center, with the radius and both alphas
 * interpolated linearly by one fraction that runs from 0 to 1. startLoading runs a repeating
 * ValueAnimator that writes that fraction and invalidates the view, and onDraw reads it. The
 * setters only store values: duration and delay take effect at the next startLoading, while color,
 * alphas and radius are read on every draw.
 */
package com.taltevo.android.plugin.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that grows from a start to an end radius, its fill and stroke fading between two alphas,
 * again and again while loading (the searching animation of the Wi-Fi screen).
 */
public class GrowingCircleView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;
    private int strokeAlphaFrom = 0xff;
    private int strokeAlphaTo = 0xff;
    private int fillAlphaFrom = 0xff;
    private int fillAlphaTo = 0xff;
    private float radiusFrom;
    private float radiusTo;
    private long duration = 1000;
    private long startDelay;
    /**
     * Current progress from 0 to 1. It stays 0 until the first animation frame, so onDraw draws
     * the start radius and start alphas until then.
     */
    private float fraction;
    private ValueAnimator animator;

    public GrowingCircleView(Context context) {
        super(context);
        init();
    }

    public GrowingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide; at density 3.0 that is 6 pixels.
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeColorAlpha(int from, int to) {
        strokeAlphaFrom = from;
        strokeAlphaTo = to;
    }

    public void setColorAlpha(int from, int to) {
        fillAlphaFrom = from;
        fillAlphaTo = to;
    }

    public void setRadius(float from, float to) {
        radiusFrom = from;
        radiusTo = to;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void startLoading() {
        // Cancels any running animator first, so repeated calls never leave two animators writing
        // fraction.
        stopLoading();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        // Repeats forever in the default restart mode, so each cycle jumps from the end radius
        // back to the start radius.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            // fraction is not reset, so the circle stays as it was last drawn.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with radius 10 to 50 and fraction 0.25 the radius is 20; a fill alpha of 255 to
        // 0 gives (int) 191.25 = 191.
        float radius = radiusFrom + (radiusTo - radiusFrom) * fraction;
        fillPaint.setColor(color);
        fillPaint.setAlpha((int) (fillAlphaFrom + (fillAlphaTo - fillAlphaFrom) * fraction));
        strokePaint.setColor(color);
        strokePaint.setAlpha((int) (strokeAlphaFrom + (strokeAlphaTo - strokeAlphaFrom) * fraction));
        // Both circles share one center and radius, and the stroke is drawn second so it lies on
        // top of the fill.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
    }
}
