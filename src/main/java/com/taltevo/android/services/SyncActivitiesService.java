/*
 * Reports a logon activity to the server. startService fires an explicit action intent. On the
 * IntentService worker thread, onHandleIntent fills a command with the app version, channel,
 * device identifier, model, OS release, two locally stored config versions, local IP and
 * collection time. It then queues the command through RestRequestManager and waits up to 15
 * seconds. The reply is not used, and failures are only logged.
 */
package com.taltevo.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.SyncActivityRequest;
import com.taltevo.android.tools.StaticUtils;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SyncActivityCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * IntentService implementation: reports the logon activity and device info to the server.
 *
 */
public class SyncActivitiesService extends IntentService {

    public static void startService(Context context) {
        // A null context cannot start a service, so the call is logged and ignored.
        if(null != context) {
        }else {
            ELog.e("!!!", "null == context");
            return;
        }

        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.sync_activities");
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }

    public SyncActivitiesService() {
        super(SyncActivitiesService.class.getName());
    }

    public SyncActivitiesService(String name) {
        super(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {

        SyncActivityCommand command = new SyncActivityCommand();
        command.setActivityType("logon");
        command.setAppVersionCode((long)StaticUtils.getVersionCode());
        command.setAppVersionName(StaticUtils.getVersionName());
        command.setChannelId(Long.valueOf(StaticUtils.getTrackPid()));
        command.setImeiNumber(StaticUtils.getIMEI());
        command.setDeviceType(android.os.Build.MODEL);
        command.setOsInfo(android.os.Build.VERSION.RELEASE);
        // Defaults used when nothing has been stored: 1 for the market data version and 0 for the
        // report config version.
        command.setMktDataVersion(LocalPreferences.getLong(this, "pref_key_service_category_version", 1L));
        command.setReportConfigVersion(LocalPreferences.getLong(this, "key_report_config_version", 0));
        command.setInternalIp(NetStateHelper.getIpAddress(this));
        // Timestamp of when the data was collected, taken just before the request is queued.
        command.setCollectTimeMillis(System.currentTimeMillis());
        command.setOsType("Android");

        RequestFuture<StringRestResponse> future = RequestFuture.newFuture();

        SyncActivityRequest request = new SyncActivityRequest(getBaseContext(), command);
        GsonRequest<StringRestResponse> gsonRequest = new GsonRequest<>(request, future, future, true);
        RestRequestManager.addRequest(gsonRequest, getBaseContext());

        try {
            // Waiting keeps onHandleIntent from returning, and so the service from stopping, until
            // the server answers or 15 seconds pass; the response itself is discarded.
            StringRestResponse response = future.get(15, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }


}
