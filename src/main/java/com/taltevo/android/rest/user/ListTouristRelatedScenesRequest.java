/*
 * Request to /ui/user/listTouristRelatedScenes that is built from a Context alone, with no
 * command, and parses the reply as UserListUserRelatedScenesRestResponse with no extra handling.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

public class ListTouristRelatedScenesRequest extends RestRequestBase {
	public ListTouristRelatedScenesRequest(Context context) {
		super(context);
		setApi("/ui/user/listTouristRelatedScenes");
		setResponseClazz(UserListUserRelatedScenesRestResponse.class);
	}
}
