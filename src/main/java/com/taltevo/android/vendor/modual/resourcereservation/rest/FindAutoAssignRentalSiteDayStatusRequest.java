/*
 * Sends a FindAutoAssignRentalSiteDayStatusCommand to the auto-assign day-status endpoint and
 * names its typed response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusRestResponse;

public class FindAutoAssignRentalSiteDayStatusRequest extends RestRequestBase {

    public FindAutoAssignRentalSiteDayStatusRequest(Context context, FindAutoAssignRentalSiteDayStatusCommand findRentalSiteDayStatusCommand) {
        // The parameter is named findRentalSiteDayStatusCommand, but its type is the auto-assign
        // command, and it goes to the auto-assign path below, not to a plain day-status one.
        super(context, findRentalSiteDayStatusCommand);
        setApi("/rental/findAutoAssignRentalSiteDayStatus");
        setResponseClazz(FindAutoAssignRentalSiteDayStatusRestResponse.class);
    }
}
