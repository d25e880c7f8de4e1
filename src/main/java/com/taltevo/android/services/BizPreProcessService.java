/*
 * When the user is logged in, fetches the user's business entry from the server and stores its url
 * and realm in LocalPreferences under the keys "key_biz_entry_cache" and "key_biz_realm".
 * startService sends the local action intent to this service. onHandleIntent builds a
 * ListTreasureRequest, hands it to executeRequest wrapped in a GsonRequest, and blocks on a Volley
 * RequestFuture until the response arrives. Only fields that are not null are written, so a
 * missing field keeps the value stored earlier.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.ListTreasureRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.user.ListTreasureResponse;
import com.taltevo.rest.user.ListTreasureRestResponse;

import java.util.concurrent.TimeUnit;

/**
 * Before the business (biz) pages are opened: asks the server for the user's business entry
 * (/user/listTreasure) and keeps its url and realm, which the station page opens and the offline
 * package upgrade looks up.
 */
public class BizPreProcessService extends IntentServiceBase {

    public static void startService(Context context) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.biz_preprocess");
        // Restricting the intent to this app's package means no other app can receive the action.
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }

    public BizPreProcessService() {
        super(BizPreProcessService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A logged-out user gets no request, and the stored values stay as they are.
        if (!LocalPreferences.isLoggedIn(this)) {
            return;
        }
        RequestFuture<ListTreasureRestResponse> future = RequestFuture.newFuture();
        ListTreasureRequest request = new ListTreasureRequest(getBaseContext());
        // The same future serves as both success listener and error listener, so a server error
        // also ends the wait in get.
        executeRequest(new GsonRequest(request, future, future, false));
        try {
            // A timeout, an interruption or a request error throws here and is caught below,
            // leaving both stored values unchanged.
            ListTreasureRestResponse response = future.get(1, TimeUnit.MINUTES);
            ListTreasureResponse treasure = response == null ? null : response.getResponse();
            if (treasure == null) {
                return;
            }
            if (treasure.getBusinessUrl() != null) {
                LocalPreferences.saveString(this, "key_biz_entry_cache", treasure.getBusinessUrl());
            }
            if (treasure.getBusinessRealm() != null) {
                LocalPreferences.saveString(this, "key_biz_realm", treasure.getBusinessRealm());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
