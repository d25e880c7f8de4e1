/*
 * Maps a URL to the fragment string of one Oauth value. It returns the first value, in declaration
 * order, whose fragment the URL's #fragment ends with. It returns UNSUPPORT's fragment when the
 * URL is null or empty, fails the whitelist, has no fragment, or matches none.
 */
package com.taltevo.android.browser.oauth;

import android.net.Uri;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.WhiteListUtils;

/**
 * 过滤需要处理的Fragment
 */
public class FragmentFilter {

    /**
     * 预处理url，白名单
     * @param url
     */
    public static String parse(String url) {
        String fragment;
        if (Utils.isNullString(url)) {
            fragment = Oauth.UNSUPPORT.getFragment();
        } else {
            Uri uri = Uri.parse(url);
            if (!WhiteListUtils.isValid(url)) {
                fragment = Oauth.UNSUPPORT.getFragment();
            } else {
                String uriFragment = uri.getFragment();
                if (uriFragment != null) {
                    // Declaration order settles overlaps: if two fragments are both suffixes of
                    // the URL's fragment, the earlier value wins.
                    for (Oauth oauth : Oauth.values()) {
                        if (uriFragment.endsWith(oauth.getFragment())) {
                            return oauth.getFragment();
                        }
                    }
                }
                fragment = Oauth.UNSUPPORT.getFragment();
            }
        }
        return fragment;
    }
}
