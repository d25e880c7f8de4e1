/*
 * Hosts a web viewer fragment for the URL passed in the launching intent under "key_url". On
 * create it checks the URL and may hide the action bar. It then either shows the fragment at once
 * or first sends a signature request, rewrites mUrl with the result and shows the fragment when
 * the request completes or fails. Back key, up button and activity results go to the fragment
 * while it is visible, otherwise to the base activity. mUrl can change in onRestComplete before
 * the fragment is created, so getUrl and getUri return the current, possibly signed, value.
 */
package com.taltevo.android.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.FragmentFilter;
import com.taltevo.android.browser.oauth.Oauth;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

public class WebViewActivity extends BaseFragmentActivity implements RestCallback {

    private static final String TAG = WebViewActivity.class.getSimpleName();

    public static final int REQUEST_JS = 2;

    protected String mUrl;

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call has to come
        // before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("key_url");
        setTitle("");
        redirect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    private void redirect() {
        ELog.d(TAG, "redirect, mUrl = "+mUrl);
        // With no URL there is nothing to load, so the activity shows a toast and closes without
        // creating the fragment.
        if (Utils.isNullString(mUrl)) {
            ToastManager.showToastShort(this, R.string.invalid_url);
            finish();
        } else {
            Uri uri = Uri.parse(mUrl);
            // Query parameters are read only when the URI has a host; an opaque URI such as
            // "mailto:x" has no host, and Uri.getQueryParameter throws on it. Only the exact value
            // "1" hides the bar.
            if(uri.getHost() != null) {
                if(uri.getQueryParameter("hideNavigationBar") != null){
                    if(uri.getQueryParameter("hideNavigationBar").equals("1")){
                        getSupportActionBar().hide();
                    }
                }
            }
            if (!signCompact()) {
                webViewer();
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public Uri getUri() {
        return Uri.parse(mUrl);
    }

    // Requests a business signature first when the URL asks for one; returns true if the request was sent.
    private boolean signCompact() {
        boolean retValue = false;
        if (mUrl == null) {
        } else {
            // The value from FragmentFilter.parse is compared to the sign suffix ignoring case.
            if (FragmentFilter.parse(mUrl).equalsIgnoreCase(Oauth.SIGN_SUFFIX.getFragment())) {
                retValue = true;
                GetBizSignatureRequest request = new GetBizSignatureRequest(this);
                request.setRestCallback(this);
                executeRequest(request.call());
                return retValue;
            }
        }
        return retValue;
    }

    private void webViewer() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String fragmentName = WebViewerFragment.class.getName();
        // Each call builds a new fragment, and replace swaps out any previous one. Its class-name
        // tag is how the key, back and result handlers find it. commitAllowingStateLoss lets the
        // commit go ahead when it runs from a REST callback after the state was saved.
        fragment = Fragment.instantiate(this, fragmentName);
        ft.replace(android.R.id.content, fragment, fragmentName);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
            if (fragment != null) {
                // Returning true consumes the back key, so the base activity never handles it and
                // onBackPressed is not reached this way.
                if (fragment.isVisible() && (((WebViewerFragment) fragment).onBackPressedInterceptSupport() || ((WebViewerFragment) fragment).canGoBack())) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
        if (fragment == null) {
            super.onBackPressed();
        } else {
            if (fragment.isVisible()) {
                // These are the same checks as in onKeyDown. They matter here mainly for the up
                // button, which calls onBackPressed directly.
                if (((WebViewerFragment) fragment).onBackPressedInterceptSupport()) {
                    return;
                }
                if (((WebViewerFragment) fragment).canGoBack()) {
                    return;
                }
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
        if (fragment == null) {
        } else {
            // A result is forwarded only to a visible fragment and then returns; otherwise the
            // base activity handles it.
            if (fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // mUrl is replaced before webViewer runs, so the new fragment sees the signed URL.
        mUrl = OauthHelper.sign(mUrl, ((GetBizSignatureRequest) request).getQueryParameters());
        webViewer();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure the page still opens, using the unsigned URL.
        webViewer();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState newState) {
    }
}
