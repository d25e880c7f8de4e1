/*
 * Implements a slide-to-unlock bar: a ViewGroup holding exactly two children, a tip centered
 * underneath and a slider the user drags sideways. Touches go through a ViewDragHelper whose
 * callback moves the slider by laying it out directly. Each move runs computePercent, which feeds
 * onSlideProgress to fade the tip. On release, or when a state setter is called, animToXToPosition
 * animates the slider's left edge to one end of the track, and the OnUnlockListener is told at
 * once, before the animation ends. The children are looked up in onMeasure, so drawing, layout and
 * setTipsText rely on a measure pass having run first; the state setters do nothing until then.
 */
package com.taltevo.android.plugin.accesscontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.taltevo.android.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.Property;
import com.nineoldandroids.view.ViewHelper;

public class UnlockView extends ViewGroup {
    private static final String TAG = UnlockView.class.getSimpleName();

    /**
     * 滑块触发解锁的范围，占View宽度的百分比。松手时滑块超过这个范围，自动滑动到底部，解锁。
     */
    float unlockTriggerValue = 0.7f;

    /**
     * 自动滑动到底部的动画的时间。
     */
    int animationTimeDuration = 300;

    /**
     * 染色动画的时间
     */
    private int mTintAnimationDuration = 500;

    /**
     * The draggable slider, always child index 1, assigned on each onMeasure.
     */
    View mLockView;
    /**
     * The tip behind the slider, always child index 0; its alpha follows slide progress.
     */
    private View mUnlockTip;
    OnUnlockListener mOnUnlockListener;

    /**
     * Forwarded both touch and intercept events; its callback below decides capture, movement and
     * release.
     */
    private ViewDragHelper viewDragHelper;

    /**
     * 可控制是否使用染色
     */
    private boolean mUseTint;
    private Paint mPaint;
    private Paint mTintPaint;
    private int mTintColor;
    private int mBackgroundColor;

    /**
     * Inset of the slider track from both ends and half the extra height around the slider; init
     * sets it to 3dp.
     */
    int space;
    /**
     * Reused on every draw so dispatchDraw allocates no new rectangle.
     */
    private RectF mRoundRect = new RectF();

    public UnlockView(Context context) {
        this(context, null);
    }

