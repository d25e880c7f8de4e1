package com.taltevo.android.browser;

import android.content.Intent;
import android.view.ViewGroup;

import com.taltevo.android.browser.features.Bridge;

/**
 * 功能代理：子功能经由它访问网页、宿主Activity和桥
 */
public abstract class FeatureProxy {

    public enum ParentLayout {
        WEB_VIEW_CONTAINER
    }

    private final WebPage webPage;
    private final MyWebView webView;
    private final RequestProxy requestProxy = new RequestProxy();
    private ActivityProxy activityProxy;

    public FeatureProxy(WebPage webPage, MyWebView webView) {
        this.webPage = webPage;
        this.webView = webView;
    }

    public abstract ViewGroup getParent(ParentLayout type);

    public abstract void enableLoadingBar(boolean enable);

    public MyWebView getWebView() {
        return webView;
    }

    public Bridge getBridge() {
        return webPage.getBridge();
    }

    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    public void setActivityProxy(ActivityProxy activityProxy) {
        this.activityProxy = activityProxy;
        requestProxy.setActivityProxy(activityProxy);
    }

    public void startActivity(Intent intent) {
        if (activityProxy != null) activityProxy.startActivity(intent);
    }

    /** Blocks the calling (non-UI) thread until the started activity answers. */
    public void startActivityForResult(Feature feature, int requestCode, Intent intent) {
        RequestProxy.RequestResult result = requestProxy.startActivityForResult(intent);
        feature.onActivityResult(requestCode, result.getResultCode(), result.getResultData());
    }

    public Object invokeDirect(String featureName, String methodName, int paramCount, String jsonParams) {
        return webPage.invokeDirect(featureName, methodName, paramCount, jsonParams);
    }

    public void invokeIndirect(String featureName, String methodName, JsContext jsContext) {
        webPage.invokeIndirect(featureName, methodName, jsContext);
    }

    public void finish() {
        if (activityProxy != null) activityProxy.finish();
    }

    public void setDataForResult(int resultCode, Intent data) {
        if (activityProxy != null) activityProxy.setDataForResult(resultCode, data);
    }
}
