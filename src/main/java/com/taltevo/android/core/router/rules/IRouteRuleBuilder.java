/*
 * A fluent contract for assembling a route URI: each setter returns the builder so calls can be
 * chained.
 */
package com.taltevo.android.core.router.rules;

public interface IRouteRuleBuilder {

    IRouteRuleBuilder scheme(String scheme);

    IRouteRuleBuilder authority(String authority);

    IRouteRuleBuilder path(String path);

    IRouteRuleBuilder appendPath(String segment);

    IRouteRuleBuilder appendQueryParameter(String key, String value);
}
