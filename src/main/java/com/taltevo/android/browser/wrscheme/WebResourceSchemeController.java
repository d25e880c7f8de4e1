/*
 * Picks a strategy class for the URL through WebResourceScheme.fromScheme and builds it by
 * reflection with the activity, current response and URL. It returns the result of the strategy's
 * handle, and any miss returns the response unchanged.
 */
package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import java.lang.reflect.Constructor;

/**
 * <p>工具类。</p>
 */
public class WebResourceSchemeController {
    private final static String TAG = WebResourceSchemeController.class.getSimpleName();

    public static WebResourceResponse handle(Activity activity, WebResourceResponse response, String url) {
        // 非法链接。
        Class<? extends WebResourceSchemeStrategyBase> cls = WebResourceScheme.fromScheme(url);
        if (null == cls) {
            return response;
        }

        WebResourceSchemeStrategyBase schemeStrategyBase = null;
        try {
            // getConstructor finds only a public constructor with exactly these three parameter
            // types. If there is none, or if it throws, the instance stays null and the method
            // falls back below.
            Constructor<? extends WebResourceSchemeStrategyBase> constructor = cls.getConstructor(Activity.class, WebResourceResponse.class, String.class);
            schemeStrategyBase = constructor.newInstance(activity, response, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == schemeStrategyBase) {
            return response;
        }

        return schemeStrategyBase.handle();
    }
}
