package com.taltevo.android.core.router.routerimpl.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.core.router.route.IRoute;
import com.taltevo.android.core.router.router.IRouter;

/**
 * Opens http and https urls in a browser.
 */
public class BrowserRouter implements IRouter {

    private static BrowserRouter sInstance;

    private final Context mContext;

    private BrowserRouter(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BrowserRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BrowserRouter(context);
        }
        return sInstance;
    }

    @Override
    public boolean canOpenTheUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public IRoute getRoute(final String url) {
        if (!canOpenTheUrl(url)) {
            return null;
        }
        return new IRoute() {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    @Override
    public boolean canOpenTheRoute(IRoute route) {
        return route != null && canOpenTheUrl(route.getUrl());
    }

    @Override
    public boolean open(IRoute route) {
        // Uses the stored context, normally the application context, so the start below adds
        // FLAG_ACTIVITY_NEW_TASK.
        return canOpenTheRoute(route) && open(mContext, route.getUrl());
    }

    @Override
    public boolean open(Context context, String url) {
        if (!canOpenTheUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
