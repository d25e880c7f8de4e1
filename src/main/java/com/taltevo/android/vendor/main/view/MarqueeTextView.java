/*
 * Scrolls a TextView's text sideways in a loop by posting itself as a Runnable every 30 ms.
 * setScroll(true) resets the position and calls startScroll, which keeps at most one pending
 * callback. Each run moves the content 2 px and, once it has passed the measured text width, jumps
 * back so the text comes in again from the right edge. onTextChanged clears the measured flag so
 * the next onDraw measures the width again.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable{
	private int currentScrollX;// 当前滚动的位置
    private boolean isScroll = false;
    private boolean isMeasure = false;
    private int textWidth;

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;// 重写isFocused方法，让TextView一直处于获取焦点状态
    }

    public void run() {
        // With the 30 ms delay below, 2 px per tick works out to about 67 px per second.
        currentScrollX += 2;// 滚动速度
        scrollTo(currentScrollX, 0);
        // The step above runs even when scrolling is off, so a callback already queued moves the
        // text once more and then stops posting.
        if (isScroll) {
            // Example: textWidth 300 and view width 200 means scrolling runs from -200 up to 300
            // and then wraps, a cycle of 500 px, or 250 ticks (about 7.5 s). Until the first
            // onDraw, textWidth is still 0, so the first tick wraps at once.
            if (getScrollX() < textWidth) {
            } else {
                scrollTo(-this.getWidth(), 0);//-getWidth()其实代表文字的开始位置一定是控件的右边开始的
                currentScrollX = -this.getWidth();
            }
            postDelayed(this, 30);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isMeasure) {// 文字宽度在每次文字变化后只需获取一次就可以了
            getTextWidth();
            isMeasure = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only the flag is cleared here, and measuring waits for the next draw, so the width used
        // by run can lag one frame behind a text change.
        isMeasure = false;
    }

    private void getTextWidth() {
        Paint paint = this.getPaint();
        // This is the pixel width of the whole string in the view's current paint, so it follows
        // text size and typeface.
        textWidth = (int) paint.measureText(this.getText().toString());// 获取字符串宽度
    }

    public void setScroll(boolean isScroll) {
        if (isScroll) {
            this.isScroll = isScroll;
            // Starting from 0 shows the text at its resting position first, rather than bringing
            // it in from the right.
            currentScrollX = 0;
            startScroll();
        } else {// 关闭开关
            this.isScroll = false;
        }
    }

    public void startScroll() {
        // Removing first keeps a single chain of callbacks, so calling this several times does not
        // make the text scroll faster.
        removeCallbacks(this);//先移除已有的回调
        post(this);//立即开始滚动
    }
}
