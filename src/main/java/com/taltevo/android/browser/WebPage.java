/*
 * Hosts a web view and the native features its page script calls through a bridge. init must run
 * before any other method: it builds a FeatureProxy, creates the Bridge, exposes it to script as
 * "taltevoAndroidBridge" and initialises the web view. getFeature creates features lazily from
 * FeatureConfig and caches them by name, and invokeDirect and invokeIndirect call config-listed
 * methods on them by reflection. Lifecycle calls are passed to every cached feature, and recycle
 * and reload empty the cache, so later calls build fresh instances.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.browser.features.Common;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.support.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class WebPage {

    private static final String TAG = WebPage.class.getSimpleName();

    private final Activity baseContext;
    private Bridge bridge;
    private FeatureProxy featureProxy;
    MyWebView webView;

    /**
     * Filled only by getFeature; set to null by destroy.
     */
    private Hashtable<String, Feature> features;

    public WebPage(Activity context) {
        super();
        this.baseContext = context;
    }

    public void init(Activity context, MyWebView webView) {
        this.webView = webView;
        // Ignores the requested layout type and returns the web view's direct parent, or null when
        // the view is detached or its parent is not a ViewGroup.
        this.featureProxy = new FeatureProxy(this, this.webView) {

            @Override
            public ViewGroup getParent(ParentLayout type) {
                ViewParent parent = WebPage.this.webView.getParent();
                if (parent instanceof ViewGroup) {
                    return (ViewGroup) parent;
                }
                return null;
            }

            @Override
            public void enableLoadingBar(boolean enable) {
                // This page shows no loading bar.
            }
        };
        this.features = new Hashtable<String, Feature>();
        this.bridge = new Bridge(this.featureProxy);

        this.webView.addJavascriptInterface(bridge, "taltevoAndroidBridge");

        this.webView.init(featureProxy, context);
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void onResume() {
        // The web view resumes before the features, and onPause runs in the reverse order, so
        // features are active only while the view is.
        webView.onResume();

        for (Feature feature : this.features.values()) {
            feature.resume();
        }
    }

    public void onPause() {
        for (Feature feature : this.features.values()) {
            feature.pause();
        }

        webView.onPause();
    }

    /**
     * Keeps the web view, bridge and proxy so the page can be used again; destroy is the final
     * step.
     */
    public void recycle() {
        // stop network request
        RequestManager.cancelAll(webView);

        for (Feature feature : this.features.values()) {
            feature.recycle();
        }

        // Cleared after every feature is recycled, so the next getFeature builds a new instance.
        this.features.clear();

        // stop loading bar
        featureProxy.enableLoadingBar(false);

        // stop activity proxy
        webView.setActivityProxy(null);

        // stop webview
        webView.set2EmptyPage();
    }

    /**
     * Features are dropped before the page reloads, so the reloaded page gets new instances.
     */
    public void reload() {
        for (Feature feature : this.features.values()) {
            feature.recycle();
        }

        this.features.clear();

        webView.reloadPage();
    }

    /**
     * After this, any method that touches the web view, proxy or feature cache fails on null.
     */
    public void destroy() {
        this.webView.destroy();

        this.webView = null;
        this.bridge = null;
        this.featureProxy = null;

        features.clear();
        features = null;
    }

    /**
     * A null or unconfigured name gives null. A constructor that throws is logged, nothing is
     * cached, and the next call tries again.
     */
    public Feature getFeature(String featureName) {
        if (featureName == null) return null;
        Feature feature = features.get(featureName);
        if (feature != null) return feature;
        FeatureInfo info = FeatureConfig.getInfo(featureName);
        if (info != null) {
            try {
                feature = info.constructor.newInstance(this.featureProxy);
                features.put(featureName, feature);
                return feature;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Arguments come as a JSON object keyed "0" to paramCount-1. For example, paramCount 2 with
     * {"0":"a","1":5} gives ["a", 5], and a missing key gives null. Any parse or invoke failure is
     * printed and null is returned, so null may mean a void method, a failure or a real null.
     */
    public Object invokeDirect(String featureName, String methodName, int paramCount,
            String jsonParams) {

        Object result = null;
        Feature feature = getFeature(featureName);
        if (feature == null) {
            ELog.w(TAG, "invokeDirect, can't find " + featureName);
        } else {
            // getInfo succeeded for this name when the feature was built, so info is not null
            // here.
            Method m = FeatureConfig.getInfo(featureName).direct.get(methodName);
            if (m == null) {
                ELog.w(TAG, "invokeIndirect, can't find " + featureName + "." + methodName);
            } else {
                Object[] params = new Object[paramCount];
                try {
                    if (paramCount > 0) {
                        JSONObject json = new JSONObject(jsonParams);
                        for (int i = 0; i < paramCount; i++) {
                            params[i] = json.get(String.valueOf(i), null);
                        }
                    }
                    result = m.invoke(feature, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The invoked method receives only the JsContext, and its return value is discarded.
     */
    public void invokeIndirect(String featureName, String methodName, JsContext jsContext) {
        Feature feature = getFeature(featureName);
        if (feature == null) {
            ELog.w(TAG, "invokeIndirect, can't find " + featureName);
        } else {
            Method m = FeatureConfig.getInfo(featureName).indirect.get(methodName);
            if (m == null) {
                ELog.w(TAG, "invokeIndirect, can't find " + featureName + "." + methodName);
            } else {
                try {
                    m.invoke(feature, jsContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the cache directly instead of calling getFeature. The event is dropped unless
     * "android.common" has already been created.
     */
    public void sendEvent(JSONObject event) {
        Common common = (Common) this.features.get("android.common");
        if (common == null) return;
        common.onEvent(event);
    }
}
