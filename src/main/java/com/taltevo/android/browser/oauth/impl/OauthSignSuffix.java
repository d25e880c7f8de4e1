/*
 * Fetches business signature parameters and, once they arrive, signs the whole original link with
 * them through OauthHelper.sign, then loads the signed URL into the WebView. The request itself
 * carries nothing from the link; the link is used only when the answer comes back.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

public class OauthSignSuffix extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    public OauthSignSuffix(Activity ctx, WebView wv, String uri) {
        super(ctx, wv, uri);
    }

    @Override
    public boolean oauthStrategy() {
        getSignature();
        return true;
    }

    private void getSignature(){
        GetBizSignatureRequest request = new GetBizSignatureRequest(context);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), OauthSignSuffix.class.getSimpleName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The full link string, query included, is what gets signed.
        String result = uri.toString();
        // The signature parameters are read from the completed request object, not from the
        // response argument.
        String url = OauthHelper.sign(result, ((GetBizSignatureRequest)request).getQueryParameters());
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        // On error the unsigned link is not loaded, and false is returned.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

}
