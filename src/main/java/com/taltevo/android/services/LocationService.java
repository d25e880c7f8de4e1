/*
 * Requests a location fix through MapHelper and uploads the latitude, the longitude and a
 * collection time as a SyncLocationCommand. locate() creates the MapHelper on first use and reuses
 * it afterwards. Its listener passes only the accepted locate types on to syncLocation, which
 * builds the request and queues it through the base class's executeRequest.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.rest.user.SyncLocationRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.user.SyncLocationCommand;

public class LocationService extends IntentServiceBase {
    private MapHelper mMapHelper;

    public static void startService(Context context){
        Intent intent = new Intent(context, LocationService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }

    public LocationService() {
        super(LocationService.class.getName());
    }

    public LocationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void locate() {
        // The helper is created lazily and kept in a field, so repeated locate calls share one
        // MapHelper instance.
        if (mMapHelper == null)
            mMapHelper = new MapHelper(getBaseContext());
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                // Only upload results of these locate types
                switch (locationMsg.getLocateType()) {
                    case 61:
                    case 65:
                    case 66:
                    case 68:
                    case 161:
                        syncLocation(locationMsg);
                        break;
                }
            }
        });
    }

    /**
     * A null message is ignored, so nothing is sent.
     */
    private void syncLocation(LocationMsg locationMsg) {
        if (null != locationMsg) {
            SyncLocationCommand cmd = new SyncLocationCommand();
            // The collection time is the device clock at upload time, not a timestamp taken from
            // the fix itself.
            cmd.setCollectTimeMs(System.currentTimeMillis());
            cmd.setLatitude(locationMsg.getLatitude());
            cmd.setLongitude(locationMsg.getLongitude());
            SyncLocationRequest syncLocationRequest = new SyncLocationRequest(getBaseContext(), cmd);
            // call() produces the Volley request that the base class queues under this service's
            // tag.
            executeRequest(syncLocationRequest.call());
        }
    }

}
