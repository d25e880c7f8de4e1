/*
 * Lets NetworkImageView measure as usual, then replaces the height with width times the ratio read
 * once at construction.
 */
package com.taltevo.android.vendor.widget.aspectratioview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.R;

/*
 * A network image as tall as its width times its aspect ratio (attribute aspectRatio, height over
 * width; 3:5 when not set, as the banners).
 */
public class NetworkAspectRatioImageView extends NetworkImageView {

    /**
     * Height over width: a 500px-wide view is 300px tall.
     */
    private static final float DEFAULT_ASPECT_RATIO = 0.6f;

    private float mAspectRatio = DEFAULT_ASPECT_RATIO;

    public NetworkAspectRatioImageView(Context context) {
        this(context, null);
    }

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetworkAspectRatioImageView);
            mAspectRatio = a.getFloat(R.styleable.NetworkAspectRatioImageView_aspectRatio, DEFAULT_ASPECT_RATIO);
            // The TypedArray is recycled after reading, as the framework requires.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the base measurement. The height spec is not used, so a fixed
        // layout height is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * mAspectRatio));
    }
}
