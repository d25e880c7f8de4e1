package com.taltevo.android.sdk.widget.expression;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*
 * Soft keyboard helpers for the input bars: whether it is shown, hiding it, and the height a panel
 * in its place (expressions, record, more) takes.
 */
public class SmileyUtils {

    /** below this many dp of covered window the keyboard is taken as hidden */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;
    /** the panel height while the keyboard has not been measured yet */
    private static final int KEYBOARD_DEFAULT_HEIGHT_DP = 230;

    private static int sKeyboardHeight;

    public static boolean isKeyboardShown(View rootView) {
        return coveredHeight(rootView) > KEYBOARD_MIN_HEIGHT_DP * rootView.getResources().getDisplayMetrics().density;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return the keyboard's height while it is shown (and remembers it), else the last height seen,
     * else a default
     */
    public static int getKeyboardHeight(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        if (isKeyboardShown(rootView)) {
            sKeyboardHeight = coveredHeight(rootView);
        }
        if (sKeyboardHeight > 0) {
            return sKeyboardHeight;
        }
        return (int) (KEYBOARD_DEFAULT_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
    }

    private static int coveredHeight(View rootView) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        return rootView.getRootView().getHeight() - visible.bottom;
    }
}
