/*
 * Sends a RevokeMemberCommand to the family revokeMember path without naming a response class, so
 * reply handling is whatever RestRequestBase provides.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.RevokeMemberCommand;

public class RevokeMemberRequest extends RestRequestBase {

    public RevokeMemberRequest(Context context, RevokeMemberCommand command) {
        super(context, command);
        setApi("/family/revokeMember");
    }
}
