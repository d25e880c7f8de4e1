/*
 * A view that draws one drawable button at a position stored as fractions of its own width and
 * height. The user can drag the button, and taps or long presses on it go to a listener. init must
 * run before drawing or touch handling, because it sets up the drawable, its size, the gesture
 * detector and the saved position. Each touch event goes first to the GestureDetector for taps and
 * long presses, then to a switch that records the down point and turns moves past a density-scaled
 * threshold into a temporary offset. On release the switch folds that offset into the stored
 * fractions and writes them to SharedPreferences. getButtonRect rebuilds the button rectangle from
 * fractions plus offset on every draw and hit test.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮按钮控件
 */
public class FloatingView extends View {
	private static final String TAG = FloatingView.class.getSimpleName();

	/**
	 * Measured in dp; init multiplies it by display density, so on a density of 3.0 the threshold
	 * is 30 px.
	 */
	private static final int MIN_MOVE = 10; // 小于10dp就认为是点击事件
	private static final String KEY_LOCATION = "key_location";
	private static final String PREFERENCES_KEY_PROPORTION_X = "floatingview-proportion-x";
	private static final String PREFERENCES_KEY_PROPORTION_Y = "floatingview-proportion-y";
	
	private Drawable mButtonDrawable;
	private int mButtonWidth;
	private int mButtonHeight;
	private Rect mButtonRect = new Rect(); // 按钮的区域位置

	private GestureDetector mGestureDetector;

	private PointF mDownPointF;
	private int mMinMove; // 小于此数值就忽略 ACTION_MOVE
	private boolean mInMoving;
	/**
	 * Left and top edge of the button as a fraction of the view's width and height;
	 * adjustProportionXY keeps them between 0 and the largest value that still fits the button.
	 */
	private float mProportionX; // 记录按钮位置百分比位置
	private float mProportionY;
	/**
	 * Offset of the drag in progress, as a fraction of view size; savePonit adds it into the base
	 * fractions and resets it to 0.
	 */
	private float mProportionOffsetX = 0.0f; // 位移变化百分比
	private float mProportionOffsetY = 0.0f;
	
	
	private OnClickButtonListener mOnClickListener;


	public FloatingView(Context context) {
		super(context);
	}

	public FloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnClickButtonListener(OnClickButtonListener l) {
		mOnClickListener = l;
	}

	/**
	 * button is a drawable resource id; onDraw and onTouchEvent depend on the drawable and
	 * detector created here.
	 */
	public void init(int button) {
		mMinMove = (int) (getResources().getDisplayMetrics().density * MIN_MOVE);
		// 载入按钮图片
		mButtonDrawable = getResources().getDrawable(button);
		mButtonWidth = mButtonDrawable.getIntrinsicWidth();
		mButtonHeight = mButtonDrawable.getIntrinsicHeight();
		// Bounds sit at the origin because onDraw translates the canvas to the button's position
		// instead.
		mButtonDrawable.setBounds(0, 0, mButtonWidth, mButtonHeight);

		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
		loadPonit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getButtonRect();
		canvas.translate(mButtonRect.left, mButtonRect.top);
		mButtonDrawable.draw(canvas);
	}

	/**
	 * 根据位移百分比计算出按钮的区域位置
	 */
	private Rect getButtonRect() {
		// Example: width 1000, fraction 0.5, offset 0.6 gives left 1100; with a 100 px button the
		// check below pulls it back to 900.
		int left = (int) (getWidth() * (mProportionX + mProportionOffsetX));
		int top = (int) (getHeight() * (mProportionY + mProportionOffsetY));

		if (left + mButtonWidth > getWidth()) {
			left = getWidth() - mButtonWidth;
		} else if (left < 0) {
			left = 0;
		}

		if (top + mButtonHeight > getHeight()) {
			top = getHeight() - mButtonHeight;
		} else if (top < 0) {
			top = 0;
		}

		mButtonRect.set(left, top, left + mButtonWidth, top + mButtonHeight);
		return mButtonRect;
	}

