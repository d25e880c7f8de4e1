/*
 * Offers a static facade over the RouterManager singleton. The init methods register a browser
 * router and an activity router, and open and getRoute hand the url to the first registered router
 * that accepts it. Routers are tried in the order they were registered, so the init calls decide
 * priority. Re-initialising a router type replaces the old instance and moves it to the end.
 * Before any init call, open returns false and getRoute returns null.
 */
package com.taltevo.android.core.router;

import android.content.Context;
import android.util.Log;

import com.taltevo.android.core.router.route.IRoute;
import com.taltevo.android.core.router.router.IRouter;
import com.taltevo.android.core.router.routerimpl.activity.ActivityRouter;
import com.taltevo.android.core.router.routerimpl.activity.HistoryItem;
import com.taltevo.android.core.router.routerimpl.browser.BrowserRouter;

import java.util.List;
import java.util.Queue;

import timber.log.Timber;

public class Router {

    private static final String TAG = Router.class.getSimpleName();

    /**
     * 调试模式下为 Timber 添加调试日志树
     */
    public static void debuggable(boolean debuggable) {
        // Each call with true plants another debug tree; false plants nothing and removes none
        // already planted.
        if (debuggable) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    /**
     * 创建浏览器路由
     */
    public static synchronized void initBrowserRouter(Context context) {
        Log.e(TAG, "initBrowserRouter");
        RouterManager.getInstance().addRouter(BrowserRouter.getInstance(context));
    }

    /**
     * 创建Activity路由，并根据路由表添加路由
     */
    public static synchronized void initActivityRouter(Context context, ActivityRouter.IActivityRouteTableInitializer initializer) {
        Log.e(TAG, "initActivityRouter");
        ActivityRouter activityRouter = ActivityRouter.getInstance(context);
        // The route table is filled before the router is registered, so it can answer lookups as
        // soon as it joins the list.
        activityRouter.init(initializer);
        RouterManager.getInstance().addRouter(activityRouter);
    }

    /**
     * 打开路由目标页面
     */
    public static boolean open(Context context, String url) {
        return RouterManager.getInstance().open(context, url);
    }

    /**
     * 打开路由目标页面
     */
    public static boolean open(IRoute route) {
        return RouterManager.getInstance().open(route);
    }

    /**
     * 获取Activity路由栈
     */
    public static Queue<HistoryItem> getActivityHistories() {
        // Uses the first ActivityRouter in the registered list; the result is null if
        // initActivityRouter was never called.
        ActivityRouter activityRouter = null;
        List<IRouter> routers = RouterManager.getInstance().getRouters();
        for (IRouter router : routers) {
            if (router instanceof ActivityRouter) {
                activityRouter = (ActivityRouter) router;
                break;
            }
        }
        return activityRouter != null ? activityRouter.getRouteHistories() : null;
    }

    /**
     * 搜索路由对象
     */
    public static IRoute getRoute(String url) {
        return RouterManager.getInstance().getRoute(url);
    }

}
