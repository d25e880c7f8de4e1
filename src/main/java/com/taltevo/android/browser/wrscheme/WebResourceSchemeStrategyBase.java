/*
 * Holds the activity, URL and response a scheme strategy works on. The controller calls the final
 * handle, which delegates to webResourceIntercept. Subclasses override that method, and by default
 * it returns the given response unchanged.
 */
package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

public abstract class WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {
    protected Activity context;
    protected String url;
    protected WebResourceResponse response;

    public WebResourceSchemeStrategyBase(Activity context, WebResourceResponse response, String url) {
        this.response = null;
        this.context = context;
        this.url = url;
        this.response = response;
    }

    final protected WebResourceResponse handle() {
        return webResourceIntercept();
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        return response;
    }
}
