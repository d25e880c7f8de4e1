/*
 * Reads appKey, type and uri from the held link's query and sends them as an app-service-access
 * request. When that completes, it loads the target URL exposed by the request object into the
 * WebView. oauthStrategy only starts the call and returns at once, and onRestComplete carries the
 * rest.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.rest.user.AppServiceAccessRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.AppServiceAccessCommand;

public class OauthServiceRedirect extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    public OauthServiceRedirect(Activity ctx, WebView wv, String uri) {
        super(ctx, wv, uri);
    }

    @Override
    public boolean oauthStrategy() {
        redirectService();
        return true;
    }

    private void redirectService() {
        String appKey = uri.getQueryParameter("appKey");
        String type = uri.getQueryParameter("type");
        // This "uri" query parameter is a separate value from the strategy's own uri field.
        String uriString = uri.getQueryParameter("uri");
        AppServiceAccessCommand cmd = new AppServiceAccessCommand();
        cmd.setAppKey(appKey);
        cmd.setType(type);
        cmd.setUri(uriString);
        AppServiceAccessRequest request = new AppServiceAccessRequest(context, cmd);
        request.setRestCallback(this);
        // Registered under the class's simple name, not under this instance as OauthRedirect does.
        RestRequestManager.addRequest(request.call(), OauthServiceRedirect.class.getSimpleName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The URL comes from the request object after it completes; the response argument is not
        // read.
        String url = ((AppServiceAccessRequest) request).getTargetUrl();
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        // Errors load nothing and return false.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

}
