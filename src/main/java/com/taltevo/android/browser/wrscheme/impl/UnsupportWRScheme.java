/*
 * Handles requests that no other scheme supports by passing webResourceIntercept unchanged to the
 * base class. The result is whatever WebResourceSchemeStrategyBase returns by default.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;

/**
 * 处理不支持的情形
 */
public class UnsupportWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public UnsupportWRScheme(Activity context, WebResourceResponse resourceResponse, String url) {
        super(context, resourceResponse, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        return super.webResourceIntercept();
    }
}
