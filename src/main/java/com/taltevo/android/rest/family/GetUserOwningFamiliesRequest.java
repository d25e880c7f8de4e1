/*
 * Targets the getUserOwningFamilies path with GetUserOwningFamiliesRestResponse as the reply
 * class; it calls the context-only superclass constructor, so no command object is passed.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.GetUserOwningFamiliesRestResponse;

public class GetUserOwningFamiliesRequest extends RestRequestBase {

    public GetUserOwningFamiliesRequest(Context context) {
        super(context);
        setApi("/family/getUserOwningFamilies");
        setResponseClazz(GetUserOwningFamiliesRestResponse.class);
    }
}
