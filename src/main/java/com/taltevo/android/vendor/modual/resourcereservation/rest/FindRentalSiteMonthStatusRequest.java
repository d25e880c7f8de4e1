/*
 * Sends a FindRentalSiteMonthStatusCommand to the month-status endpoint and names its typed
 * response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusRestResponse;

public class FindRentalSiteMonthStatusRequest extends RestRequestBase {

    public FindRentalSiteMonthStatusRequest(Context context, FindRentalSiteMonthStatusCommand findRentalSiteMonthStatusCommand) {
        super(context, findRentalSiteMonthStatusCommand);
        // This is the month-granularity counterpart of the week-status request; the two differ
        // only in path, command type and response type.
        setApi("/rental/findRentalSiteMonthStatus");
        setResponseClazz(FindRentalSiteMonthStatusRestResponse.class);
    }
}
