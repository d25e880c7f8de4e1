/*
 * Asks the server whether a newer app version exists and, if so, offers it through a
 * VersionUpdateDialog. Two requests are chained: the first sends the current version and gets back
 * a target version and force flag; if StaticUtils.hasUpgradle approves the target, the second
 * fetches its info and download URLs. Both requests report back through
 * onRestComplete/onRestError, which tell them apart by request id. mSilent and mForced are set
 * before each request goes out and read later in the callbacks, so one instance carries a single
 * check from start to dialog. updateNow opens the download link and, for a forced update, also
 * closes the app.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.version.GetUpgradeInfoRequest;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.UpgradeInfoResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;
import com.taltevo.rest.version.VersionUrlResponse;

/**
 * 检查版本更新
 */
public class VersionChecker implements VersionUpdateDialog.VersionUpdate, Constant, RestCallback {
    private static final String TAG = VersionChecker.class.getSimpleName();
    /**
     * Request ids: the shared callbacks switch on them, and each id also fixes which response type
     * the callback casts to.
     */
    public static final int REST_UPGRADE_INFO = 0x01;
    public static final int REST_VERSION_URLS = 0x02;

    /**
     * Key under which saveTime stores the time, in epoch milliseconds, at which the URLs for a
     * check arrived.
     */
    private static final String SHARED_KEY = "last-time-check-version";

    private final Activity mActivity;
    /**
     * When true, the "no upgrade needed" and "upgrade failed" toasts are suppressed; start sets it
     * before the first request.
     */
    private boolean mSilent = false; // 静默检查，不提示
    /**
     * Set in update from the server's force flag and later handed to the dialog, which makes it
     * non-cancelable and passes it back to updateNow as must.
     */
    private boolean mForced = false; // 是否是强制更新

    public VersionChecker(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Builds a new checker for each call, so the flags of one check never carry over into another.
     */
    public static void checkUp(Activity activity, boolean silent){
        new VersionChecker(activity).start(silent);
    }

    /**保存时间*/
    private void saveTime(){
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before returning.
        SharedPreferences preferences = mActivity.getSharedPreferences("taltevo_education", 0);
        SharedPreferences.Editor e = preferences.edit();
        e.putLong(SHARED_KEY, System.currentTimeMillis());
        e.commit();
    }

    private void start(boolean silent){
        this.mSilent = silent;
        getUpgradleInfo();
    }

    /**
     * 更新
     */
    private void update(VersionDTO targetVersion, byte forceFlag) {
        // Only a force flag of exactly 1 means forced; 0, 2 or any other byte means optional.
        boolean hasUpgradle = StaticUtils.hasUpgradle(targetVersion);
        this.mForced = (forceFlag == 1) ? true : false;

        if(hasUpgradle){
            loadVersionUrls(targetVersion);
        } else {
            // A manual check that finds nothing new says so; a silent check stays quiet.
            if(!mSilent){
                ToastManager.showToastShort(mActivity, R.string.version_upgrade_noneed);
            }
        }
    }

    @Override
    public void updateNow(boolean must, String downloadUrl) {
        // Called from the dialog's button: ACTION_VIEW on the download URL lets the system choose
        // an app to handle the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        mActivity.startActivity(new Intent(intent));

        // A forced update also broadcasts the EXIT authorization code on a local action and
        // finishes the activity, so the only path left is the download just opened.
        if (must) {
            Intent i =  new Intent("com.taltevo.android.officeasy.localaction.authorization");
            i.putExtra(AuthKeys.KEY_AUTHORIZATION, AuthorizationState.EXIT.code);;
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
            mActivity.finish();
        }
    }

    /**
     * Sends the installed major/minor/revision; the reply arrives in onRestComplete under
     * REST_UPGRADE_INFO, or in onRestError on failure.
     */
    private void getUpgradleInfo(){
        VersionDTO currentVersion = new VersionDTO();
        currentVersion.setMajor(StaticUtils.getMajor());
        currentVersion.setMinor(StaticUtils.getMinor());
        currentVersion.setRevision(StaticUtils.getRevision());

        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setCurrentVersion(currentVersion);
        cmd.setLocale("zh_CN");
        cmd.setRealm("Android_Officeasy");

        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest(mActivity, cmd);
        request.setId(REST_UPGRADE_INFO);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    /**
     * A null target stops the flow without a dialog. The target version goes into the command's
     * current-version field, so the server returns URLs for the target.
     */
    private void loadVersionUrls(VersionDTO targetVersion){
        if(targetVersion == null)
            return;

        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setCurrentVersion(targetVersion);
        cmd.setLocale("zh_CN");
        cmd.setRealm("Android_Officeasy");

        GetVersionUrlsRequest request = new GetVersionUrlsRequest(mActivity, cmd);
        request.setId(REST_VERSION_URLS);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case REST_UPGRADE_INFO:{
                // The cast holds only because this id is set solely on GetUpgradeInfoRequest.
                UpgradeInfoResponse res = ((GetUpgradeInfoRestResponse) response).getResponse();
                update(res.getTargetVersion(), res.getForceFlag());
                break;
            }
            case REST_VERSION_URLS:{
                VersionUrlResponse res = ((GetVersionUrlsRestResponse) response).getResponse();
                // A null body ends the check quietly: no dialog is shown and no time is saved.
                if(res == null)
                    return true;

                // The dialog needs a live window, so a finishing activity skips it, but the check
                // time is still saved.
                if(mActivity != null && !mActivity.isFinishing()){
                    new VersionUpdateDialog(mActivity, mForced, res.getInfoUrl(), res.getDownloadUrl(), this).show();
                }
                saveTime();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()){
            case REST_UPGRADE_INFO:{
                // Errors on the URL request fall through to default and are ignored. Here, silent
                // mode hides everything; error code 1 is shown as "no upgrade needed" and any
                // other code as a failure.
                if(mSilent)
                    break;
                if(errorCode == 1)
                    ToastManager.showToastShort(mActivity, R.string.version_upgrade_noneed);
                else
                    ToastManager.showToastShort(mActivity, R.string.version_upgrade_fail);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
