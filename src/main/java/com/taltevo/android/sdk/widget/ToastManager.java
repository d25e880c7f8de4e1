package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.widget.Toast;

/*
 * Short toasts for the widget library's callers.
 */
public class ToastManager {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
