/*
 * Entry screen for video meetings when no user is logged in. A logged-in user is sent straight on
 * to VmMainActivity. Anyone else gets a form where a meeting id is typed or filled from a picked
 * contact's phone number. Joining sends a JoinVideoConfRequest and, when the response holds an id,
 * hands it to VideoMeeting. A LogonInReceiver registered for the activity's lifetime closes the
 * screen once logon succeeds elsewhere, and pressing Back broadcasts an exit authorization state.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconfImpl.rest.JoinVideoConfRequest;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.SignUpActivity;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.JoinVideoConfCommand;
import com.taltevo.rest.videoconf.JoinVideoConfResponse;
import com.taltevo.rest.videoconf.JoinVideoConfRestResponse;

public class VmHomeActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback{

    private static final String TAG = VmHomeActivity.class.getName();
    /**
     * Links the contact picker started in onClick to the matching branch in onActivityResult.
     */
    private final int REQUEST_CONTACT = 1;

    private CleanableEditText inputPhone;
    private Button selectContactBtn;
    private Button joinmeetingBtn;
    private TextView loginTv;
    private TextView registerTv;

    /**
     * A null context starts nothing. NEW_TASK with CLEAR_TASK makes this screen the only activity
     * in a fresh task and also lets callers that are not activities start it.
     */
    public static void actionActivity(Context context){
        if(context == null){
            return;
        }

        Intent intent = new Intent(context, VmHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        // The receiver is registered before the logged-in check, so it is registered on both
        // branches; onDestroy unregisters it whichever branch ran.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogonInReceiver, new IntentFilter(
                "com.taltevo.android.officeasy.localaction.logon_in"));
        // On the logged-in path no layout is set, so initViews and getUserInfo must stay in the
        // else branch, where findViewById has views to find.
        if (LocalPreferences.isLoggedIn(this)) {
            VmMainActivity.actionActivity(this);
            finish();
        } else {
            setContentView(R.layout.activity_videomeeting_home);
            initViews();
            getUserInfo();
        }
    }

    /**
     * Only namespaceId and type are shown, joined by dots in a long toast; an absent extra appears
     * as "null" through string concatenation, and a null intent skips the toast.
     */
    private void parseArguments(){
        Intent intent = getIntent();
        if(null == intent) return;
        String token = intent.getStringExtra("token");
        String namespaceId = intent.getStringExtra("namespaceId");
        String type = intent.getStringExtra("type");
        Toast.makeText(this, namespaceId+"...."+type, Toast.LENGTH_LONG).show();
    }

    /**
     * Field initializers run before onCreate, so this receiver already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver mLogonInReceiver = new LogonInReceiver(this);

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot reach an activity that has
        // been torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogonInReceiver);
        super.onDestroy();
    }

    /**
     * Every clickable view routes to this activity's onClick, which tells them apart by view id.
     */
    private void initViews(){
        inputPhone = (CleanableEditText) findViewById(R.id.input_phone);
        selectContactBtn = (Button) findViewById(R.id.btn_select_contact);
        joinmeetingBtn = (Button) findViewById(R.id.btn_join_meeting);
        loginTv = (TextView) findViewById(R.id.tv_login);
        registerTv = (TextView) findViewById(R.id.tv_register);

        selectContactBtn.setOnClickListener(this);
        joinmeetingBtn.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
    }
    /**
     * Results come back through this activity's own RestCallback methods. The retry button in
     * onRestError calls this again, so each failure can open a new dialog.
     */
    private void getUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // The failure flag is saved before the dialog appears, so it is recorded even if the user
        // only cancels; Cancel just dismisses the dialog.
        LocalPreferences.saveBoolean(this, "pref_key_initial_sync_failed", true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.account_initial_failed)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry sends a fresh user-info request with the same callback.
                        getUserInfo();
                    }
                })
                .create()
                .show();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_select_contact:
                // The picker returns the chosen contact's URI to onActivityResult under
                // REQUEST_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.btn_join_meeting:
                // 加入会议
                String inputIdStr = inputPhone.getText().toString().trim();
                // trim strips whitespace at both ends and replace strips inner spaces, so " 123
                // 456 " becomes "123456".
                inputIdStr = inputIdStr.replace(" ","");
                // Input that is empty after stripping shows a prompt and sends no request;
                // otherwise the progress indicator is shown before the join request starts.
                if(!Utils.isNullString(inputIdStr)){
                    showProgress();
                    checkJoinMeeting(inputIdStr, EntityHelper.getEntityContextId());
                }else{
                    ToastManager.showToastShort(this, R.string.meeting_input_id);
                }
                break;
            case R.id.tv_login:
                LogonActivity.actionActivity(this);
                break;
            case R.id.tv_register:
                SignUpActivity.actionActivity(this);
                break;
        }
    }

    /**
     * 加入会议接口
     */
    private void checkJoinMeeting(String meetingId, long mEnterpriseId) {
        // The command carries the typed meeting id, a fixed namespace id and the current entity
        // context id as the enterprise id.
        JoinVideoConfCommand cmd = new JoinVideoConfCommand();
        cmd.setConfId(meetingId);
        cmd.setNamespaceId(999985);
        cmd.setEnterpriseId(mEnterpriseId);
        JoinVideoConfRequest request = new JoinVideoConfRequest(this, cmd);
        // A separate anonymous callback keeps join results away from the user-info handlers that
        // the activity itself implements.
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase response) {
                // A null request or response returns false without touching progress here;
                // onRestStateChanged still hides it on DONE or QUIT.
                if(null != base && null != response) {
                    JoinVideoConfResponse info = ((JoinVideoConfRestResponse)response).getResponse();
                    if(info != null){
                        String conferId = info.getCondId();
                        info.getPassword();

                        // A response without an id shows a failure toast instead of joining; a
                        // null response body skips both branches and only hides progress.
                        if(conferId == null) {
                            ToastManager.showToastShort(VmHomeActivity.this, R.string.meeting_id_acquire_failure);
                            hideProgress();
                        } else {
                            VideoMeeting.getInstance().join(VmHomeActivity.this, conferId, " ");
                        }
                    }
                    hideProgress();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                ELog.i(TAG, "onRestError.." + errorCode + "..." + errorDescription);
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState restState) {
                // Progress follows the request state: RUNNING shows it, QUIT and DONE hide it, and
                // any other state leaves it unchanged.
                switch(restState) {
                    case RUNNING:
                        showProgress();
                        break;
                    case QUIT:
                    case DONE:
                        hideProgress();
                        break;
                }
            }
        });

        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CONTACT is handled, and resultCode is not checked; null data, such as when
        // no contact comes back, ends the method early.
        switch (requestCode){
            case REQUEST_CONTACT:
                if(data == null){
                    return;
                }
                Uri uri = data.getData();
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if(cursor == null){
                    return;
                }
                // The first row of the picked contact supplies its _ID, which is then used to look
                // up that contact's phone rows.
                cursor.moveToFirst();
                String contactId  = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are filtered by CONTACT_ID equal to the picked contact's id. Only the
                // first row is read, so a contact with two numbers fills in just the first.
                Cursor phoneCusor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+contactId, null, null);
                // a contact without any phone number yields an empty cursor
                if(phoneCusor != null && phoneCusor.moveToFirst()){
                    String cursorPhone = phoneCusor.getString(phoneCusor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if(cursorPhone != null){
                        // A row whose number is null leaves the existing input unchanged.
                        inputPhone.setText(cursorPhone);
                    }
                }
                // Both cursors are closed on this path after the number has been read.
                Utils.close(phoneCusor);
                cursor.close();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The exit broadcast is sent before super.onBackPressed finishes this activity, so
        // listeners are told before the screen goes away.
        sendAppExitBroadcast(this);
        super.onBackPressed();
    }

    /**
     * Static so any context can send it. LocalBroadcastManager delivers the intent only to
     * receivers in this app's process, with AuthKeys.KEY_AUTHORIZATION set to the EXIT state's
     * code.
     */
    public static void sendAppExitBroadcast(Context context){
        final Intent intent = new Intent("com.taltevo.android.officeasy.localaction.authorization");
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION, AuthorizationState.EXIT.code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
