/*
 * Posts a DeleteGroupByIdCommand to /group/deleteById, expecting a StringRestResponse; unlike
 * DeleteGroupByIdRequest on the same endpoint, it leaves the group cache untouched.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.DeleteGroupByIdCommand;

public class DeleteByIdRequest extends RestRequestBase{
    public DeleteByIdRequest(Context context, DeleteGroupByIdCommand cmd) {
        super(context, cmd);
        setApi("/group/deleteById");
        setResponseClazz(StringRestResponse.class);
    }
}
