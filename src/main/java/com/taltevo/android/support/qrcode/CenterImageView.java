/*
 * Measures an ImageView so its drawable fills the width the parent offers, with the height
 * following the drawable's aspect ratio; with no drawable, the standard ImageView measuring
 * applies.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CenterImageView extends ImageView {

    public CenterImageView(Context context) {
        super(context);
    }

    public CenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int w = this.getDrawable().getIntrinsicWidth();
        int h = this.getDrawable().getIntrinsicHeight();

        // Scale the drawable to the available width, keeping its aspect ratio
        float scaleWidth = (float) MeasureSpec.getSize(widthMeasureSpec) / (float) w;
        // The compound assignments truncate back to int. For example, a 300x200 drawable given 600
        // pixels of width gets scale 2.0 and measures 600x400, whatever the height spec allows.
        w *= scaleWidth;
        h *= scaleWidth;

        setMeasuredDimension(w, h);
    }
}
