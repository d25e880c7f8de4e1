/*
 * Shows toasts that use a custom layout centred on screen in place of the platform's default look.
 * Every public overload ends in the private show method. The int overloads first resolve a string
 * resource, and toast is shorthand for the short duration.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;

public class ToastManager {

    private static void show(Context context, CharSequence text, int duration) {
        // Inflating with a null parent discards the layout_* attributes on the root element of
        // R.layout.toast.
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen rather
        // than at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastShort(Context context,  @StringRes int message) {
        // getText is used rather than getString because it keeps any styling markup in the
        // resource text.
        show(context, context.getResources().getText(message), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context,  @StringRes int message) {
        show(context, context.getResources().getText(message), Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void toast(Context context, @StringRes int message) {
      showToastShort(context, message);
    }

    public static void toast(Context context, String message) {
      showToastShort(context, message);
    }
}
