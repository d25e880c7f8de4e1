/*
 * Sends a reject-contact command to its endpoint; no response class is set, so any reply is
 * handled by RestRequestBase alone.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.RejectContactCommand;

public class RejectContactRequest extends RestRequestBase {

    public RejectContactRequest(Context context, RejectContactCommand command) {
        super(context, command);

        setApi("/contact/rejectContact");
    }
}
