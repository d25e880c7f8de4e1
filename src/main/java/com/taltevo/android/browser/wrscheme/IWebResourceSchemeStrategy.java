/*
 * Contract for a strategy that supplies the WebView response for an intercepted resource.
 */
package com.taltevo.android.browser.wrscheme;

import android.webkit.WebResourceResponse;

/**
 * <p>处理链接策略。</p>
 */

public interface IWebResourceSchemeStrategy {
    WebResourceResponse webResourceIntercept();
}
