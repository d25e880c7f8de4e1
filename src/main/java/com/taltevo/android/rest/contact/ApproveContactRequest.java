/*
 * Sends an approve-contact command to its endpoint; no response class is set, so any reply is
 * handled by RestRequestBase alone.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.ApproveContactCommand;

public class ApproveContactRequest extends RestRequestBase {

    public ApproveContactRequest(Context context, ApproveContactCommand command) {
        super(context, command);

        setApi("/contact/approveContact");
    }
}
