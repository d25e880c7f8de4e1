/*
 * Decides whether a URL belongs to the app's own servers and manages WebView cookies. The host
 * check first matches a fixed domain and its subdomains, then falls back to the host of the
 * configured server base. Cookie clearing picks between CookieManager and CookieSyncManager calls
 * by platform level.
 */
package com.taltevo.android.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.taltevo.android.tools.StaticUtils;

public class WebUtils {

    /**
     * URL是否为本应用服务器的URL
     */
    public static boolean isTaltevoUrl(String url){
        if(url != null){
            try {
                // A URL with no host yields a null host, so the equals call throws and the catch
                // returns false. The same catch covers a failing server-base lookup.
                String host = Uri.parse(url).getHost();
                if(host.equals("company.example") || host.endsWith(".company.example")){
                    return true;
                }
                String server = StaticUtils.getServerBase();
                String serverhost = Uri.parse(server).getHost();
                // This comparison ignores case, unlike the fixed-domain checks above.
                return host.equalsIgnoreCase(serverhost);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置JSESSIONID
     * @param context 应用程序上下文。
     */
    private static void setCookie(Context context) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();

        CookieManager cookieManager = CookieManager.getInstance();
        //先让cookie可用
        cookieManager.setAcceptCookie(true);
        // The session id from StaticUtils is stored as a JSESSIONID cookie, with a sync both
        // before and after the write.
        String sessionid = "JSESSIONID=" + StaticUtils.getSessionId();
        cookieManager.setCookie("/", sessionid);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 清除Cookie。
     * @param context 应用程序上下文。
     */
    public static void clearCookies(Context context) {
        //clear cookies
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // From API 22 on, the removal runs without a callback and is then flushed to storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }else {
            // Older levels remove all cookies and session cookies between startSync and stopSync,
            // then force a final sync.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }
}
