/*
 * Builds a request that sends an EnterpriseApplyEntryCommand to the entry-application path; unlike
 * its sibling requests, it sets no response class.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryCommand;

public class ApplyEntryRequest extends RestRequestBase {

    public ApplyEntryRequest(Context context, EnterpriseApplyEntryCommand request) {
        super(context, request);

        setApi("/techpark/entry/applyEntry");
    }
}
