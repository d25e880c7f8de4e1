/*
 * Answers a page's track call at once with a JSON object describing the device: a fixed namespace
 * id, the platform name, OS release, model, IP address, IMEI and current network type.
 * returnTrackInfo only packs its arguments under fixed keys.
 */
package com.taltevo.android.browser.jssdk;

import android.os.Build;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

public class TrackApi extends ApiWrapper {

    public TrackApi(FeatureProxy what) {
        super(what);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void track(JsContext ctx) {
        // The value from NetStateHelper.getIpAddress is passed as the mac argument and so ends up
        // under the "mac" key.
        ctx.success(returnTrackInfo(999985,
                "Android",
                Build.VERSION.RELEASE,
                Build.MODEL,
                NetStateHelper.getIpAddress(getContext()),
                StaticUtils.getIMEI(), new NetHelper(getContext()).getCurrentNetworkType()));
    }

    public JSONObject returnTrackInfo(int sourceId, String platform, String systemVersion, String model, String mac, String deviceId, String networkType) {
        JSONObject json = new JSONObject();

        json.put("namespaceId", sourceId);
        json.put("platform", platform);
        json.put("systemVersion", systemVersion);
        json.put("model", model);
        json.put("mac", mac);
        json.put("deviceId", deviceId);
        json.put("networkType", networkType);
        return json;
    }
}
