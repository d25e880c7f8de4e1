package com.taltevo.android.app.scheme;

import com.taltevo.android.BuildConfig;
import com.taltevo.android.app.scheme.impl.ActivityScheme;
import com.taltevo.android.app.scheme.impl.BrowserScheme;
import com.taltevo.android.app.scheme.impl.GroupScheme;
import com.taltevo.android.app.scheme.impl.UnsupportScheme;
import com.taltevo.android.app.scheme.impl.UserScheme;
import com.taltevo.android.app.scheme.impl.VideoConfScheme;

/**
 * The URI prefixes the app opens (VIEW intents, links in web pages) and the strategy for each.
 */
public enum Scheme {
    ZL_BROWSER(BuildConfig.SCHEME + "://browser", BrowserScheme.class),
    ZL_ACTIVITY(BuildConfig.SCHEME + "://activity", ActivityScheme.class),
    ZL_GROUP(BuildConfig.SCHEME + "://group", GroupScheme.class),
    ZL_USER(BuildConfig.SCHEME + "://user", UserScheme.class),
    VIDEO_CONF("https://meeting.host.example", VideoConfScheme.class),
    UNSUPPORT(BuildConfig.SCHEME + "://", UnsupportScheme.class);

    private final String scheme;
    private final Class<? extends SchemeStrategyBase> clazz;

    Scheme(String scheme, Class<? extends SchemeStrategyBase> clazz) {
        this.scheme = scheme;
        this.clazz = clazz;
    }

    public String getScheme() {
        return scheme;
    }

    public Class<? extends SchemeStrategyBase> getClazz() {
        return clazz;
    }

    /** The strategy for the first prefix the data starts with, or null when none does. */
    public static Class<? extends SchemeStrategyBase> fromScheme(String data) {
        if (data == null) {
            return null;
        }
        for (Scheme s : values()) {
            if (data.startsWith(s.scheme)) {
                return s.clazz;
            }
        }
        return null;
    }
}
