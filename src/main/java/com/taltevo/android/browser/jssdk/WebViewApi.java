/*
 * Lets the page hide or show the hosting screen's action bar and close the screen. Each call does
 * nothing when there is no activity, and the navbar calls also do nothing when there is no support
 * action bar.
 */
package com.taltevo.android.browser.jssdk;

import android.support.v7.app.AppCompatActivity;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;

public class WebViewApi extends ApiWrapper {

    public WebViewApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void hideNavbar() {
        if (getActivity() == null) {
            return;
        }
        // The cast requires the hosting activity to be an AppCompatActivity; any other activity
        // type throws ClassCastException here.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() == null) {
            return;
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void showNavbar() {
        if (getActivity() == null) {
            return;
        }
        if (((AppCompatActivity) getActivity()).getSupportActionBar() == null) {
            return;
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void closeWindow() {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }
}
