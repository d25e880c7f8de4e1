package com.taltevo.android.core.router.route;

/**
 * A target that a router can open, addressed by its url.
 */
public interface IRoute {

    String getUrl();
}
