/*
 * Binds an AddPunchExceptionRequestCommand to the addPunchExceptionRequest path under
 * techpark/punch, with the reply decoded as a plain RestResponseBase.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.AddPunchExceptionRequestCommand;

public class AddPunchExceptionRequest extends RestRequestBase {

    public AddPunchExceptionRequest(Context context, AddPunchExceptionRequestCommand command) {
        super(context, command);

        setApi("/techpark/punch/addPunchExceptionRequest");
        // The reply class is the bare RestResponseBase, not a subclass with its own payload
        // getter.
        setResponseClazz(RestResponseBase.class);
    }
}
