/*
 * Sends a ListOwningFamilyMembersCommand to the listOwningFamilyMembers path and decodes the reply
 * as ListOwningFamilyMembersRestResponse.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;

public class ListOwningFamilyMembersRequest extends RestRequestBase {

    /**
     * All configuration happens in the constructor, so the path and reply class are fixed before
     * any caller holds the instance.
     */
    public ListOwningFamilyMembersRequest(Context context, ListOwningFamilyMembersCommand cmd) {
        super(context, cmd);
        setApi("/family/listOwningFamilyMembers");
        setResponseClazz(ListOwningFamilyMembersRestResponse.class);
    }
}
