/*
 * Sends a FindRentalSiteItemsAndAttachmentsCommand to the endpoint of the same name and names its
 * typed response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsRestResponse;

public class FindRentalSiteItemsAndAttachmentsRequest extends RestRequestBase {

    public FindRentalSiteItemsAndAttachmentsRequest(Context context, FindRentalSiteItemsAndAttachmentsCommand findRentalSiteItemsAndAttachmentsCommand) {
        super(context, findRentalSiteItemsAndAttachmentsCommand);
        // The command, path and response class all share the name
        // findRentalSiteItemsAndAttachments, so a change to one usually needs the matching change
        // to the other two.
        setApi("/rental/findRentalSiteItemsAndAttachments");
        setResponseClazz(FindRentalSiteItemsAndAttachmentsRestResponse.class);
    }
}
