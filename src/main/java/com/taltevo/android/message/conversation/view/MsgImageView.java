package com.taltevo.android.message.conversation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The picture of an image message: corners rounded by the given radius where enabled, no larger than the given size.
 */
public class MsgImageView extends NetworkImageView {

    private float corner;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public MsgImageView(Context context) {
        super(context);
    }

    public MsgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public void setLeftTopCornerEnable(boolean enable) {
        leftTop = enable;
    }

    public void setRightTopCornerEnable(boolean enable) {
        rightTop = enable;
    }

    public void setLeftBottomCornerEnable(boolean enable) {
        leftBottom = enable;
    }

    public void setRightBottomCornerEnable(boolean enable) {
        rightBottom = enable;
    }

    public void setImageMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > maxWidth || height > maxHeight) {
            float scale = Math.min((float) maxWidth / Math.max(width, 1), (float) maxHeight / Math.max(height, 1));
            setMeasuredDimension((int) (width * scale), (int) (height * scale));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (corner > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            float[] radii = {leftTop ? corner : 0, leftTop ? corner : 0, rightTop ? corner : 0, rightTop ? corner : 0,
                    rightBottom ? corner : 0, rightBottom ? corner : 0, leftBottom ? corner : 0, leftBottom ? corner : 0};
            clip.reset();
            clip.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