    public UnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs first so the defaults it sets are the fallbacks for the attribute lookups below.
        init();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnlockView);
            mUseTint = a.getBoolean(6, true);
            mTintColor = a.getColor(0, mTintColor);
            mBackgroundColor = a.getColor(1, mBackgroundColor);
            space = a.getDimensionPixelOffset(2, space);
            unlockTriggerValue = a.getFloat(3, unlockTriggerValue);
            animationTimeDuration = a.getInt(4, animationTimeDuration);
            mTintAnimationDuration = a.getInt(5, mTintAnimationDuration);
            a.recycle();
        }

        mPaint.setColor(mBackgroundColor);
        mTintPaint.setColor(mTintColor);
        // Zeroed after the attribute and init values are read, so after construction the track
        // runs edge to edge unless code in this package sets space again.
        space = 0;
    }

    public void init() {
        // 默认染色为绿色
        mTintColor = Color.parseColor("#32b16c");
        mBackgroundColor = Color.parseColor("#bec0bf");

        // Converts 3dp to pixels using the screen density.
        space = (int) (3 * getResources().getDisplayMetrics().density);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Copies the anti-alias flag and fill style; only the color differs from mPaint.
        mTintPaint = new Paint(mPaint);

        // Sensitivity 1.0 is the helper's normal touch slop.
        viewDragHelper = ViewDragHelper.create(this, 1.0F, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //限制左右边界
                int min = space;
                int max = UnlockView.this.getWidth() - space - mLockView.getWidth();
                // Only the slider is captured, and only while enabled; e.g. width 300, slider 60,
                // space 0 gives min 0 and max 240, and a slider at rest (left 0, right 60) passes
                // because right 60 < 240.
                return isEnabled() && (child.getLeft() > min || child.getRight() < max) && child == mLockView;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // The test below compares the slider's left edge with unlockTriggerValue of the
                // whole width: width 300 and 0.7 need left >= 210 to unlock.
                super.onViewReleased(releasedChild, xvel, yvel);

                //是否满足解锁的条件
                if (releasedChild.getRight() - releasedChild.getWidth() >= UnlockView.this.getWidth() * unlockTriggerValue) {
                    // The end position puts the slider's right edge space pixels short of the
                    // view's right edge.
                    animToXToPosition(releasedChild, UnlockView.this.getWidth() - space - mLockView.getWidth(), animationTimeDuration);
                    if (mOnUnlockListener != null) {
                        mOnUnlockListener.onUnlock();
                    }
                } else {
                    // Below the threshold the slider springs back to the start, and no listener is
                    // called.
                    animToXToPosition(releasedChild, space, animationTimeDuration);
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The helper would offset the child by the returned left minus the current left,
                // so returning the current left stops it; movement happens only through the layout
                // call below.
                int oldLeft = child.getLeft();
                int min = space;
                int max = UnlockView.this.getWidth() - space - mLockView.getWidth();
                // 只在边界内移动滑块，位置由这里直接布局
                if (left > min && left < max) {
                    // Positions outside the open range (min, max) are ignored, so the slider stays
                    // where it last was instead of snapping to the bound.
                    child.layout(left, (UnlockView.this.getHeight() - child.getHeight()) / 2,
                            left + child.getWidth(), (UnlockView.this.getHeight() - child.getHeight()) / 2 + child.getHeight());
                    computePercent();
                }
                return oldLeft;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Returning the current top keeps the slider from moving vertically.
                return child.getTop();
            }
        });
    }

    /**
     * Progress is the slider's travel past its start divided by the trigger distance; width 300,
     * slider 60, space 0, trigger 0.7 gives 168, so left 84 reports 0.5, and past the trigger the
     * value exceeds 1.
     */
    final void computePercent() {
        float maxOffset = (getWidth() - (space + mLockView.getWidth())) * unlockTriggerValue;
        float offset = mLockView.getRight() - (space + mLockView.getWidth());
        onSlideProgress(offset / maxOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //限制高度
        int spec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        // Children are checked here rather than in the constructor because XML children are added
        // after construction.
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("Must contained 2 Views.");
        }
        mUnlockTip = getChildAt(0);
        mLockView = getChildAt(1);

        mLockView.measure(spec, spec);
        int childHeight = mLockView.getMeasuredHeight();
        int childWidth = mLockView.getMeasuredWidth();

        mUnlockTip.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), spec);
        int lockTipHeight = mUnlockTip.getMeasuredHeight();
        int lockTipWidth = mUnlockTip.getMeasuredWidth();
        // Height ignores the height mode: slider 60 tall with space 0 and tip 20 tall gives 60.
        int maxHeight = Math.max(lockTipHeight, childHeight + space * 2);
        int realWidth;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                realWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                // Without an exact width the view wraps to slider plus tip width, e.g. 60 + 120 =
                // 180.
                realWidth = (childWidth + lockTipWidth);
                break;
        }
        setMeasuredDimension(realWidth, maxHeight);
    }

    /**
     * Animates the child's left edge from its current value to x; each frame re-lays the child
     * vertically centered and updates progress.
     */
    public void animToXToPosition(final View releasedChild, int x, long time) {
        /* add 兼容性代碼 */
        Property<View, Integer> layoutproperty = new Property<View, Integer>(Integer.class, "layout") {
            @Override
            public Integer get(View view) {
                return releasedChild.getLeft();
            }

            @Override
            public void set(View object, Integer value) {
                object.layout(value,
                        (getHeight() - mLockView.getHeight()) / 2,
                        value + object.getWidth(),
                        (getHeight() - mLockView.getHeight()) / 2 + object.getHeight());
                computePercent();
            }
        };

        // A new slide cancels a running one so two animators never fight over the slider.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            // 停止之前的滑动
            slideAnimator.cancel();
        }
        slideAnimator = ObjectAnimator.ofInt(releasedChild, layoutproperty, releasedChild.getLeft(), x);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.setDuration(time);
        slideAnimator.start();

    }

    /**
     * The single slide animation shared by drag release and the state setters.
     */
    private ObjectAnimator slideAnimator;

    /**
     * Touch-down point, used to tell horizontal from vertical movement in later move events.
     */
    int downX, downY;
    private static final int DRAG_X_THROD = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag helper sees every event before the parent-interception bookkeeping below.
        viewDragHelper.processTouchEvent(event);
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setParentInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int) Math.abs(event.getX() - downX);
                    int curY = (int) Math.abs(event.getY() - downY);
                    // Mostly vertical moves leave the parent free to intercept, e.g. for
                    // scrolling.
                    if (curX <= curY) {
                        // up or down
                        break;
                    }

                    // With a threshold of 0, any horizontal movement larger than the vertical one
                    // keeps the parent from intercepting.
                    if (curX > DRAG_X_THROD) {
                        setParentInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always consumes the event so the whole gesture keeps arriving here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return viewDragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * 请求父View不要拦截触摸事件
     */
    public void setParentInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
        this.mOnUnlockListener = onUnlockListener;
    }


    /**
     * Durations are stored as int and widened to long on return.
     */
    public long getAnimationTimeDuration() {
        return animationTimeDuration;
    }

    public void setAnimationTimeDuration(int animationTimeDuration) {
        this.animationTimeDuration = animationTimeDuration;
    }

    public long getTintAnimationDuration() {
        return mTintAnimationDuration;
    }

    public void setTintAnimationDuration(int mTintAnimationDuration) {
        this.mTintAnimationDuration = mTintAnimationDuration;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 重置状态，回到最左
     *
     * @param animate 是否动画回到原位
     */
    public void resetState(boolean animate) {
        // Moves to the start and reports onLock right away, not when the animation ends; a
        // duration of 0 is passed when animate is false.
        if (mLockView != null) {
            animToXToPosition(mLockView, space, animate ? animationTimeDuration : 0);
            if (mOnUnlockListener != null) {
                mOnUnlockListener.onLock();
            }
        }
    }

    /**
     * 设置底部tips文字
     */
    public void setTipsText(String text) {
        if (text == null) {
            return;
        }
        ((TextView) mUnlockTip).setText(text);
    }

    /**
     * 设置滑动背景颜色，格式如 "#rrggbb"
     */
    public void setSlideBackgroundColor(String resId) {
        // Color.parseColor still throws IllegalArgumentException for a string with "#" in an
        // unknown format; the new color shows on the next draw.
        if (resId == null || !resId.contains("#")) {
            return;
        }
        mBackgroundColor = Color.parseColor(resId);
        mPaint.setColor(mBackgroundColor);
    }

    /**
     * 设置滑块动画到解锁状态
     *
     * @param animate 是否动画过去
     */
    public void setStateUnlock(boolean animate) {
        if (mLockView != null) {
            // Same end position as a successful drag release; onUnlock fires immediately.
            animToXToPosition(mLockView, getWidth() - space - mLockView.getWidth(), animate ? animationTimeDuration : 0);
            if (mOnUnlockListener != null) {
                mOnUnlockListener.onUnlock();
            }
        }
    }

    /**
     * 设置滑块动画到锁定状态
     *
     * @param animate 是否动画过去
     */
    public void setStateLock(boolean animate) {
        if (mLockView != null) {
            // Same effect as resetState.
            animToXToPosition(mLockView, space, animate ? animationTimeDuration : 0);
            if (mOnUnlockListener != null) {
                mOnUnlockListener.onLock();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //画滑动块的变染色块背景色
        mRoundRect.left = 0;
        mRoundRect.top = 0;
        mRoundRect.bottom = getHeight();
        mRoundRect.right = getWidth();
        // Half of the slider's smaller side plus space, so the track ends round off around the
        // slider.
        int radius = (Math.min(mLockView.getWidth(), mLockView.getHeight()) + space) / 2;
        //滚动块背景
        canvas.drawRoundRect(mRoundRect, radius, radius, mPaint);

        // 滑块染色开始的位置
        if (mUseTint) {
            // 在最左边，不染色
            if (mLockView.getLeft() != 0) {
                // The tinted strip runs from the left edge to a quarter of the slider's width
                // short of its right edge: left 84 and width 60 tint up to 129, so the strip stays
                // hidden under the slider.
                mRoundRect.right = mLockView.getRight() - mLockView.getWidth() / 4;
                //当左边界超过可显示区域，上下缩小
                if (mRoundRect.left >= getWidth() - mLockView.getWidth()) {
                    mRoundRect.top = mRoundRect.top + (mRoundRect.left - (getWidth() - mLockView.getWidth())) / 2;
                    mRoundRect.bottom = mRoundRect.bottom - (mRoundRect.left - (getWidth() - mLockView.getWidth())) / 2;
                }
                //滑块染色
                canvas.drawRoundRect(mRoundRect, radius, radius, mTintPaint);
            }
        }
        // Children draw after the track and tint so the slider sits on top.
        super.dispatchDraw(canvas);
    }


    @Override
    public void addView(View child, int index, final LayoutParams params) {
        //限制不能加更多的Child
        if (getChildCount() == 2) {
            throw new IllegalArgumentException("Can't contain more child view.");
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHight = b - t;
        int childHeight = mLockView.getMeasuredHeight();
        int childWidth = mLockView.getMeasuredWidth();
        // Any layout pass puts the slider back at the start, whatever position a drag or animation
        // left it in.
        mLockView.layout(space, (contentHight - childHeight) / 2, childWidth + space, childHeight + (contentHight - childHeight) / 2);

        int lockTipHeight = mUnlockTip.getMeasuredHeight();
        int lockTipWidth = mUnlockTip.getMeasuredWidth();
        // The tip is centered both ways in the full view, underneath the slider.
        int left = (getWidth() - lockTipWidth) / 2;
        mUnlockTip.layout(left, (contentHight - lockTipHeight) / 2, left + lockTipWidth, (contentHight - lockTipHeight) / 2 + lockTipHeight);
    }

    /**
     * 滑块滑动进度回调，可重写
     */
    public void onSlideProgress(float percent) {
        // A percent of 0 shows the tip fully and 1 hides it.
        ViewHelper.setAlpha(mUnlockTip, 1 - percent);
    }

    /**
     * 滑块的状态
     *
     * @return true锁住 false解锁
     */
    public boolean isLocked() {
        // Uses the same test as drag release: with width 300 and trigger 0.7, a slider whose left
        // is 240 counts as unlocked.
        return (mLockView.getRight() - mLockView.getWidth()) < getWidth() * unlockTriggerValue;
    }


    /**
     * onUnlock and onLock are called as soon as a slide to either end starts.
     */
    public interface OnUnlockListener {
        void onUnlock();

        void onLock();
    }

}
