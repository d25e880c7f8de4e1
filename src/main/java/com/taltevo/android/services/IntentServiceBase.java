/*
 * Abstract base for intent services that sends Volley requests through RestRequestManager tagged
 * with the service itself.
 */
package com.taltevo.android.services;

import android.app.IntentService;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

public abstract class IntentServiceBase extends IntentService {

    public IntentServiceBase() {
        super(IntentServiceBase.class.getName());
    }

    public IntentServiceBase(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels every request still queued under this service's tag when it is destroyed.
        RestRequestManager.cancelAll(this);
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }
}
