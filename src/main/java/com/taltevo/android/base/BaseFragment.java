/*
 * A base fragment for screens hosted by an AppCompatActivity. In onCreate it reads an action-bar
 * title from the host's intent, turns on the options menu and sets the action bar elevation. Umeng
 * page start and end are reported in onResume and onPause. Requests go through RestRequestManager
 * under this fragment and are cancelled in onDestroyView, where the one reusable progress dialog
 * is also dismissed and dropped.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taltevo.android.app.Constant;
import com.taltevo.android.tools.Utils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements Constant {

    protected String mActionBarTitle;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves mActionBarTitle null when there is no activity or intent.
        parseArguments();
        setHasOptionsMenu(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setElevation(1.0f);
    }

    public ActionBar getSupportActionBar() {
        // Only valid while attached to an AppCompatActivity, since it casts the host directly.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void setTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }

    public void setTitle(String value) {
        getSupportActionBar().setTitle(value);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page timing is keyed by the concrete subclass name, so each subclass is reported as its
        // own page.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        RestRequestManager.cancelAll(this);
        hideProgress();
        // The next showProgress builds a new dialog for the current activity.
        mProgressDialog = null;
        super.onDestroyView();
    }

    protected boolean isFinishing() {
        if (null != getActivity()) {
            return getActivity().isFinishing();
        }
        // A detached fragment counts as finishing.
        return true;
    }

    protected SharedPreferences getSharedPreferences(String name, int mode) {
        if (null != getActivity()) {
            return getActivity().getSharedPreferences(name, mode);
        }
        return null;
    }

	protected final View findViewById(final int id) {
		// Returns null for negative ids, and also when there is no view yet or it has been
		// destroyed.
		if (id < 0) {
			return null;
		} else {
			return getView() != null ? getView().findViewById(id) : null;
		}
	}

    protected void showProgress() {
        // Utils.getProgressDialogMsg turns the type into the message text.
        showProgress(7);
    }

    protected void showProgress(int msgType) {
        showProgress(Utils.getProgressDialogMsg(msgType));
    }

    protected void showProgress(String msg) {
        // Needs an attached activity as the dialog's context.
        if (!isAdded()) return;
        // Repeated calls reuse one dialog and only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    protected void hideProgress() {
        if (mProgressDialog == null) return;
        mProgressDialog.dismiss();
    }

    protected void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }


    private void parseArguments() {
        if (getActivity() == null || getActivity().getIntent() == null) return;
        // ActionBar title
        mActionBarTitle = getActivity().getIntent()
                .getStringExtra("key_actionbar_title");
    }

}