	/**
	 * 判断此次点击事件是否在悬浮按钮区域内
	 */
	private boolean isInButton(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		Rect r = getButtonRect();
		return r.contains(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The detector sees every event first, so taps and long presses still fire on the paths
		// below that return false.
		mGestureDetector.onTouchEvent(e);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the button leaves mDownPointF null, so the method returns false and
			// the view gets no further events of that gesture.
			if (isInButton(e)) {
				mDownPointF = new PointF(e.getX(), e.getY());
				// Re-clamps the stored fractions against the current size, since loadPonit may
				// have run before layout, when the limit was 1.
				adjustProportionXY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			calculateMove(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Applies the final finger position before the down point is cleared.
			calculateMove(e.getX(), e.getY());
			mDownPointF = null;
			// A drag saves its position and consumes the event; a plain tap returns false, after
			// the detector has already reported it.
			if (mInMoving) {
				mInMoving = false;
				savePonit();
				return true;
			} else {
				return false;
			}
		}

		if (mDownPointF != null) {
			invalidate(); // 重新绘制按钮
		}

		// True keeps this view receiving the rest of a gesture that started on the button.
		return mDownPointF != null;
	}

	/**
	 * 保存按钮的位置
	 */
	private void savePonit() {
		// Folding the offset in before zeroing it keeps the drawn position unchanged.
		mProportionX += mProportionOffsetX;
		mProportionY += mProportionOffsetY;
		mProportionOffsetX = 0;
		mProportionOffsetY = 0;
		adjustProportionXY();

		SharedPreferences sp = getContext().getSharedPreferences(KEY_LOCATION, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();

		editor.putFloat(PREFERENCES_KEY_PROPORTION_X, mProportionX);
		editor.putFloat(PREFERENCES_KEY_PROPORTION_Y, mProportionY);
		editor.commit();
	}

	private void adjustProportionXY() {
		// Largest fraction that keeps the button fully inside: a 1000 px view with a 100 px button
		// gives 0.9; before layout the width is 0 and the limit falls back to 1.
		float maxX = getWidth() > 0 ? (float) (getWidth() - mButtonWidth) / getWidth() : 1;
		float maxY = getHeight() > 0 ? (float) (getHeight() - mButtonHeight) / getHeight() : 1;
		if (mProportionX > maxX) {
			mProportionX = maxX;
		} else if (mProportionX < 0) {
			mProportionX = 0;
		}

		if (mProportionY > maxY) {
			mProportionY = maxY;
		} else if (mProportionY < 0) {
			mProportionY = 0;
		}
	}

	/**
	 * 载入按钮的位置
	 */
	private void loadPonit() {
		// With nothing saved, the default of 1f is clamped, so the button starts in the
		// bottom-right corner.
		mProportionX = getContext().getSharedPreferences(KEY_LOCATION, Context.MODE_PRIVATE).getFloat(PREFERENCES_KEY_PROPORTION_X, 1f);
		mProportionY = getContext().getSharedPreferences(KEY_LOCATION, Context.MODE_PRIVATE).getFloat(PREFERENCES_KEY_PROPORTION_Y, 1f);
		adjustProportionXY();
	}

	/**
	 * 计算按钮位移百分比
	 */
	private void calculateMove(float x, float y) {
		if (mDownPointF != null) {
			// Once the threshold is crossed, mInMoving stays true until UP or CANCEL, so smaller
			// moves after that still move the button.
			if (mInMoving || Math.abs(x - mDownPointF.x) > mMinMove || Math.abs(y - mDownPointF.y) > mMinMove) {
				mInMoving = true;
			}

			if (mInMoving) {
				// Offset from the down point divided by view size: a 50 px move on a 1000 px wide
				// view gives 0.05.
				mProportionOffsetX = (x - mDownPointF.x) / getWidth();
				mProportionOffsetY = (y - mDownPointF.y) / getHeight();
			}
		}
	}

	private GestureListener mGestureListener = new GestureListener();

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Uses the current rectangle, so a tap counts only where the button is drawn now.
			if (isInButton(e)) {
				if (mOnClickListener != null) {
					mOnClickListener.onClickButton(); // 点击事件
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (isInButton(e)) {
				if (mOnClickListener != null) {
					mOnClickListener.onLongClickButton(); // 长按事件
				}
			}
			super.onLongPress(e);
		}
	}

	

	public interface OnClickButtonListener {
		public void onClickButton();

		public void onLongClickButton();
	}

}
