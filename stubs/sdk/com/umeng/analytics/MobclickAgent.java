/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the members the app
 * calls, written from its callers. Nothing is reported anywhere; the calls are only counted so the
 * page and session bookkeeping of a run can be looked at.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int sResumed;
    private static String sCurrentPage;

    public static void onResume(Context context) {
        sResumed++;
    }

    public static void onPause(Context context) {
        sResumed--;
    }

    public static void onPageStart(String page) {
        sCurrentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(sCurrentPage)) {
            sCurrentPage = null;
        }
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setCatchUncaughtExceptions(boolean catchExceptions) {
    }
}
