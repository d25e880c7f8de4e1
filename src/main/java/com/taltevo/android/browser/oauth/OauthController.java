/*
 * Picks the strategy class that Oauth associates with the URL, builds it reflectively and runs it.
 * It reports whether the link was consumed, and returns false when no class matches.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.developer.ELog;

import java.lang.reflect.Constructor;

public class OauthController {

    private static final String TAG = OauthController.class.getSimpleName();

    public static boolean handle(Activity activity, WebView webView, String url) {
        boolean handled = false;
        Class<? extends OauthStrategyBase> clz = Oauth.fromFragment(url);
        if (clz != null) {
            ELog.d(TAG, "" + clz.getSimpleName());
            OauthStrategyBase strategy = null;
            try {
                // Strategy classes need a public (Activity, WebView, String) constructor, since
                // getConstructor finds only public ones. If none exists or construction throws,
                // the trace is printed and the link counts as not handled.
                Constructor<? extends OauthStrategyBase> constructor = clz.getConstructor(Activity.class, WebView.class, String.class);
                strategy = constructor.newInstance(activity, webView, url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (strategy != null) {
                handled = strategy.handle();
            }
        }
        return handled;
    }
}
