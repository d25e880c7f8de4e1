package com.taltevo.android.volley.vendor;

import com.taltevo.rest.RestResponseBase;

/**
 * What a screen hears of its request: the parsed answer, a refusal (error code and description) and the
 * request's state (RUNNING when sent, DONE after an answer, QUIT after an error).
 */
public interface RestCallback {

    /** @return true when the answer was handled */
    boolean onRestComplete(RestRequestBase request, RestResponseBase response);

    /** @return true when the error was handled; otherwise its description is shown in a toast */
    boolean onRestError(RestRequestBase request, int errorCode, String errorDescription);

    void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
}
