/*
 * Draws a pull-down curtain: the area from the top edge down to a quadratic curve whose dip
 * follows centerY, filled with a screen-sized bitmap clipped to that shape, plus a small
 * bitmap-filled triangle under the curve. After the touch slop, vertical drags move centerY with
 * the finger. Releasing at least 150 pixels past the drag start marks the view refreshing and
 * notifies the listener; a shorter pull animates the curve back to its rest height. While
 * refreshing, the host calls updateView: success runs the turn-page animation that lifts the curve
 * to the top edge, and failure animates it back. setEnabled gates both touch handling and the
 * arrow.
 */
package com.taltevo.android.plugin.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;

public class PullAnimView extends View {

    private static String TAG = PullAnimView.class.getSimpleName();

    /**
     * Endpoints and control point of the curve that onDraw strokes; fitSize and the success
     * animator rewrite them.
     */
    private PointF start;
    private PointF end;
    private PointF control;

    private int mColor;

    private Bitmap bgBitmap;
    private Bitmap arrowBitmap;
    /**
     * Covers the full display size from DisplayMetrics, not the measured view size, so both
     * bitmaps are stretched to the screen and then clipped.
     */
    private Rect rect;

    /**
     * Rest height of the curve; the reset animation returns here and onMeasure sizes the view from
     * it.
     */
    private int initCenterY = 0;

    private int centerY;
    private int centerX;

    private float mInitialMotionY;
    /**
     * Lowest Y reached during the current drag, starting at 0; it only advances downward.
     */
    private float mLastMotionY;
    /**
     * Y where the drag passed the touch slop; pull distance is measured from here rather than from
     * the down position, so crossing the slop does not make the curve jump.
     */
    private float mPullBeginY;

    private int mTouchSlop;

    private boolean mIsBeingDragged = false;
    private boolean mIsRefreshing = false;
    private boolean mIsHandlingTouchEvent = false;
    /**
     * Set by updateView; while true the arrow is not drawn.
     */
    private boolean mSuccess = false;

    private int mWidth;
    private int mHeight;

    private Paint     mPaint;

    private Path      path;
    private Path      arrowPath;

    private OnPullAnimListener mPullAnimListener;

    public void setOnPullAnimListener(OnPullAnimListener listener) {
        mPullAnimListener = listener;
    }

    private int screenHeight;
    private int screenWidth;

    public PullAnimView(Context context) {
        super(context);
        mPaint = new Paint();
        mArrowPaint = new Paint();
        path = new Path();
        arrowPath = new Path();
        start = new PointF(0, 0);
        end = new PointF(0, 0);
        control = new PointF(0, 0);
        mColor = Color.GRAY;
        init();
    }

