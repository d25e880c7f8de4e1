/*
 * Tints a view's background or a standalone drawable through DrawableCompat, whose wrapper makes
 * setTint work on all API levels.
 */
package com.taltevo.android.tools;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class TintUtils {

    public static void tintViewBackground(View view, int color) {
        Drawable drawable = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTint(drawable, color);
        // View.setBackground exists only from Jelly Bean, so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(drawable);
        else
            view.setBackground(drawable);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
