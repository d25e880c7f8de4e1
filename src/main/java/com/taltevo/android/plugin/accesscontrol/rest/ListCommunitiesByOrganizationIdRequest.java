/*
 * Sends a ListCommunitiesByOrganizationIdCommand to "/org/listCommunitiesByOrganizationId" and
 * reads the reply as ListCommunitiesByOrganizationIdRestResponse; this is the only path among
 * these requests that is not under "/aclink".
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListCommunitiesByOrganizationIdCommand;
import com.taltevo.rest.organization.ListCommunitiesByOrganizationIdRestResponse;

public class ListCommunitiesByOrganizationIdRequest extends RestRequestBase {
    public ListCommunitiesByOrganizationIdRequest(Context context, ListCommunitiesByOrganizationIdCommand command) {
        super(context, command);

        setApi("/org/listCommunitiesByOrganizationId");
        setResponseClazz(ListCommunitiesByOrganizationIdRestResponse.class);
    }

    /**
     * Only forwards to the base handling.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
