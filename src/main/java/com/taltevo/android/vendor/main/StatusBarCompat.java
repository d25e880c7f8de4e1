/*
 * Makes an activity's window draw under the status bar on API 19 and later. On earlier versions it
 * does nothing. Passing false clears the translucent flag again.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets an activity draw under a see-through status bar (API 19 and up); the activity then pads
 * its own status-bar background view.
 */
public class StatusBarCompat {

    public static void translucentStatusBar(Activity activity, boolean translucent) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = activity.getWindow();
        if (!translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        // From API 21 the translucent flag is not used. The layout flags let content extend under
        // the bar, and the window draws the bar background itself in transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // API 19 and 20 offer only the translucent status flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
