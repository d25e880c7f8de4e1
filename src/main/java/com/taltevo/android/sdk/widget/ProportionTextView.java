/*
 * A TextView that paints a rectangle from its left edge behind the text, with the width set by a
 * progress fraction and the color set by the caller.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProportionTextView extends TextView {
	private float progress;
	private Paint progressPaint = new Paint();

	public ProportionTextView(Context context) {
		super(context);
	}

	public ProportionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProportionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置进度的颜色
	 * @param progressColor 进度的颜色
	 */
	public void setProgressColor(int progressColor){
		progressPaint.setColor(progressColor);
	}

	/**
	 * 设置进度条的进度
	 */
	public void setProgress(float progress) {
		// 显示进度改变
		this.progress = progress;
		// postInvalidate lets this be called from threads other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Progress is a fraction of the width, so 0.25 on a 200 px view fills 50 px; it is drawn
		// before super so the text appears on top.
		canvas.drawRect(0, 0, getWidth() * progress, getHeight(),
				progressPaint);

		super.onDraw(canvas);
	}

}
