/*
 * Keeps one YZBSdk per app key in a process-wide singleton, creating an SDK on the first request
 * for a key.
 */
package com.telmebex.yzbsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class YZBSdkFactory {
    
    private static YZBSdkFactory instance = null;
    /**
     * destroyInstance drops this map with the factory, so the next getInstance starts empty.
     */
    private Map<String, YZBSdk> mSdkMap = new HashMap<String, YZBSdk>();
    
    private YZBSdkFactory() {}
    
    public static YZBSdkFactory getInstance() {
        if (instance == null) {
            instance = new YZBSdkFactory();
        }
        return instance;
    }
    
    public static void destroyInstance() {
        if (instance != null) {
            instance = null;
        }
    }
    
    /**
     * Returns null for a key that was never requested through getYZBSdkInstance.
     */
    public YZBSdk getYZBSdk(String appKey) {
        return mSdkMap.containsKey(appKey) ? mSdkMap.get(appKey) : null;
    }
    
    /**
     * The context is used only when the key is new; later calls get the SDK built with the first
     * context.
     */
    public YZBSdk getYZBSdkInstance(Context context, String appKey) {
        YZBSdk sdk = null;
        for (String key : mSdkMap.keySet()) {
            if (key.equals(appKey)) {
                sdk = mSdkMap.get(key);
                return sdk;
            }
        }
        sdk = new YZBSdk(context);
        mSdkMap.put(appKey, sdk);
        return sdk;
    }
}
