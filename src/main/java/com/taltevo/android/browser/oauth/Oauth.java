package com.taltevo.android.browser.oauth;

import com.taltevo.android.browser.oauth.impl.OauthRedirect;
import com.taltevo.android.browser.oauth.impl.OauthServiceRedirect;
import com.taltevo.android.browser.oauth.impl.OauthSignSuffix;
import com.taltevo.android.browser.oauth.impl.OauthUnsupport;

/**
 * 链接末尾的片段（#...）与对应的处理策略
 */
public enum Oauth {
    OAUTH_REDIRECT("oauth", OauthRedirect.class),
    SERVICE_REDIRECT("service_redirect", OauthServiceRedirect.class),
    SIGN_SUFFIX("sign_suffix", OauthSignSuffix.class),
    UNSUPPORT("", OauthUnsupport.class);

    private String fragment;
    private Class<? extends OauthStrategyBase> clazz;

    private Oauth(String fragment, Class<? extends OauthStrategyBase> clazz) {
        this.fragment = fragment;
        this.clazz = clazz;
    }

    public String getFragment() {
        return fragment;
    }

    public static Class<? extends OauthStrategyBase> fromFragment(String url) {
        String fragment = FragmentFilter.parse(url);
        for (Oauth v : Oauth.values()) {
            if (v.fragment.equals(fragment)) return v.clazz;
        }
        return null;
    }
}
