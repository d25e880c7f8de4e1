/*
 * Turns a URL that ends with the sign suffix into one that carries the given sign string as a
 * query parameter.
 */
package com.taltevo.android.browser.oauth;

import com.taltevo.android.developer.ELog;

public class OauthHelper {

    /**
     * 对原始链接进行sign签名
     * @param originalUrl
     * @param sign
     * @return
     */
    public static final String sign(String originalUrl, String sign) {
        //截取原始链接，去掉签名后缀
        String representURl = originalUrl.substring(0, originalUrl.length() - Oauth.SIGN_SUFFIX.getFragment().length() - 1);

        //如果不含?，加上?
        if (!representURl.contains("?")) {
            representURl += "?";
        }

        //如果末尾不是?或&，先加上&，再拼上sign
        if (!representURl.endsWith("?") && !representURl.endsWith("&")) {
            representURl += "&";
        }
        representURl += sign;

        ELog.d(OauthHelper.class.getSimpleName(), "sign =========\n " + representURl);
        return representURl;
    }
}
