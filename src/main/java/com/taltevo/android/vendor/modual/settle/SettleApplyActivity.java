/*
 * Hosts one of three settlement-application forms and submits whatever command that form builds.
 * actionActivity packs the apply type code, source type code, source id and an action type string
 * into the intent extras. onCreate reads the apply type and puts the matching fragment into the
 * content area, handing it the same extras as its arguments. The fragment later calls request, and
 * the activity acts as the REST callback: it shows progress while the request runs, toasts and
 * closes on success, and stays open on error.
 */
package com.taltevo.android.vendor.modual.settle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.techpark.entry.ApplyEntryRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryCommand;

public class SettleApplyActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Extra keys shared with the fragments, which read this same bundle as their arguments.
     */
    public static final String KEY_APPLY_TYPE = "key_apply_type";
    public static final String KEY_SOURCE_TYPE = "key_source_type";
    public static final String KEY_SOURCE_ID = "key_source_id";
    private Bundle bundle;
    private Fragment fragment;

    public static void actionActivity(Context context, ApplyEntryApplyType applyType,
                                      ApplyEntrySourceType sourceType, long sourceId){
        // Without an action type the default "1" is passed, which the expansion form treats as an
        // area request rather than an office-cubicle request.
        actionActivity(context, applyType, sourceType, sourceId, "1");
    }
    public static void actionActivity(Context context, ApplyEntryApplyType applyType,
                                      ApplyEntrySourceType sourceType, long sourceId,String action_type){
        Intent intent = new Intent(context, SettleApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putByte(KEY_APPLY_TYPE, applyType.getCode());
        bundle.putString(KEY_SOURCE_TYPE, sourceType.getCode());
        bundle.putLong(KEY_SOURCE_ID, sourceId);
        // This key is not one of the public constants, and the expansion fragment reads it by the
        // same literal.
        bundle.putString("key_settle_action_type",action_type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    private void parseArguments() {
        // Kept in a field so whichever fragment is chosen receives the full set of extras,
        // including the action type.
        bundle = getIntent().getExtras();
        // A missing apply type falls back to APPLY, so the plain entry form is shown.
        ApplyEntryApplyType applyType = ApplyEntryApplyType.fromType(bundle.getByte(KEY_APPLY_TYPE, ApplyEntryApplyType.APPLY.getCode()));
        switch (applyType){
            case APPLY:
                settleApplyIn();
                break;
            case EXPANSION:
                settleApplyExpand();
                break;
            case RENEW:
                settleApplyRelet();
                break;
        }
    }

    private void settleApplyIn(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = SettleApplyInFragment.class.getName();
        // Instantiating by class name with the bundle sets the bundle as the fragment's arguments,
        // and the class name also serves as the fragment tag.
        fragment = Fragment.instantiate(this, tag, bundle);
        ft.replace(android.R.id.content, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    private void settleApplyExpand(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = SettleApplyExpendFragment.class.getName();
        fragment = Fragment.instantiate(this, tag, bundle);
        ft.replace(android.R.id.content, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    private void settleApplyRelet(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = SettleApplyReletFragment.class.getName();
        fragment = Fragment.instantiate(this, tag, bundle);
        ft.replace(android.R.id.content, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Entry point for the hosted fragment's commit; a null command sends nothing.
     */
    public void request(EnterpriseApplyEntryCommand cmd){
        if (cmd == null) {
            return;
        }
        ApplyEntryRequest request = new ApplyEntryRequest(this, cmd);
        // The activity itself receives the completion, error and state callbacks for this request.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase response) {
        // Any completed response counts as success here: a short toast is shown and the activity
        // closes, which also removes the form.
        ToastManager.showToastShort(this, R.string.application_submission_success);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequest, int errorCode, String strErrMessage) {
        // Returns false and does not finish, so the form stays open with its input and the user
        // can submit again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequest, RestRequestBase.RestState state) {
        // Progress is shown for RUNNING and hidden for both DONE and QUIT, so the indicator does
        // not stay up after the call ends; other states change nothing.
        switch (state) {
            case RUNNING: {
                showProgress();
                break;
            }
            case DONE:
            case QUIT: {
                hideProgress();
                break;
            }
            default:
                break;
        }
    }
}
