/*
 * Draws one page of an emoji grid (column × line cells covering indices start to end of a shared
 * Emojicon array) and reports taps on it to a listener. onMeasure derives the cell size from the
 * available width and picks a square icon rect. onDraw paints each cell, plus a highlight on the
 * focused one. Touches reach the GestureDetector only when the touched cell resolves to a
 * drawable; its callbacks move focusIndex, and a single tap also notifies the listener. The
 * highlight clears itself after FOCUS_DELAY ms, because onDraw keeps invalidating while a focus
 * index is set.
 */
package com.taltevo.android.sdk.widget.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.Emojicon;
import com.taltevo.android.sdk.widget.expression.emoji.EmojiconHandler;
import com.taltevo.android.sdk.widget.utils.WidgetUtils;

public class ExpressionChooser extends View implements GestureDetector.OnGestureListener{
	private static final int FOCUS_DELAY = 200;
	private int start;
	private int end;
	private int column;
	private int line;
	private int itemWidth;
	private int itemHeight;
	private int focusIndex = -1;
	private long time;
	private Emojicon[] imageIds;
	private Rect rect = new Rect();
	private OnChoosedListener listener;
	private GestureDetector mGestureDetector;
	private Paint focusPaint;
	/**
	 * Static and set to the application context by each constructor; the context-less
	 * getLayoutHeight depends on an instance having been built first.
	 */
	private static Context mContext;

	public static final int HEIGHT_OFFSET = 18;

	public interface OnChoosedListener {
		void onChoosed(int col);
	}

	public ExpressionChooser(Context context, int column, int line, int start, int end, Emojicon[] imageIds) {
		super(context);
		mContext = context.getApplicationContext();
		this.imageIds = imageIds;
		this.column = column;
		this.line = line;
		this.start = start;
		this.end = end;
		mGestureDetector = new GestureDetector(context, this);

		focusPaint = new Paint();
		focusPaint.setColor(getResources().getColor(R.color.bg_white_pressed));
	}

	public void setOnChoosedListener(OnChoosedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		itemWidth  = width / column;
		// Cells are taller than wide by HEIGHT_OFFSET dp; for example a 700px width with 7 columns
		// gives itemWidth 100 and itemHeight 100 plus 18dp in pixels.
		itemHeight = itemWidth + WidgetUtils.dp2px(mContext, HEIGHT_OFFSET);
		setMeasuredDimension(width, itemHeight * line);
		// The icon rect is the larger of the base dimension and the first cell's intrinsic
		// drawable width, then capped at itemWidth so it never overflows a cell.
		int dimenBase = getResources().getDimensionPixelSize(R.dimen.conversation_expression_scale);
		int dimen = dimenBase;
		if(getResId(start) > 0){
			dimen = Math.max(getResources().getDrawable(getResId(start)).getIntrinsicWidth(), dimen);
		}
		dimen = Math.min(itemWidth, dimen);
		rect.set(0, 0, dimen, dimen);
	}

    private int getResId(int position){
        int codePoint = 0;
        // Out-of-range positions and null entries fall back to code point 0; callers treat only a
        // positive resource id as something to draw or touch.
        if(imageIds != null && position >= 0 && position < imageIds.length && imageIds[position] != null) codePoint = imageIds[position].getCodePoint();
        int emojiResource = EmojiconHandler.getEmojiResource(getContext(), codePoint);
        // Code point -1 is the delete marker that ExpressionUtils places in each page's last slot,
        // shown with the smiley_clear drawable.
        if(codePoint == -1) emojiResource= com.taltevo.android.sdk.widget.R.drawable.smiley_clear;
        return emojiResource;
    }

	/**获取表情页剧展示高度
	 * @param widthMeasureSpec  表情页可展示宽度
	 * @param line 显示行数
	 * @param column 显示列数
     */
	public static int getLayoutHeight(int widthMeasureSpec,int line,int column){
		// Uses the static mContext, so it gives a usable size only after an ExpressionChooser has
		// been constructed.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int mItemWidth = width/column;
		int mItemHeight = mItemWidth+ WidgetUtils.dp2px(mContext, HEIGHT_OFFSET);
		return mItemHeight*line;
	}

	/**获取表情页剧展示高度
	 * @param ctx 上下文
	 * @param widthMeasureSpec  表情页可展示宽度
	 * @param line 显示行数
	 * @param column 显示列数
	 */
	public static int getLayoutHeight(Context ctx,int widthMeasureSpec,int line,int column){
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int mItemWidth = width/column;
		int mItemHeight = mItemWidth+ WidgetUtils.dp2px(ctx, HEIGHT_OFFSET);
		return mItemHeight*line;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Resources rs = getResources();
		// These offsets centre the square rect inside each cell, horizontally and vertically.
		int itemHCentreXoffset = (itemWidth - rect.width())/2;
		int itemHCentreYoffset = (itemHeight- rect.height())/2;

		for(int i=0; i<line; i++) {
			for(int j=0; j<column; j++) {

				int xOffset = j * itemWidth + itemHCentreXoffset;
				int yOffset = i* itemHeight + itemHCentreYoffset;
				// Indices run row-major from start, so row 1, column 2 of a 7-column page starting
				// at 21 is index 30.
				int index = start + column * i + j;

				canvas.translate(xOffset, yOffset);
				// 按下的状态
				if(index == focusIndex){
					canvas.drawRect(rect, focusPaint);
				}
				if(getResId(index)>0){
					Drawable drawable1 = rs.getDrawable(getResId(index));
					drawable1.setBounds(rect);
					drawable1.draw(canvas);
				}
				// Undoes the translate so the next cell's offsets are computed from the canvas
				// origin again.
				canvas.translate(-xOffset, -yOffset);
			}
		}

		// 非按下状态
		if(focusIndex != -1) {
			// Once FOCUS_DELAY has passed since the focus was set, focus is dropped; until then
			// this invalidate keeps redrawing so the check repeats.
			if(System.currentTimeMillis() - time > FOCUS_DELAY) {
				setFocusIndex(-1);
			}
			invalidate();
		}
	}

	private void notifyChoosd(int index) {
		// Only indices on this page are reported, so taps past the last row or column of the slice
		// are ignored.
		if(listener != null && index >= start	&& index < end) {
			listener.onChoosed(index);
		}
	}

	private int calculateIndex(MotionEvent e) {
		// Integer division maps a touch to a cell; for example x=250 with itemWidth 100 is column
		// 2.
		int col = (int) (e.getX() / itemWidth);
		int row = (int) (e.getY() / itemHeight);
		return start + column * row + col;
	}

	private void setFocusIndex(int index) {
		focusIndex = index;
		// The timestamp is refreshed only for indices on this page; setting -1 just clears the
		// highlight.
		if(index >= start && index < end) {
			time = System.currentTimeMillis();
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = calculateIndex(event);
		// Returns true even for blank cells so the view keeps getting the rest of the gesture, but
		// those events never reach the detector.
		if(getResId(index)>0){
			mGestureDetector.onTouchEvent(event);
			invalidate();
		}

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		setFocusIndex(calculateIndex(e));
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * Highlights the cell while the press is held, before any tap is confirmed.
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		setFocusIndex(calculateIndex(e));
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap both highlights the cell briefly and reports its absolute index into the shared
		// array.
		final int index = calculateIndex(e);
		setFocusIndex(index);
		notifyChoosd(index);
		return true;
	}

}
