/*
 * Builds a request to the user snapshot endpoint from the given command, overriding the default
 * HTTP method and decoding the reply as GetUserSnapshotInfoRestResponse.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;

public class GetUserSnapshotInfoRequest extends RestRequestBase {

	public GetUserSnapshotInfoRequest(Context context, GetUserSnapshotInfoCommand command) {
        super(context, command);
        
        // 0 is the GET method
        setMethod(0);
        setApi("/user/getUserSnapshotInfo");
        
    	setResponseClazz(GetUserSnapshotInfoRestResponse.class);
    }
}
