/*
 * Base class for strategies. It keeps the activity, the WebView and the parsed URL for subclasses,
 * and routes handle() to oauthStrategy(), which declines by default.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

public abstract class OauthStrategyBase implements IOauthStrategy{

    protected final Activity context;
    protected final WebView webView;
    protected final Uri uri;

    public OauthStrategyBase(Activity activity, WebView webView, String url) {
        this.context = activity;
        this.webView = webView;
        this.uri = Uri.parse(url);
    }

    /**
     * Because handle is final, callers always enter here, and subclasses change behaviour only by
     * overriding oauthStrategy.
     */
    public final boolean handle() {
        return oauthStrategy();
    }

    @Override
    public boolean oauthStrategy() {
        return false;
    }
}
