/*
 * Request for /user/listRecipient that sends the given ListRecipientCommand and parses the reply
 * as ListRecipientRestResponse, adding no handling of its own to the result.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ListRecipientCommand;
import com.taltevo.rest.user.ListRecipientRestResponse;

public class ListRecipientRequest extends RestRequestBase {

	public ListRecipientRequest(Context context, ListRecipientCommand command) {
		super(context, command);
		setApi("/user/listRecipient");
		setResponseClazz(ListRecipientRestResponse.class);
	}
}
