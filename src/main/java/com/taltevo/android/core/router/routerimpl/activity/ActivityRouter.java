/*
 * Starts activities by looking up a url, with its query string removed, in a route table that
 * callers fill through init, and keeps a queue of what it started. getRoute turns a url into an
 * ActivityRoute whose url has no query and whose extras are the query parameters. open(IRoute)
 * resolves the class, builds the Intent, starts it and then appends a HistoryItem. open(Context,
 * String) goes through getRoute, then rebuilds the route with the caller's context before opening
 * it. One shared instance holds both the table and the history.
 */
package com.taltevo.android.core.router.routerimpl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.core.router.route.IRoute;
import com.taltevo.android.core.router.router.IRouter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Opens the activities of a route table ("activity://live" -> LiveActivity); a url's query
 * parameters become string extras. Keeps the routes it opened.
 */
public class ActivityRouter implements IRouter {

    /**
     * Callback that receives the router's own map and adds url-to-activity entries to it; keys
     * must be urls without a query string, since every lookup strips it.
     */
    public interface IActivityRouteTableInitializer {
        void initRouterTable(Map<String, Class<? extends Activity>> routeTable);
    }

    private static ActivityRouter sInstance;

    private final Context mContext;
    private final Map<String, Class<? extends Activity>> mRouteTable = new HashMap<>();
    private final Queue<HistoryItem> mHistories = new LinkedList<>();

    private ActivityRouter(Context context) {
        // Holds the application context when there is one, rather than the context passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call creates the router, so the context given to any later call is ignored.
     */
    public static synchronized ActivityRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActivityRouter(context);
        }
        return sInstance;
    }

    /**
     * Each call adds to the same table; a url mapped twice keeps the last class.
     */
    public void init(IActivityRouteTableInitializer initializer) {
        if (initializer != null) {
            initializer.initRouterTable(mRouteTable);
        }
    }

    public Queue<HistoryItem> getRouteHistories() {
        return mHistories;
    }

    private static String base(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    @Override
    public boolean canOpenTheUrl(String url) {
        return url != null && mRouteTable.containsKey(base(url));
    }

    @Override
    public IRoute getRoute(String url) {
        if (!canOpenTheUrl(url)) {
            return null;
        }
        // The route is built with the router's stored context, not with an activity.
        ActivityRoute.Builder builder = new ActivityRoute.Builder(mContext).url(base(url));
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                builder.withParams(key, uri.getQueryParameter(key));
            }
        }
        return builder.build();
    }

    @Override
    public boolean canOpenTheRoute(IRoute route) {
        return route instanceof ActivityRoute && canOpenTheUrl(route.getUrl());
    }

    @Override
    public boolean open(IRoute route) {
        if (!canOpenTheRoute(route)) {
            return false;
        }
        ActivityRoute activityRoute = (ActivityRoute) route;
        Class<? extends Activity> target = mRouteTable.get(base(route.getUrl()));
        // A route without a context starts from the router's stored context.
        Context context = activityRoute.getContext() != null ? activityRoute.getContext() : mContext;
        Intent intent = new Intent(context, target);
        intent.putExtras(activityRoute.getParams());
        intent.addFlags(activityRoute.getFlags());
        // With a result activity, the start goes through that activity and its request code, so
        // the result comes back to it; the route's context is then used only to build the Intent.
        if (activityRoute.getResultActivity() != null) {
            activityRoute.getResultActivity().startActivityForResult(intent, activityRoute.getRequestCode());
        } else {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, as with the stored context that getRoute puts in its routes.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // Recorded only after a start; a refused route adds nothing.
        mHistories.offer(new HistoryItem(route.getUrl(), target));
        return true;
    }

    @Override
    public boolean open(Context context, String url) {
        IRoute route = getRoute(url);
        if (route == null) {
            return false;
        }
        // getRoute gives a route bound to the router's context, so a new one is built with the
        // caller's context, copying the url and every extra. A route from getRoute has no flags
        // and no result settings, so nothing else is dropped.
        ActivityRoute original = (ActivityRoute) route;
        ActivityRoute.Builder builder = new ActivityRoute.Builder(context).url(original.getUrl());
        for (String key : original.getParams().keySet()) {
            builder.withParams(key, original.getParams().getString(key));
        }
        return open(builder.build());
    }
}
