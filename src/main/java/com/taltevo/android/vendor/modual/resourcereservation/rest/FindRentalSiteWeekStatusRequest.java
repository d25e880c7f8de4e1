/*
 * Sends a FindRentalSiteWeekStatusCommand to the plain (not auto-assign) week-status endpoint.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusRestResponse;

public class FindRentalSiteWeekStatusRequest extends RestRequestBase {

    public FindRentalSiteWeekStatusRequest(Context context, FindRentalSiteWeekStatusCommand findRentalSiteWeekStatusCommand) {
        super(context, findRentalSiteWeekStatusCommand);
        // This path has no autoAssign part, unlike the one in
        // FindAutoAssignRentalSiteWeekStatusRequest, which takes a different command type.
        setApi("/rental/findRentalSiteWeekStatus");
        setResponseClazz(FindRentalSiteWeekStatusRestResponse.class);
    }
}
