/*
 * Holds build settings read from the build_configs asset through AssetsProperties, with each
 * setting exposed as a public String field tagged with @Property. getInstance creates one shared
 * instance lazily, using double-checked locking on a volatile field. The Context passed by the
 * first caller is the one used for loading.
 */
package com.taltevo.android.build;

import android.content.Context;

import com.taltevo.android.core.property.AssetsProperties;
import com.taltevo.android.core.property.Property;

/**
 * Encapsulates build settings loaded from assets.
 */
public class BuildConfigs extends AssetsProperties {

    private static final String CONFIG_PATH = "build_configs";
    private static volatile BuildConfigs sConfigs;

    public static BuildConfigs getInstance(Context context) {
        if (sConfigs == null) {
            synchronized (BuildConfigs.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance. Because the field is volatile, the finished object is
                // visible to readers outside the lock.
                if (sConfigs == null) {
                    sConfigs = new BuildConfigs(context);
                }
            }
        }
        return sConfigs;
    }

    // [START] Definition.
    @Property
    public String server;

    @Property
    public String prefix;

    @Property("ws_push")
    public String wsPush;

    @Property("ws_client")
    public String wsClient;

    @Property("test_server")
    public String testServer;

    @Property("beta_server")
    public String betaServer;

    @Property("zl_pay")
    public String zlPay;

    @Property("zl_pay_beta")
    public String zlPayBeta;

    @Property("zl_pay_test")
    public String zlPayTest;

    @Property("zl_pay_style")
    public String zlPayStyle;

    @Property("zl_pay_record")
    public String zlPayRecord;

    @Property("official_website")
    public String officialWebsite;
    // [E N D] Definition.

    private BuildConfigs(Context context) {
        super(context, CONFIG_PATH);
    }
}
