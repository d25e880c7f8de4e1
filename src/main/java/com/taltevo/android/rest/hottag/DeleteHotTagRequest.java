/*
 * Builds the call that deletes a hot tag by handing the command to the base class, targeting the
 * delete endpoint and expecting a plain string response.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.hotTag.DeleteHotTagCommand;

public class DeleteHotTagRequest extends RestRequestBase {
	public DeleteHotTagRequest(Context context, DeleteHotTagCommand request) {
		super(context, request);

		setApi("/hotTag/deleteHotTag");
		setResponseClazz(StringRestResponse.class);
	}
}
