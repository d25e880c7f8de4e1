/*
 * Lets the user type or pick a phone number and join a video conference with it. The join button
 * cleans up the input and either joins right away or first asks the server which namespaces hold
 * that identifier. Each response returns through onRestComplete, where the request id set before
 * the call says which kind it is. A join response that carries a conference id is handed to the
 * VideoMeeting singleton, with this activity registered as its state listener; onDestroy clears
 * that registration. The progress indicator follows request state changes and the video state
 * callbacks.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.rest.GetConferenceNamespacesRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.JoinVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.cmd.GetConferenceNamespacesCmd;
import com.taltevo.android.plugin.videoconfImpl.widget.NameSpaceChoosenDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.GetConferenceNamespaceIdListRestResponse;
import com.taltevo.rest.videoconf.GetNamespaceListResponse;
import com.taltevo.rest.videoconf.JoinVideoConfCommand;
import com.taltevo.rest.videoconf.JoinVideoConfResponse;
import com.taltevo.rest.videoconf.JoinVideoConfRestResponse;

import java.util.List;

public class VmJoinmeetingActivity extends BaseFragmentActivity implements VideoStateListener, View.OnClickListener, RestCallback{

    private final static String TAG = VmJoinmeetingActivity.class.getName();

    /**
     * Request code for the contact picker, checked in onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1;

    /**
     * Ids stamped on outgoing requests so onRestComplete can tell a namespace lookup from a join;
     * they are a separate number space from REQUEST_CONTACT even though values overlap.
     */
    private static final int REST_ID_GET_NAMESPACE = 1;
    private static final int REST_ID_JOIN = 2;

    /**
     * Starts this screen with a plain intent and no extras, since the activity reads none.
     */
    public static void actionActivity(Context context){
        Intent intent = new Intent(context, VmJoinmeetingActivity.class);
        context.startActivity(intent);
    }

    private EditText inputPhone;
    private Button btnSelectContact;
    private Button btnJoinMeeting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_joinmeeting);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the VideoMeeting singleton so it stops calling back into this activity
        // once it is destroyed, after a join may have registered it.
        VideoMeeting.getInstance().setVideoStateListener(null);
        super.onDestroy();
    }

    private void initView(){
        inputPhone = (EditText) findViewById(R.id.input_phone);
        btnSelectContact = (Button) findViewById(R.id.btn_select_contact);
        btnJoinMeeting = (Button) findViewById(R.id.btn_join_meeting);
    }

    private void initListener(){
        btnSelectContact.setOnClickListener(this);
        btnJoinMeeting.setOnClickListener(this);
    }

    /**
     * The text is trimmed and every space is removed, so " 12 34 " becomes "1234"; input that is
     * empty after this only shows the prompt toast.
     */
    private void getNamespace(){
        if(inputPhone.getText() == null){
            //提示输入电话号码
            ToastManager.toast(this, R.string.meeting_input_phone_id);
        }else if(TextUtils.isEmpty(inputPhone.getText().toString().trim().replace(" ", ""))){
            //提示输入电话号码
            ToastManager.toast(this, R.string.meeting_input_phone_id);
        }else{
            String identifier = inputPhone.getText().toString().trim().replace(" ", "");
            // An identifier of exactly 10 characters skips the namespace lookup and joins under
            // namespace 999985 with no enterprise id; for example "012 345 6789" becomes
            // "0123456789", which is length 10. Any other length goes through the namespace
            // request.
            if(identifier.length() == 10){
                join(999985, identifier, null);
            }else {
                GetConferenceNamespacesCmd cmd = new GetConferenceNamespacesCmd();
                cmd.setUserIdentifier(identifier);
                GetConferenceNamespacesRequest request = new GetConferenceNamespacesRequest(VmJoinmeetingActivity.this, cmd);
                request.setId(REST_ID_GET_NAMESPACE);
                request.setRestCallback(this);
                executeRequest(request.call());
            }
        }
    }

    /**
     * Sends the identifier as the conference id; the reply comes back in onRestComplete under
     * REST_ID_JOIN.
     */
    private void join(int namespaceId, String userIdentifier, Long enterpriseId){
        JoinVideoConfCommand cmd = new JoinVideoConfCommand();
        cmd.setNamespaceId(namespaceId);
        cmd.setConfId(userIdentifier);
        cmd.setEnterpriseId(enterpriseId);
        JoinVideoConfRequest request = new JoinVideoConfRequest(VmJoinmeetingActivity.this, cmd);
        request.setId(REST_ID_JOIN);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_select_contact:
                // Opens the system contact picker; the chosen contact's URI comes back through
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.btn_join_meeting:
                getNamespace();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; parseContact returns early on a null intent, so a pick
        // that returns no data leaves the field unchanged.
        if(requestCode == REQUEST_CONTACT){
            parseContact(data);
        }
    }

    private void parseContact(Intent data){
        if(data == null){
            return ;
        }
        //得到data中返回的数据，这里是URI
        Uri contactData = data.getData();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try{
            // The picked URI is resolved to the contact row to read its _ID, and a second query
            // then reads the phone table filtered by that CONTACT_ID. Only the first phone row is
            // used, so for a contact with several numbers the field gets whichever one the
            // provider returns first.
            cursor = resolver.query(contactData, null, null, null, null);
            if (cursor == null) {
                return;
            }
            //移到第一行数据
            cursor.moveToFirst();
            //获取id
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //得到电话
            Cursor queryCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (queryCursor != null && queryCursor.moveToFirst()) {
                String phoneNumber = queryCursor.getString(queryCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

                if (phoneNumber != null) {
                    //电话号码赋予EditView
                    inputPhone.setText(phoneNumber);
                }
            }
            // The phone cursor is closed here, while the contact cursor is closed in finally, so
            // it is also released when the first query path returns early.
            Utils.close(queryCursor);
        }finally{
            Utils.close(cursor);
        }

    }

    @Override
    public void onInitial() {

    }

    @Override
    public void onInitialDone() {
        // The VideoMeeting callbacks only clear the progress indicator; onError also shows the
        // given key as a toast.
        hideProgress();
    }

    @Override
    public void onCancel() {
        hideProgress();
    }

    @Override
    public void onError(int type, String key) {
        hideProgress();
        ToastManager.toast(this, key);
    }

    @Override
    public void onStatusSync(int i, int i1, String s, int i2) {

    }

    @Override
    public boolean onRestComplete(final RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case REST_ID_GET_NAMESPACE:
                //返回的数据
                List<GetNamespaceListResponse> namespaceList = ((GetConferenceNamespaceIdListRestResponse) response).getResponse();
                // With no namespaces, a toast says the number has no meeting. With one, the app
                // joins it directly with its namespace and enterprise id. With several, a chooser
                // opens and the selection triggers join. The identifier is read back from the
                // request's command rather than the field, so edits made after the lookup do not
                // change it.
                if(namespaceList == null || namespaceList.size() == 0){
                    ToastManager.showToastShort(this, "该会议号没有召开会议");
                }else if(namespaceList.size() == 1){
                    join(namespaceList.get(0).getNamespaceId().intValue(), ((GetConferenceNamespacesCmd)request.getCommand()).getUserIdentifier()
                            , namespaceList.get(0).getEnterpriseId());
                }else {
                    NameSpaceChoosenDialog dialog = new NameSpaceChoosenDialog(
                            VmJoinmeetingActivity.this, "请选择会场", namespaceList,
                            new NameSpaceChoosenDialog.NamespaceChangeCallback() {
                                @Override
                                public void onNamespaceChange(int namespaceId, long enterpriseId) {
                                    join(namespaceId, ((GetConferenceNamespacesCmd)request.getCommand()).getUserIdentifier(), enterpriseId);
                                }

                                // Cancelling the chooser does nothing and leaves the screen as it
                                // is.
                                @Override
                                public void onCancel() {

                                }
                            });
                    dialog.show();
                }
                break;
            case REST_ID_JOIN:
                JoinVideoConfResponse response1 = ((JoinVideoConfRestResponse) response).getResponse();
                // A join reply with no body ends handling without any message.
                if(response1 == null){
                    return  true;
                }
                String confId = response1.getCondId();
                // The listener is registered before joining so that state callbacks from the
                // meeting reach this activity; a reply without a conference id shows a toast that
                // the meeting number does not exist.
                if(confId != null){
                    VideoMeeting.getInstance().setVideoStateListener(this);
                    VideoMeeting.getInstance().join(VmJoinmeetingActivity.this, confId, " ");
                }else {
                    ToastManager.showToastShort(this, "会议号不存在");
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // A failed request only hides the progress indicator here; no message is shown.
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress, and QUIT and DONE both hide it, so the indicator clears whether
        // a request finishes or is abandoned; other states are ignored.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }
}
