package com.taltevo.android.plugin.live.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the live screens: a new message replaces the one on show.
 */
public class SingleToast {
    private static Toast sToast;

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
