/*
 * Accepts a URL string unless Utils.isNullString treats it as blank, in which case it returns
 * false; otherwise it returns true once Uri.parse yields a Uri.
 */
package com.taltevo.android.tools;

import android.net.Uri;

import com.taltevo.android.developer.ELog;

public class WhiteListUtils {

    private static final String TAG = WhiteListUtils.class.getSimpleName();

    public static boolean isValid(String url) {
        if (Utils.isNullString(url)){
            ELog.e(TAG, "White List Access Pass.");
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri != null){
            return true;
        }
        ELog.e(TAG, "White List Access Not Go!!!");
        return false;
    }

}
