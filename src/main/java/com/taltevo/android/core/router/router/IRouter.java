package com.taltevo.android.core.router.router;

import android.content.Context;

import com.taltevo.android.core.router.route.IRoute;

/**
 * Opens the urls or routes of one kind (activities, web pages).
 */
public interface IRouter {

    boolean canOpenTheUrl(String url);

    IRoute getRoute(String url);

    boolean canOpenTheRoute(IRoute route);

    boolean open(IRoute route);

    boolean open(Context context, String url);
}
