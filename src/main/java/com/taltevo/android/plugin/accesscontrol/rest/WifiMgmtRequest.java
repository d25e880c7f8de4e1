package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.plugin.accesscontrol.rest.temporary.WifiMgmtCmd;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ActivingRestResponse;

/** Asks the server for the lock's Wi-Fi message (a DoorMessage whose body the lock takes as command 11). */
public class WifiMgmtRequest extends RestRequestBase {

    public WifiMgmtRequest(Context context, WifiMgmtCmd command) {
        super(context, command);

        setApi("/aclink/wifiMgmt");
        setResponseClazz(ActivingRestResponse.class);
    }
}
