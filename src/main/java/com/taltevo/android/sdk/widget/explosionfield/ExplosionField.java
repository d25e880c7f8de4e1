/*
 * Draws a burst of grey dots over a view from an overlay that fills the activity's content area.
 * attach2Window puts the overlay into the content root. explode measures the target view in the
 * overlay's coordinates, picks random dot directions and starts a 0-to-1 animator. Its progress is
 * shared with onDraw through mProgress. Each frame shrinks and fades the target and redraws the
 * overlay. At the end, progress returns to -1 so nothing is drawn, and the target's scale and
 * alpha are restored after the callback.
 */
package com.taltevo.android.sdk.widget.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Random;

/*
 * A transparent layer over an activity's window on which a view bursts into dots: the view shrinks
 * and fades out while the dots fly apart, then the callback runs and the view is shown again as it
 * was (lists recycle their row views).
 */
public class ExplosionField extends View {

    private static final long DURATION_MS = 600;
    private static final int PARTICLES = 24;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final Rect mBounds = new Rect();
    private float[] mDirections;
    /**
     * A value of -1 means no explosion is running, and onDraw then draws nothing; during an
     * animation the value runs from 0 to 1.
     */
    private float mProgress = -1;

    public ExplosionField(Activity activity) {
        super(activity);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        // The overlay is full size over the content, so any view in the window can be placed in
        // its coordinates. It is added at the end of the child list, so it is drawn after the
        // existing children.
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view, final ExplosionCallback callback) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] own = new int[2];
        getLocationInWindow(own);
        // Both locations are window coordinates, so their difference puts the view's rectangle in
        // this overlay's own coordinates. For example, a view at (100, 300) and an overlay at (0,
        // 80) give bounds starting at (100, 220).
        mBounds.set(location[0] - own[0], location[1] - own[1],
                location[0] - own[0] + view.getWidth(), location[1] - own[1] + view.getHeight());
        // Each dot takes two values, x then y, each in [-1, 1), so the dots spread within a square
        // around the centre.
        mDirections = new float[PARTICLES * 2];
        for (int i = 0; i < mDirections.length; i++) {
            mDirections[i] = mRandom.nextFloat() * 2 - 1;
        }
        mPaint.setColor(0xFF9E9E9E);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same progress drives the view's shrink and fade and, through invalidate, the
                // dot positions in onDraw.
                mProgress = (Float) animation.getAnimatedValue();
                view.setScaleX(1 - mProgress);
                view.setScaleY(1 - mProgress);
                view.setAlpha(1 - mProgress);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Progress is reset before invalidate so that the final redraw clears the dots.
                mProgress = -1;
                invalidate();
                if (callback != null) {
                    callback.onExplosionEnd();
                }
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress < 0 || mDirections == null) {
            return;
        }
        // Dots move outward linearly up to the larger side of the view. For a 200x100 view at
        // progress 0.5, each dot sits its direction times 100 px from the centre.
        float spread = Math.max(mBounds.width(), mBounds.height()) * mProgress;
        // The radius starts at 4 dp and shrinks to 0 while alpha falls from 255 to 0. At progress
        // 0.25 on density 2, the radius is 6 px and alpha is 191.
        float radius = 4 * getResources().getDisplayMetrics().density * (1 - mProgress);
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        for (int i = 0; i < PARTICLES; i++) {
            canvas.drawCircle(mBounds.exactCenterX() + mDirections[i * 2] * spread,
                    mBounds.exactCenterY() + mDirections[i * 2 + 1] * spread, radius, mPaint);
        }
    }
}
