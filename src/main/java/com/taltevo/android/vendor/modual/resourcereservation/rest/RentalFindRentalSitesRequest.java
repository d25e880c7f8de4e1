/*
 * Sends a FindRentalSitesCommand to the site-list endpoint and names its typed response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesRestResponse;

public class RentalFindRentalSitesRequest extends RestRequestBase {

    public RentalFindRentalSitesRequest(Context context, FindRentalSitesCommand findRentalSitesCommand) {
        super(context, findRentalSitesCommand);
        // The class name has an extra Rental prefix, but the path and both command and response
        // types use plain FindRentalSites.
        setApi("/rental/findRentalSites");
        setResponseClazz(FindRentalSitesRestResponse.class);
    }
}
