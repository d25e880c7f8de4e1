/*
 * Holds the process-wide, ordered list of routers and dispatches urls and route objects to the
 * first router that accepts them. The instance is created lazily with a double-checked lock. The
 * router list is static, so every caller shares the same list. Registration replaces any router of
 * the exact same class and appends the new one, which places it last in lookup order.
 */
package com.taltevo.android.core.router;

import android.content.Context;
import android.util.Log;

import com.taltevo.android.core.router.route.IRoute;
import com.taltevo.android.core.router.router.IRouter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RouterManager {

    private static final String TAG = RouterManager.class.getSimpleName();

    /**
     * 单例
     */
    private static RouterManager sInstance;
    public static RouterManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized(RouterManager.class) {
            if (sInstance == null) {
                sInstance = new RouterManager();
            }
        }
        return sInstance;
    }

    private RouterManager() {

    }

    /**
     * Shared static list whose order sets lookup priority in getRoute and both open methods.
     */
    private static List<IRouter> sRouters = new LinkedList<>();

    /**
     * 添加一个新的路由类型，替换已有的同类路由
     */
    public synchronized void addRouter(IRouter router) {
        Log.e(TAG, "addRouter");
        if (router != null) {
            List<IRouter> replacedRouters = new ArrayList<>();
            for (IRouter iRouter : sRouters) {
                // Matching needs exact class equality, so a subclass instance is kept alongside
                // its parent class rather than replacing it.
                if (iRouter.getClass().equals(router.getClass())) {
                    replacedRouters.add(iRouter);
                }
            }
            // Matches are collected first and removed after the loop, because removing inside the
            // for-each would throw ConcurrentModificationException.
            sRouters.removeAll(replacedRouters);

            sRouters.add(router);
            Log.e(TAG, "addRouter, sRouter.size = " + sRouters.size());
        }
    }

    /**
     * 搜索匹配的路由对象
     */
    public IRoute getRoute(String url) {
        IRoute route = null;
        if (url != null) {
            // Only the first router that accepts the url is asked for a route; later routers are
            // never consulted.
            for (IRouter router : sRouters) {
                if (router.canOpenTheUrl(url)) {
                    route = router.getRoute(url);
                    break;
                }
            }
        }
        return route;
    }

    /**
     * 获取注册路由列表
     */
    public List<IRouter> getRouters() {
        // Returns the live list itself, so any change the caller makes alters routing directly.
        return sRouters;
    }

    /**
     * 打开路由目标页面
     */
    public boolean open(IRoute route) {
        boolean res = false;
        if (route != null) {
            for (IRouter router : sRouters) {
                // Dispatch stops at the first router that accepts the route; if none does, or the
                // route is null, the result is false.
                if (router.canOpenTheRoute(route)) {
                    res = router.open(route);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 打开路由目标页面
     */
    public boolean open(Context context, String url) {
        boolean res = false;
        // A null context or url returns false without consulting any router.
        if (context != null && url != null) {
            Log.e(TAG, "sRouter.size = " + sRouters.size());
            for (IRouter router : sRouters) {
                if (router.canOpenTheUrl(url)) {
                    res = router.open(context, url);
                    break;
                }
            }
        }
        return res;
    }

}
