/*
 * Holds a static registry that maps feature names to Feature subclasses. When the class loads, it
 * builds one FeatureInfo per entry, including that feature's generated JS snippet. The static
 * block fills sClassMap before reading it through getConfig(), so every registered name has a
 * FeatureInfo. getInjects then puts the bundled bridge script first and adds each feature's
 * snippet after it. It ends with a loop that copies the functions into one shared page namespace.
 */
package com.taltevo.android.browser;

import android.content.Context;

import com.taltevo.android.browser.features.Common;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.features.UtilsFeature;
import com.taltevo.android.browser.jssdk.BasicApi;
import com.taltevo.android.browser.jssdk.DeviceApi;
import com.taltevo.android.browser.jssdk.ImageApi;
import com.taltevo.android.browser.jssdk.LocationApi;
import com.taltevo.android.browser.jssdk.MessageApi;
import com.taltevo.android.browser.jssdk.PaymentApi;
import com.taltevo.android.browser.jssdk.PrinterApi;
import com.taltevo.android.browser.jssdk.ScanApi;
import com.taltevo.android.browser.jssdk.ShareApi;
import com.taltevo.android.browser.jssdk.TrackApi;
import com.taltevo.android.browser.jssdk.UserApi;
import com.taltevo.android.browser.jssdk.WebViewApi;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.support.json.JSONArray;

import java.util.Hashtable;
import java.util.Map;

/**
 * 
 * 功能配置类，用于填写功能信息<br>
 * 支持通过<code>getInjects(Context)</code>获取JS注入脚本,通过<code>getConfig()</code>获取详细信息<br>
 * 
 */
public class FeatureConfig {

    /**
     * This field is initialised at its declaration, which comes before the static block in the
     * text, so it is already non-null when the block puts entries into it.
     */
    private static Hashtable<String, FeatureInfo> featureInfos = new Hashtable<String, FeatureInfo>();

    private static Hashtable<String, Class<? extends Feature>> sClassMap;

    public FeatureConfig() {
    }

    static {
        sClassMap = new Hashtable<String, Class<? extends Feature>>();
        sClassMap.put("android.common", Common.class);
        sClassMap.put("android.api.basic", BasicApi.class);
        sClassMap.put("android.api.device", DeviceApi.class);
        sClassMap.put("android.api.image", ImageApi.class);
        sClassMap.put("android.api.location", LocationApi.class);
        sClassMap.put("android.api.message", MessageApi.class);
        sClassMap.put("android.api.payment", PaymentApi.class);
        sClassMap.put("android.api.printer", PrinterApi.class);
        sClassMap.put("android.api.scan", ScanApi.class);
        sClassMap.put("android.api.user", UserApi.class);
        sClassMap.put("android.api.webview", WebViewApi.class);
        sClassMap.put("android.api.share", ShareApi.class);
        sClassMap.put("android.api.track", TrackApi.class);
        sClassMap.put("android.menu", MenuFeature.class);
        sClassMap.put("android.utils", UtilsFeature.class);

        StringBuffer buffer = new StringBuffer();
        Hashtable<String, Class<? extends Feature>> configMap = FeatureConfig.getConfig();
        for (Map.Entry<String, Class<? extends Feature>> entry : configMap.entrySet()) {
            FeatureInfo info = new FeatureInfo();
            info.featureName = entry.getKey();
            info.className = entry.getValue();
            // Every generated JS stub calls its methods on the page object with this name.
            info.inject("taltevoAndroidBridge");

            buffer.append(info.jsCore);

            featureInfos.put(info.featureName, info);
        }
    }

    public static Hashtable<String, Class<? extends Feature>> getConfig() {
        return sClassMap;
    }

    public static FeatureInfo getInfo(String feature) {
        return featureInfos.get(feature);
    }

    /**
     * All features' function names end up on the same window.taltevo object. If two features
     * export a method with the same name, the one that survives depends on Hashtable iteration
     * order, which is unspecified.
     */
    public static String getInjects(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Utiles.getStringInAssets(context, "www/js/jsBridge.js"));

        buffer.append("(function() {");
        for (String feature : sClassMap.keySet()) {
            // This never returns null here, because the static block created a FeatureInfo for
            // every key in sClassMap.
            buffer.append(getJsCode(feature));
        }
        // Wraps the snippets in an immediately invoked function. Each function property of every
        // module becomes a method of window.taltevo.
        buffer.append("for (var m in taltevo$module) {var feature=taltevo$module[m];for (var i in feature) {if (typeof feature[i] == 'function') {window.taltevo[i] = feature[i];}}}})();");
        return buffer.toString();
    }

    /**
     * Returns null for a name that is not registered.
     */
    public static String getJsCode(String feature) {
        String featureAPIs = null;
        FeatureInfo featureInfo = featureInfos.get(feature);
        if (featureInfo != null) {
            featureAPIs = featureInfo.jsCore;
        }
        return featureAPIs;
    }

    /**
     * Returns the registered names as a JSON array string, in Hashtable key order rather than
     * insertion order.
     */
    public static String getFeatureList() {
        JSONArray array = new JSONArray();
        for (String feature : sClassMap.keySet()) {
            array.put(feature);
        }
        return array.toString();
    }
}
