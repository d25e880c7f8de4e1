/*
 * Opens a URL in a new WebViewActivity, passing the URL as an intent extra; a null URL starts
 * nothing.
 */
package com.taltevo.android.browser.oauth;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.browser.ui.WebViewActivity;

public class UrlHandler {

    public static final String TAG = UrlHandler.class.getSimpleName();

    /**
     * Name of the extra under which the URL is put on the intent.
     */
    public static final String KEY_URL = "key_url";

    public static void redirect(Context context, String url) {

        if(url == null) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }
}
