/*
 * Sends a ListOrganizationContactCommand to /admin/org/listOrganizationPersonnels and decodes the
 * reply as OrgListOrganizationPersonnelsRestResponse.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListOrganizationContactCommand;
import com.taltevo.rest.organization.admin.OrgListOrganizationPersonnelsRestResponse;

public class ListOrganizationContactRequest extends RestRequestBase {

	public ListOrganizationContactRequest(Context context,
			ListOrganizationContactCommand request) {
		super(context, request);
		// The command and endpoint names differ: the contact command is sent to the personnel
		// listing path.
		setApi("/admin/org/listOrganizationPersonnels");
		setResponseClazz(OrgListOrganizationPersonnelsRestResponse.class);

	}

	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();

	}

}
