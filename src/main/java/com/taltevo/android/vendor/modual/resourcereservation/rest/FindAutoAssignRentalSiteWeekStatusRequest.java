/*
 * Sends a FindAutoAssignRentalSiteWeekStatusCommand to the auto-assign week-status endpoint and
 * names its typed response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusRestResponse;

public class FindAutoAssignRentalSiteWeekStatusRequest extends RestRequestBase {

    public FindAutoAssignRentalSiteWeekStatusRequest(Context context, FindAutoAssignRentalSiteWeekStatusCommand findAutoAssignRentalSiteWeekStatusCommand) {
        super(context, findAutoAssignRentalSiteWeekStatusCommand);
        // This path differs from the one in FindRentalSiteWeekStatusRequest only by the autoAssign
        // part, so check which of the two classes a caller needs before swapping one for the
        // other.
        setApi("/rental/findAutoAssignRentalSiteWeekStatus");
        setResponseClazz(FindAutoAssignRentalSiteWeekStatusRestResponse.class);
    }
}