    public PullAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mArrowPaint = new Paint();
        path = new Path();
        arrowPath = new Path();
        start = new PointF(0, 0);
        end = new PointF(0, 0);
        control = new PointF(0, 0);
        mColor = Color.GRAY;
        init();
    }

    public PullAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mArrowPaint = new Paint();
        path = new Path();
        arrowPath = new Path();
        start = new PointF(0, 0);
        end = new PointF(0, 0);
        control = new PointF(0, 0);
        mColor = Color.GRAY;
        init();
    }

    /**
     * Each constructor calls this after allocating the paints, paths and points, because it
     * configures them and fitSize writes into the points.
     */
    public void init() {
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(8);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);// 抗锯齿

        mArrowPaint.setColor(Color.GRAY);
        mArrowPaint.setStrokeWidth(2);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mArrowPaint.setAntiAlias(true);// 抗锯齿

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        screenWidth = metrics.widthPixels;

        screenHeight = metrics.heightPixels;

        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_white_pull_view);

        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_pull_arrow);

        rect = new Rect(0, 0, screenWidth, screenHeight);

        centerX = screenWidth / 2;
        // For example, a 1920-pixel-high display gives 1440 - 350 = 1090.
        centerY = screenHeight * 3 / 4 - 350;
        initCenterY = centerY;

        fitSize();

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The duration is read from the field at construction; later changes go through
        // setResetBackDuration.
        resetAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(resetBackDuration);
        resetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                resetProgress = (float) animation.getAnimatedValue();
                // Blends from the current centerY, not the starting one, so the move compounds
                // frame by frame, yet at progress 1 it lands exactly on initCenterY. For example,
                // centerY 600, initCenterY 400 and progress 0.5 give 500.
                centerY = (int) (resetProgress * initCenterY + (1.0f - resetProgress) * centerY);
                fitSize();
                invalidate();
            }
        });

        // The range runs to 5: the first fifth of the duration pushes the curve down, and the
        // remaining four fifths raise it.
        successAnimator = ValueAnimator.ofFloat(0.0f, 5.0f).setDuration(turnPageDuration);
        successAnimator.setInterpolator(new LinearInterpolator());
        successAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successProgress = (float) animation.getAnimatedValue();
                if (0 < successProgress) {

                    if (successProgress < 1.0f) {
                        // Down phase: the curve blends toward 300 pixels above the display bottom,
                        // with the control point below it so the curve bows downward.
                        centerY = (int) (successProgress * (screenHeight - 300) + (1.0f - successProgress) * centerY);
                        start.y = centerY;
                        end.y = centerY;
                        control.y = centerY + 360;
                        invalidate();

                    }

                    if (1 < successProgress && successProgress < 5.0f) {
                        // Linear from screenHeight - 300 at progress 1 down to 0 at progress 5;
                        // the second term is always 0. With height 1920 and progress 3: 2 * 1620 /
                        // 5 = 648. The control point sits 360 above, so the curve bows upward.
                        centerY = (int) ((5.0f - successProgress) * (screenHeight - 300) / 5.0f + successProgress * 0 / 5.0f);
                        start.y = centerY;
                        end.y = centerY;
                        control.y = centerY - 360;
                        invalidate();

                    }

                }
            }
        });

    }

    private ValueAnimator resetAnimator;
    private ValueAnimator successAnimator;

    private float resetProgress;
    private float successProgress;

    /**
     * Rebuilds all three curve points from centerX and centerY; callers change centerY and then
     * call this before invalidating.
     */
    private void fitSize() {
        start.x = 0;
        start.y = centerY;
        end.x = screenWidth;
        end.y = centerY;
        control.x = centerX;
        control.y = centerY + 360;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST both take the offered width; UNSPECIFIED gives 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            // The quadratic's lowest point is (start + 2*control + end) / 4 = centerY + 180, so
            // 200 extra pixels keep the resting curve and the arrow inside the view.
            mHeight = initCenterY + 200;
        }

        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(8);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        // Outline: top-left corner, down the left edge, along the curve, up the right edge, then
        // back along the top.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(start.x, start.y);
        path.quadTo(control.x, control.y, end.x, end.y);
        path.lineTo(end.x, 0);
        path.lineTo(0, 0);

        // The outline is stroked in mColor before the fill, so it shows at the border.
        canvas.drawPath(path, mPaint);

        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);// 充满
        mPaint.setAntiAlias(true);// 抗锯齿

        // The clip keeps the bitmap inside the curtain; the save/restore pair stops it from also
        // clipping the arrow.
        canvas.clipPath(path);
        canvas.drawBitmap(bgBitmap, null, rect, mPaint);

        canvas.restore();

        drawArrow(canvas);
    }

    private Paint mArrowPaint;

    private void drawArrow(Canvas canvas) {
        canvas.save();
        // Restores before returning so the save is always balanced.
        if (mSuccess || !mEnable) {
            canvas.restore();
            return;
        }
        mArrowPaint.setDither(true);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setAntiAlias(true);

        arrowPath.reset();
        // Downward-pointing triangle 30 pixels wide and 20 tall, 120 to 140 pixels below centerY,
        // which is above the curve's lowest point at centerY + 180.
        arrowPath.moveTo(centerX - 15, centerY + 120);
        arrowPath.lineTo(centerX + 15, centerY + 120);
        arrowPath.lineTo(centerX, centerY + 140);
        arrowPath.lineTo(centerX - 15, centerY + 120);

        canvas.drawPath(arrowPath, mArrowPaint);

        mArrowPaint.setStyle(Paint.Style.FILL);// 充满
        mArrowPaint.setAntiAlias(true);// 抗锯齿

        canvas.clipPath(arrowPath);
        canvas.drawBitmap(arrowBitmap, null, rect, mArrowPaint);
        canvas.restore();
    }

    private int resetBackDuration = 200;
    private int turnPageDuration = 500;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches starting on a screen edge are refused.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        if (!mEnable) {
            return false;
        }

        // Stops the parent from taking over the gesture once this view handles it.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (ev.getAction()) {

        case MotionEvent.ACTION_DOWN:
            // While refreshing, a down does not start tracking, and the moves that follow return
            // false.
            if (mIsRefreshing) {
                // If we're already refreshing ignore touches
                break;
            }

            mIsHandlingTouchEvent = true;
            mInitialMotionY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:

            if (mIsRefreshing) {
                return false;
            }

            float lastMotionY = ev.getY();

            // A move that arrives without a tracked down starts tracking from the current point.
            if (!mIsHandlingTouchEvent) {
                // We need to update the initial motion event
                mIsHandlingTouchEvent = true;
                mInitialMotionY = lastMotionY;
            }

            if (!mIsBeingDragged) {
                // Only downward movement beyond the slop starts a drag.
                if (lastMotionY - mInitialMotionY > mTouchSlop) {
                    mIsBeingDragged = true;
                    onPullStarted(lastMotionY);
                }
            }

            if (mIsBeingDragged) {
                // On the first drag move mLastMotionY is 0, so the delta is positive and the
                // current Y is recorded.
                float rawDeltaY = lastMotionY - mLastMotionY;
                final float deltaY = rawDeltaY;
                // Upward jitter within the slop keeps the drag going. Moving more than the slop
                // above the lowest point ends the drag and animates the curve back.
                if (deltaY >= -mTouchSlop) {
                    onPull(lastMotionY);
                    if (deltaY > 0)
                        mLastMotionY = lastMotionY;
                } else {
                    resetTouch();
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Must run before resetTouch, which clears mIsBeingDragged and the recorded Y values
            // this check needs.
            checkScrollForRefresh();
            resetTouch();
            break;
        }

        return true;
    }

    private void resetTouch() {
        if (mIsBeingDragged) {
            mIsBeingDragged = false;
            onPullEnded();
        }
        mIsHandlingTouchEvent = false;
        mPullBeginY = 0;
        mLastMotionY = 0;
        mInitialMotionY = 0;
    }

    void onPullStarted(float initialMotionY) {
        mPullBeginY = initialMotionY;
    }

    void onPull(float lastMotionY) {
        getScrollNeededForRefresh();
        float deltaPull = lastMotionY - mPullBeginY ;

        // For example, initCenterY 1090, pull start 500 and finger at 700 give a centerY of 1290.
        centerY = (int) (initCenterY + deltaPull);

        fitSize();

        invalidate();
    }

    /**
     * Once a refresh has started, the curve stays where it was released until updateView decides
     * its fate.
     */
    void onPullEnded() {
        if (!mIsRefreshing) {
            reset();
        }
    }

    private boolean checkScrollForRefresh() {
        if (mIsBeingDragged) {
            // Uses the lowest Y reached, not the release Y: starting at 500 with a lowest point of
            // 660 gives 160, which is at least 150, so a refresh starts.
            float diff = mLastMotionY - mPullBeginY;

            if (diff >= getScrollNeededForRefresh()) {
                centerY = (int) (initCenterY + diff);
                fitSize();
                setRefreshingInt(true, true);
                return true;
            }
        }
        return false;
    }

    private int getScrollNeededForRefresh() {
        return 150;
    }

    private void setRefreshingInt(boolean refreshing, boolean allowCallback) {
        // Does nothing when the state already matches.
        if (mIsRefreshing == refreshing) {
            return;
        }

        if (!refreshing) {
            reset();
        } else {
            // If no refresh can start, the curve animates back instead.
            if (canRefresh(allowCallback)) {
                startRefresh(allowCallback);
            } else {
                reset();
            }
        }
    }

    private void startRefresh(boolean allowCallback) {
        mIsRefreshing = true;

        if (!allowCallback) {
            return;
        }

        // When allowCallback is true, canRefresh has already required a listener to be set.
        mPullAnimListener.onPullAnimStarted();

    }

    public interface OnPullAnimListener {
        void onPullAnimStarted();
    }

    /**
     * On success, any reset animation is ended first so both animators do not write centerY at
     * once; mIsRefreshing stays set, so touches remain ignored.
     */
    public void updateView(boolean isSuccess) {
        ELog.d(TAG, "updateView() isSuccess = " + isSuccess);
        mSuccess = isSuccess;
        if (mSuccess) {
            resetAnimator.end();
            successAnimator.start();
        } else {
            reset();
        }
    }

    /**
     * Clears the refreshing flag before animating; the null check covers calls made before init
     * creates the animator.
     */
    private void reset() {

        mIsRefreshing = false;

        if (resetAnimator == null) {
            return;
        }

        resetAnimator.start();
    }

    /**
     * Updates the live animator as well, since it already holds the old duration.
     */
    public void setResetBackDuration(int resetBackDuration) {
        this.resetBackDuration = resetBackDuration;
        resetAnimator.setDuration(resetBackDuration);
    }

    public void setTurnPageDuration(int turnPageDuration) {
        this.turnPageDuration = turnPageDuration;
        successAnimator.setDuration(turnPageDuration);
    }

    private boolean mEnable = false;

    @Override
    public void setEnabled(boolean enabled) {
        // Only stores the flag that onTouchEvent and drawArrow check.
        this.mEnable = enabled;
    }

    /**
     * Refreshing is allowed when not already refreshing; when the callback will fire, a listener
     * must also be set.
     */
    private boolean canRefresh(boolean handleEvent) {
        return !mIsRefreshing && (!handleEvent || mPullAnimListener != null);
    }

}
