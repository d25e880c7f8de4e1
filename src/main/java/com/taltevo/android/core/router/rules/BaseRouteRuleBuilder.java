/*
 * Holds an android.net.Uri.Builder and forwards each scheme, authority, path and query call to it,
 * returning this so calls can be chained. build() turns the accumulated parts into the final route
 * string.
 */
package com.taltevo.android.core.router.rules;

import android.net.Uri;

public abstract class BaseRouteRuleBuilder implements IRouteRuleBuilder {
    Uri.Builder builder;

    public BaseRouteRuleBuilder() {
        builder = new Uri.Builder();
    }

    @Override
    public IRouteRuleBuilder scheme(String scheme) {
        builder.scheme(scheme);
        return this;
    }

    @Override
    public IRouteRuleBuilder authority(String authority) {
        builder.authority(authority);
        return this;
    }

    @Override
    public IRouteRuleBuilder path(String path) {
        builder.path(path);
        return this;
    }

    @Override
    public IRouteRuleBuilder appendPath(String segment) {
        builder.appendPath(segment);
        return this;
    }

    @Override
    public IRouteRuleBuilder appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    /**
     * Can be called repeatedly. Each call renders the builder's current parts, and later appends
     * are included in the next result.
     */
    public String build() {
        return builder.build().toString();
    }
}
