/*
 * Fallback strategy that only defers to the base class's oauthStrategy and sends no request of its
 * own.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;

public class OauthUnsupport extends OauthStrategyBase implements IOauthStrategy{

	public OauthUnsupport(Activity ctx, WebView wv, String uri) {
		super(ctx, wv, uri);
	}

	@Override
	public boolean oauthStrategy() {
		return super.oauthStrategy();
	}

}
