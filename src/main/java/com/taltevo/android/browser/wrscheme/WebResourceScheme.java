package com.taltevo.android.browser.wrscheme;

import android.net.Uri;

import com.taltevo.android.BuildConfig;
import com.taltevo.android.browser.wrscheme.impl.NarWRScheme;
import com.taltevo.android.browser.wrscheme.impl.OfflineWRScheme;
import com.taltevo.android.browser.wrscheme.impl.OfflineWRSchemeCompat;
import com.taltevo.android.browser.wrscheme.impl.ResourceWRScheme;
import com.taltevo.android.browser.wrscheme.impl.UnsupportWRScheme;

/**
 * 网页资源请求的本地化策略：本地图片、离线包、注入文件和 /nar/ 路径
 */
public enum WebResourceScheme {
    ZL_RESOURCE(BuildConfig.SCHEME + "://resource/", ResourceWRScheme.class),
    ZL_OFFLINE(BuildConfig.SCHEME + "://offline/", OfflineWRScheme.class),
    OFFLINE_COMPAT("**taltevo_injection**", OfflineWRSchemeCompat.class),
    NAR("/nar/", NarWRScheme.class),
    UNSUPPORT(BuildConfig.SCHEME + "://", UnsupportWRScheme.class);

    private String scheme;
    private Class<? extends WebResourceSchemeStrategyBase> clazz;

    private WebResourceScheme(String scheme, Class<? extends WebResourceSchemeStrategyBase> clazz) {
        this.scheme = scheme;
        this.clazz = clazz;
    }

    public String getScheme() {
        return scheme;
    }

    /** The strategy for a requested url, or null when the web view should load it itself. */
    public static Class<? extends WebResourceSchemeStrategyBase> fromScheme(String url) {
        if (url == null) return null;
        if (url.startsWith(ZL_RESOURCE.scheme)) return ZL_RESOURCE.clazz;
        if (url.startsWith(ZL_OFFLINE.scheme)) return ZL_OFFLINE.clazz;
        if (url.contains(OFFLINE_COMPAT.scheme)) return OFFLINE_COMPAT.clazz;
        if (narIntercept(url)) return NAR.clazz;
        if (url.startsWith(UNSUPPORT.scheme)) return UNSUPPORT.clazz;
        return null;
    }

    /** Whether the url's path is an offline-package path (/nar/...). */
    public static boolean narIntercept(String url) {
        if (url == null) return false;
        String path = Uri.parse(url).getEncodedPath();
        return path != null && path.startsWith(NAR.scheme);
    }
}
