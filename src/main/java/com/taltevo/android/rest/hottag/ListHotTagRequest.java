/*
 * Builds the call that lists hot tags: the command goes to the base class, and the reply is typed
 * as ListHotTagRestResponse.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.ListHotTagCommand;
import com.taltevo.rest.hotTag.ListHotTagRestResponse;

public class ListHotTagRequest extends RestRequestBase {
	public ListHotTagRequest(Context context, ListHotTagCommand request) {
		super(context, request);

		setApi("/hotTag/listHotTag");
		setResponseClazz(ListHotTagRestResponse.class);
	}
}
