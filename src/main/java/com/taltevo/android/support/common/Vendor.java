package com.taltevo.android.support.common;

import com.taltevo.android.BuildConfig;

import java.util.Calendar;

/**
 * The maker's line shown under the log-on form and on the about screen.
 */
public class Vendor {

    public static String copyright() {
        return "Copyright © 2014-" + Calendar.getInstance().get(Calendar.YEAR) + " " + BuildConfig.FLAVOR;
    }
}
