/*
 * Sends a ListAllChildrenOrganizationsCommand to /admin/org/listAllChildrenOrganizations and maps
 * the reply onto OrgListAllChildrenOrganizationsRestResponse.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListAllChildrenOrganizationsCommand;
import com.taltevo.rest.organization.admin.OrgListAllChildrenOrganizationsRestResponse;

public class ListAllChildrenOrganizationsRequest extends RestRequestBase {
	public ListAllChildrenOrganizationsRequest(Context context,
			ListAllChildrenOrganizationsCommand cmd) {
		super(context, cmd);
		// Unlike the task requests, this path sits under /admin/org rather than /pmtask.
		setApi("/admin/org/listAllChildrenOrganizations");
		setResponseClazz(OrgListAllChildrenOrganizationsRestResponse.class);

	}

	/**
	 * A pure pass-through to the inherited handler.
	 */
	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();

	}

}
