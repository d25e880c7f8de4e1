/*
 * Wraps a TrustedAppCommand in a request aimed at the endpoint that reports whether an app is
 * trusted.
 */
package com.taltevo.android.rest.appkey;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.app.TrustedAppCommand;

/**
 * 是否是可信任的第三方应用
 *
 */
public class IsTrustAppRequest extends RestRequestBase {

	/**
	 * 
	 * @param context pass context
	 * @param translationCommand {@link TrustedAppCommand}
	 */
	public IsTrustAppRequest(Context context, TrustedAppCommand translationCommand) {
		super(context, translationCommand);

		// No response class is set here, unlike the approval requests.
		setApi("/appkey/isTrustedApp");
		
	}
	
	

}
