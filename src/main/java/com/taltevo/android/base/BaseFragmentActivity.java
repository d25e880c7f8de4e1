/*
 * Base activity that gives every screen the same lifecycle behaviour: action bar styling,
 * analytics page tracking, connecting the client controller on resume and disconnecting it on
 * pause, one reusable progress dialog, and requests tied to this activity so they can be cancelled
 * together. Authorization changes arrive as local broadcasts. Only the window that has focus
 * accepts them, and they are debounced through a main-thread handler before authStatusChanged
 * reacts. That reaction may log on again with the stored token, show a kick-off dialog, or send
 * the user to the logon screen. The receiver is registered in onCreate and removed in onDestroy,
 * along with pending messages and outstanding requests.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.user.LogonByTokenRequest;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends AppCompatActivity implements Constant {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Bundle keys that carry the state code and description from the receiver to the handler
     * message.
     */
    private static final String KEY_AUTH_STATE = "state";
    private static final String KEY_AUTH_DESC = "desc";

    /**
     * The same code is used to send the debounced message and to remove any message still queued.
     */
    private static final int MSG_CODE_AUTH_STATUS_CHANGED = 1;

    /**
     * When true, the home/up item finishes the activity; subclasses change it through
     * setSupportHomeButtonFinish.
     */
    protected boolean mSupportHomeMenuFinish = true;
    /**
     * Read from the launching intent's "key_actionbar_title" extra in parseArguments; it is null
     * when the extra is absent.
     */
    protected String mActionBarTitle;

    /**
     * Holds one fragment, the one that last started an activity through startActivityFromFragment.
     * It is cleared after one result has been delivered to it.
     */
    private Fragment mFragmentCaller;

    /**
     * Created on first use and reused by every show call, so only one dialog exists per activity;
     * it is set to null in onDestroy.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.doAnalysis();
        parseArguments();
        // set supportActionBar
        if (null != getSupportActionBar()) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_002)));
            getSupportActionBar().setElevation(1.0f);
        }


        // 监听授权返回通知
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mAuthReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.authorization"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes network state before reconnecting, so that connect runs with current
        // information.
        TaltevoApp.getNetHelper().updateState();
        TaltevoApp.getClientController().connect();
        MobclickAgent.onPageStart(this.getClass().getName());
        //友盟统计sessionId
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        //友盟统计sessionId
        MobclickAgent.onPause(this);
        // Dismissing here keeps a dialog from staying attached while the activity is in the
        // background.
        hideProgressDialog();
        TaltevoApp.getClientController().disconnect(false);
    }

    @Override
    protected void onDestroy() {
        mProgressDialog = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAuthReceiver);

        // Queued authorization messages are dropped so that authStatusChanged cannot run on a
        // destroyed activity.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
        }
        // Both request queues are cancelled using this activity as the tag; requests were added
        // with it in executeRequest.
        RequestManager.cancelAll(this);
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    protected void setSupportHomeButtonFinish(boolean finish) {
        mSupportHomeMenuFinish = finish;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is consumed here only when mSupportHomeMenuFinish is true; otherwise it
        // goes to the default handling.
        if (mSupportHomeMenuFinish && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Calls the activity's own startActivityForResult with the caller's request code, so the
        // result comes back here and onActivityResult forwards it to the stored fragment.
        mFragmentCaller = fragment;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a fragment started the activity, only that fragment receives the result, and the
        // reference is dropped. Other results take the normal path.
        if (mFragmentCaller != null) {
            mFragmentCaller.onActivityResult(requestCode, resultCode, data);
            mFragmentCaller = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showProgress() {
        showProgress(getString(R.string.waiting));
    }

    public void showProgress(String msg) {
        // A null message, or an activity that is finishing, shows nothing, because showing a
        // dialog on a finishing activity can fail.
        if (null == msg || isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void showWaitingDialog() {
        // Uses the message that Utils.getProgressDialogMsg returns for type 7.
        showProgressDialog(7);
    }

    public void showProgressDialog(int type) {
        if (isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        // The message text depends on the type passed in; the dialog instance is shared with
        // showProgress.
        mProgressDialog.setMessage(Utils.getProgressDialogMsg(type));
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void executeRequest(Request request) {
        // Passes this activity as the tag, which is what lets onDestroy cancel it.
        RestRequestManager.addRequest(request, this);
    }

    public void executeRequest(Object request, RestCallback callback, int requestId) {

        // The activity is passed twice, as context and as the final argument, for RestConfigs to
        // use.
        RestConfigs.executeCommand(this, request, callback, requestId, this);

    }

    private void parseArguments() {
        Intent intent = getIntent();
        mActionBarTitle = intent.getStringExtra("key_actionbar_title");
    }

    /**
     * Titles are ignored when there is no action bar or when Utils.isNullString rejects them, so
     * the current title stays.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() == null) return;
        if (Utils.isNullString(title)) return;
        getSupportActionBar().setTitle(title);
    }


    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it is
     * bound to the main thread's looper; authStatusChanged therefore runs on the UI thread.
     */
    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_AUTH_STATUS_CHANGED:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        authStatusChanged(AuthorizationState.fromCode(bundle.getInt(KEY_AUTH_STATE)), bundle.getString(KEY_AUTH_DESC));
                    }
                    // Clears any copy that was queued while this one was being handled.
                    mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
                    break;
            }
        }
    };

    private BroadcastReceiver mAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // When the broadcast has no state extra, the default is EXIT, which logs the user
                // out.
                AuthorizationState authorizationState = AuthorizationState.fromCode(intent.getIntExtra(AuthKeys.KEY_AUTHORIZATION,
                        AuthorizationState.EXIT.code));
                String authorizationDesc = intent.getStringExtra(AuthKeys.KEY_AUTHORIZATION_DESC);

                // Only the focused activity reacts, so one broadcast triggers one reaction even
                // when several of these activities are alive.
                if (mMainHandler == null || !hasWindowFocus()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt(KEY_AUTH_STATE, authorizationState.code);
                bundle.putString(KEY_AUTH_DESC, authorizationDesc);

                Message msg = new Message();
                msg.what = MSG_CODE_AUTH_STATUS_CHANGED;
                msg.setData(bundle);
                if (mMainHandler == null) {
                    return;
                }
                // debounce: only the latest authorization change within 200ms is handled
                mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
                mMainHandler.sendMessageDelayed(msg, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Ignores null states and finishing activities, then handles the state on the main thread.
     * SUCCESS needs no action.
     */
    final void authStatusChanged(AuthorizationState authorizationState, String authorizationDesc) {
        if (authorizationState == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        switch (authorizationState) {
            case IDLE:
                // IDLE triggers an authorization access check through AccessController.
                AccessController.verify(this, Access.AUTH);
                break;
            case SUCCESS:
                break;
            case INVALID: {
                // INVALID tries to log on again with the token saved in LocalPreferences. Success
                // does nothing further; on a REST error the session is cleared, the user is marked
                // offline, the logon screen opens, and this activity finishes.
                LogonByTokenCommand cmd = new LogonByTokenCommand();
                cmd.setLoginToken(LocalPreferences.getToken(BaseFragmentActivity.this));
                cmd.setNamespaceId(999985);
                LogonByTokenRequest request = new LogonByTokenRequest(this, cmd);
                request.setRestCallback(new RestCallback() {
                    @Override
                    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
                        NotificationUtils.cancelNotification(BaseFragmentActivity.this, 1);
                        StaticUtils.setSessionId("");

                        LocalPreferences.offLine(BaseFragmentActivity.this);
                        LogonActivity.actionActivity(BaseFragmentActivity.this);
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                        return true;
                    }

                    @Override
                    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                    }
                });
                executeRequest(request.call());
            }
            break;
            case KICK_OFF:
                // Skipped when the user is not logged in and has no token, so an already
                // signed-out user gets no dialog.
                if (!LocalPreferences.isLoggedIn(this) && Utils.isNullString(LocalPreferences.getToken(this))) {
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.prompt_dialog_title)
                        .setMessage(authorizationDesc)
                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NotificationUtils.cancelNotification(BaseFragmentActivity.this, 1);
                                LocalPreferences.offLine(BaseFragmentActivity.this);
                                LogonActivity.actionActivity(BaseFragmentActivity.this);
                            }
                        }).create();
                // With both cancel options off, the dialog closes only through its confirm button,
                // which marks the user offline and opens the logon screen.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            case EXIT:
                // The logon screen itself is left alone; otherwise it would start a new copy of
                // itself and finish.
                if (!(this instanceof LogonActivity)) {
                    NotificationUtils.cancelNotification(this, 1);
                    StaticUtils.setSessionId("");

                    LocalPreferences.offLine(this);
                    LogonActivity.actionActivity(this);
                    finish();
                }
                break;
        }
    }
}
