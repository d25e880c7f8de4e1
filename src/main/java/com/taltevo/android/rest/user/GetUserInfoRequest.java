/*
 * Fetches the signed-in user's information. When a result arrives and it carries a UserInfo, that
 * info is written to UserCacheSupport.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

public class GetUserInfoRequest extends RestRequestBase {

	public GetUserInfoRequest(Context context) {
		super(context);
		setApi("/user/getUserInfo");
		setResponseClazz(GetUserInfoRestResponse.class);
	}

	@Override
	protected void onBackgroundResult() {
		// the signed-in user's info is kept for the screens that show it
		UserInfo userInfo = ((GetUserInfoRestResponse) getRestResponse()).getResponse();
		// A response without a UserInfo leaves the cached user info unchanged.
		if (userInfo != null) {
			UserCacheSupport.update(getContext(), userInfo);
		}
	}
}
