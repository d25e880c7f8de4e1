/*
 * Builds the call that sets a hot tag, sending the command to the setHotTag endpoint and typing
 * the reply as SetHotTagRestResponse.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.SetHotTagCommand;
import com.taltevo.rest.hotTag.SetHotTagRestResponse;

public class SetHotTagRequest extends RestRequestBase {
	public SetHotTagRequest(Context context, SetHotTagCommand request) {
		super(context, request);

		setApi("/hotTag/setHotTag");
		setResponseClazz(SetHotTagRestResponse.class);
	}
}
