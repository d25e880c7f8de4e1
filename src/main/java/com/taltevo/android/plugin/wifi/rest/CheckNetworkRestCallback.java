/*
 * Two callbacks through which CheckNetworkRequest delivers either a response or a failure message.
 */
package com.taltevo.android.plugin.wifi.rest;

public interface CheckNetworkRestCallback {

    void onCheckNetworkComplete(CheckNetworkRequest request, CheckNetworkRestResponse response);

    void onCheckNetworkFailed(CheckNetworkRequest request, String message);
}
