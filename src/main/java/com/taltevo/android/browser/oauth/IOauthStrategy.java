/*
 * A single hook that an OAuth strategy implements, returning whether it handled the link.
 */
package com.taltevo.android.browser.oauth;

public interface IOauthStrategy {

    /**
     * 开放出去的方法，通过handle方法，可以对传入的链接做一些优先级处理
     */
    boolean oauthStrategy();
}
