/*
 * Request to /ui/user/listUserRelatedScenes, built without a command, that parses into the same
 * response type as the tourist and community scene requests.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

public class ListUserRelatedScenesRequest extends RestRequestBase {

	public ListUserRelatedScenesRequest(Context context) {
		super(context);
		setApi("/ui/user/listUserRelatedScenes");
		setResponseClazz(UserListUserRelatedScenesRestResponse.class);
	}
}
