/*
 * Small helpers for the live screens: building configured dialogs, formatting an elapsed time and
 * pulling a video id out of a query string.
 */
package com.taltevo.android.plugin.live.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.taltevo.android.plugin.live.R;

import java.util.Locale;

public class Utils {

    /** A message dialog with one confirm button. */
    public static Dialog getOneButtonDialog(Context context, String message, boolean dismissTouchOutside,
                                            boolean cancelable, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, listener)
                .create();
        // Both flags are passed straight through, so outside touches and the back key dismiss the
        // dialog only if the caller allows.
        dialog.setCanceledOnTouchOutside(dismissTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static Dialog getProcessDialog(Context context, String message, boolean dismissTouchOutside,
                                          boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(dismissTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** The time from start to now as HH:mm:ss. */
    public static String getDurationTime(Context context, long start, long now) {
        // A negative span (now before start) clamps to zero; e.g. start 0 and now 3,725,000 ms
        // give 3725 s, shown as 01:02:05.
        long seconds = Math.max(0, (now - start) / 1000);
        // Locale.US keeps the digits ASCII whatever the device locale; hours are not wrapped, so
        // 100 hours shows as 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The video id of a replay: the "vid" parameter of a link, or the value itself. */
    public static String parseVid(String vid) {
        if (vid != null && vid.contains("vid=")) {
            // A bare query such as "vid=42&t=1" has no scheme, so it gets a dummy one to be
            // parsed, and yields "42".
            return Uri.parse(vid.contains("://") ? vid : "x://x?" + vid).getQueryParameter("vid");
        }
        // A value without "vid=", including null, is returned unchanged.
        return vid;
    }
}
