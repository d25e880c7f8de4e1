/*
 * Reads display metrics and system resources to give the screen width, the status bar and action
 * bar heights, and dp-to-pixel conversion.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Sizes of the screen and the system bars, and dp to px.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system dimension by name, and gives 0 when the platform has none.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Gives 0 when the current theme defines no actionBarSize. The array is recycled after the
        // read.
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }
}
