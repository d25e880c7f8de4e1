/*
 * Routes WebView navigation events to the app's interceptors and injects a JavaScript bridge into
 * pages once they finish loading. URL loads go to UrlIntercepter, and page starts may be taken
 * over by OauthController. Resource requests pass through WebResourceSchemeController on every SDK
 * level. When a whitelisted page finishes, the bridge script runs together with any launch data
 * and a ready hook; the script is loaded once and shared by all instances.
 */
package com.taltevo.android.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.browser.oauth.OauthController;
import com.taltevo.android.browser.oauth.UrlIntercepter;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeController;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.WhiteListUtils;

public class MyWebViewClient extends WebViewClient {

    private Activity context;
    /**
     * Read from FeatureConfig on the first whitelisted page and reused by every instance after
     * that; null until then.
     */
    private static String sJsBridgeCode;

    private static final int sLogLevel = 0;

    /**
     * Appended after the bridge, so logLevel is set and the page's optional window.onTaltevoReady
     * callback runs only once the bridge and any launch data exist.
     */
    private static final String sReadyCode = "taltevo.logLevel=" + sLogLevel
            + ";if (window.onTaltevoReady) {window.onTaltevoReady();}";

    private static final String TAG = MyWebViewClient.class.getName();

    public MyWebViewClient(Activity context) {
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        ELog.e(TAG, "overriding, url = "+url);

        // The interceptor's answer is returned unchanged; true stops the WebView from loading the
        // URL itself.
        boolean b = UrlIntercepter.override(context, view, url);
        ELog.d(TAG, "is override : "+b);
        return b;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        ELog.d(TAG, "onPageStarted, url = "+url);
        // Because of &&, OauthController.handle runs only for URLs that narIntercept accepts. When
        // both are true, the base callback is skipped.
        if (WebResourceScheme.narIntercept(url)
                && OauthController.handle(context, view, url)) {
            return;
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The cast requires this client to be set only on MyWebView instances.
        MyWebView webView = (MyWebView) view;
        ELog.d(TAG, "onPageFinished...................., url = " + url + "\n" +
                " originUrl = "+webView.getOriginalUrl());

        super.onPageFinished(webView, url);

        if (!webView.isValid()) {
            ELog.d(TAG, "return. Webview invalid.");
            return;
        }

        // Any URL starting with http, which includes https, triggers a cookie sync.
        if (url.startsWith("http")) {
            CookieSyncManager.createInstance(view.getContext()).sync();
        } else if (url.startsWith("https")) {
            CookieSyncManager.createInstance(view.getContext()).sync();
        }

        if (WhiteListUtils.isValid(url)) {
            if (sJsBridgeCode == null) {
                sJsBridgeCode = FeatureConfig.getInjects(view.getContext());
            }

            String data = webView.getLaunchData();
            if (data == null) {
                webView.executeJS(sJsBridgeCode + sReadyCode);
            } else {
                // Launch data goes through Utiles.transcoding, is placed inside single quotes, and
                // is parsed by the bridge's taltevo.string2json.
                webView.executeJS(sJsBridgeCode + "taltevo.launchData=taltevo.string2json('"+ Utiles.transcoding(data)+"');"
                        + sReadyCode);
            }

            webView.setOnBackPressedInterceptSupport(false);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        //
        // For pre Lollipop
        //

        WebResourceResponse response = null;
        // The framework's default request overload calls this one. On SDK 21 and later this method
        // returns null and leaves the work to the request overload, so each URL is handled once.
        if (Build.VERSION.SDK_INT < 21){
            ELog.e(TAG, "shouldInterceptRequest [sdk < 21], url = "+url);
            response = super.shouldInterceptRequest(view, url);
            response = WebResourceSchemeController.handle(context, response, url);
        }
        return response;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        ELog.e(TAG, "shouldInterceptRequest, url = "+request.getUrl());

        WebResourceResponse response = null;
        if (Build.VERSION.SDK_INT >= 21) {
            response = super.shouldInterceptRequest(view, request);
            response = WebResourceSchemeController.handle(context, response, request.getUrl().toString());
        }
        return response;
    }

}
