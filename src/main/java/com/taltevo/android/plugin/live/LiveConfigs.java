/*
 * Holds the live SDK's app id and secret, read from the live_configs path through the
 * AssetsProperties base under the app_id and app_key_secret keys.
 */
package com.taltevo.android.plugin.live;

import android.content.Context;

import com.taltevo.android.core.property.AssetsProperties;
import com.taltevo.android.core.property.Property;

public class LiveConfigs extends AssetsProperties {

    private static final String CONFIG_PATH = "live_configs";
    private static LiveConfigs sInstance;

    @Property("app_id")
    public String appKeyId;

    @Property("app_key_secret")
    public String appKeySecret;

    /**
     * Double-checked lazy creation: the first caller's context builds the single instance, and
     * contexts passed later are ignored.
     */
    public static LiveConfigs getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LiveConfigs.class) {
                if (sInstance == null) {
                    sInstance = new LiveConfigs(context);
                }
            }
        }
        return sInstance;
    }

    private LiveConfigs(Context context) {
        super(context, CONFIG_PATH);
    }	
}
