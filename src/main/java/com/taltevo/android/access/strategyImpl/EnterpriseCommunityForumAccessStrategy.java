/*
 * Always grants access, because accessStrategy returns true. The class is also a RestCallback that
 * ties a single progress dialog to request state. RUNNING shows the dialog, and DONE or QUIT hides
 * it. onRestComplete reports every response as handled, while onRestError returns false for every
 * error.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.app.ProgressDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

public class EnterpriseCommunityForumAccessStrategy extends AccessStrategyBase implements IAccessStrategy, RestCallback {

    private static final int REST_ID_LEAVE = 1;
    protected ProgressDialog mProgressDialog;

    public EnterpriseCommunityForumAccessStrategy(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    public boolean accessStrategy() {
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase rawResponse) {
        // No case matches any request id, so every response reaches the default branch and the
        // method only returns true.
        switch (request.getId()) {
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // QUIT is grouped with DONE so the dialog also goes away when a request stops without
        // finishing. States not listed leave the dialog as it is.
        switch (state) {
            case QUIT:
            case DONE:
                hideProgress();
                break;
            case RUNNING:
                showProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    public void showProgress() {
        showProgress(context.getString(R.string.waiting));
    }

    public void showProgress(String message) {
        if (message == null) {
            return;
        }
        // Returns before any dialog is attached to an activity that is already closing.
        if (context.isFinishing()) {
            return;
        }
        // Created once and then reused. Later calls only replace the message, so back-to-back
        // RUNNING states keep a single window.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        // Calling hide before any show does nothing instead of failing on a null dialog.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.dismiss();
    }
}
