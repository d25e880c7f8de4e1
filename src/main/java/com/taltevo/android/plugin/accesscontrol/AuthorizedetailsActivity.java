/*
 * Shows one door authorization passed in through intent extras and lets the user revoke it. Both
 * static launchers pack the same ten extras; parseArguments reads them back with zero defaults,
 * and initView fills the labels and hides the cancel button when status is 0. Cancelling sends a
 * DeleteDoorAuthRequest tagged with id 1. Its success chains a ListAesUserKeyRequest tagged with
 * id 2, whose response rebuilds the cached door keys before the screen toasts, returns result -1
 * and finishes. The callbacks branch only on these request ids, so the ids must stay distinct and
 * match the literals in the switch statements.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.model.KeyItem;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.plugin.accesscontrol.rest.DeleteDoorAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkDeleteByIdCommand;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AuthorizedetailsActivity extends BaseFragmentActivity implements RestCallback {
    private final String TAG = AuthorizedetailsActivity.class.getSimpleName();
    private TextView showDoorName;
    private TextView showDoorAddress;
    private TextView showOrganization;
    private TextView showName;
    private TextView showPhone;
    private TextView showTime;
    private TextView showDescription;
    private Button cancelBtn;
    /**
     * Extra keys; the launchers and parseArguments repeat these as literal strings, so renaming
     * one place means changing all three.
     */
    private static final String ID = "id";
    private static final String STATUS = "status";
    private static final String DOOR_NAME = "door_name";
    private static final String ADDRESS = "address";
    private static final String ORGANIZATION = "organization";
    private static final String NAME = "name";
    private static final String PHONE = "phone";
    private static final String STARTTIME = "start_time";
    private static final String ENDTIME = "end_time";
    private static final String DESCRIPTION = "decription";
    /**
     * Request tags checked in onRestComplete and onRestError, which switch on the literals 1 and 2
     * rather than these fields.
     */
    private final int REQUEST_CANCEL_AUTHORIZE = 1;
    private final int REQUEST_AESUERKEY = 2;
    /**
     * Authorization id sent in the delete command when the user cancels.
     */
    private long id;
    /**
     * A value of 0 hides the cancel button; any other value shows it.
     */
    private int status;
    private String doorName;
    private String address;
    private String organization;
    private String name;
    private String phone;
    /**
     * Epoch milliseconds; if either time is 0 the time label is left as laid out.
     */
    private long starttime;
    private long endtime;
    private String description;

    /**
     * Starts the screen without expecting a result and plays the open animation; the cast means
     * context must be an Activity.
     */
    public static void actionActivity(Context context, long id, int status, String door_name, String address, String organization, String name, String phone, long starttime, long endtime, String description) {
        Intent intent = new Intent(context, AuthorizedetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("status", status);
        intent.putExtra("door_name", door_name);
        intent.putExtra("address", address);
        intent.putExtra("organization", organization);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("start_time", starttime);
        intent.putExtra("end_time", endtime);
        intent.putExtra("decription", description);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * The casts mean this only works when called from AuthorizerecordActivity, which receives
     * result -1 under requestCode after a successful revocation.
     */
    public static void request(Context context, int requestCode, long id, int status, String door_name, String address, String organization, String name, String phone, long starttime, long endtime, String description) {
        Intent intent = new Intent(context, AuthorizedetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("status", status);
        intent.putExtra("door_name", door_name);
        intent.putExtra("address", address);
        intent.putExtra("organization", organization);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("start_time", starttime);
        intent.putExtra("end_time", endtime);
        intent.putExtra("decription", description);
        ((AuthorizerecordActivity) context).startActivityForResult(intent, requestCode);
        ((AuthorizerecordActivity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_authorizedetails);
        // Arguments must be parsed first because initView reads every field they set.
        parseArguments();
        initView();
    }

    private void parseArguments() {
        this.id = getIntent().getLongExtra("id", 0L);
        this.status = getIntent().getIntExtra("status", 0);
        this.doorName = getIntent().getStringExtra("door_name");
        this.address = getIntent().getStringExtra("address");
        this.organization = getIntent().getStringExtra("organization");
        this.name = getIntent().getStringExtra("name");
        this.phone = getIntent().getStringExtra("phone");
        this.starttime = getIntent().getLongExtra("start_time", 0L);
        this.endtime = getIntent().getLongExtra("end_time", 0L);
        this.description = getIntent().getStringExtra("decription");
    }

    private void initView() {
        this.showDoorName = (TextView) findViewById(R.id.tv_doorname);
        this.showDoorAddress = (TextView) findViewById(R.id.tv_doorlocation);
        this.showOrganization = (TextView) findViewById(R.id.tv_organization);
        this.showName = (TextView) findViewById(R.id.tv_name);
        this.showPhone = (TextView) findViewById(R.id.tv_phone);
        this.showTime = (TextView) findViewById(R.id.tv_time);
        this.showDescription = (TextView) findViewById(R.id.tv_description);
        this.cancelBtn = (Button) findViewById(R.id.btn_cancel);
        // Null strings show a blank or placeholder text so no label ever shows "null".
        this.showDoorName.setText("授权门禁：" + (this.doorName == null ? " " : this.doorName));
        this.showDoorAddress.setText("该门禁位于" + (this.address == null ? " " : this.address));
        this.showOrganization.setText(this.organization == null ? "无" : this.organization);
        this.showName.setText(this.name == null ? " " : this.name);
        this.showPhone.setText(this.phone == null ? "无" : this.phone);
        this.showDescription.setText(this.description == null ? " " : this.description);
        if (this.status == 0) {
            // 4 is INVISIBLE, which keeps the button's space in the layout; 0 is VISIBLE.
            this.cancelBtn.setVisibility(View.INVISIBLE);
        } else {
            this.cancelBtn.setVisibility(View.VISIBLE);
        }
        if (0 != this.starttime && 0 != this.endtime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.starttime);
            // Calendar fields 1, 2, 5, 11 and 12 are year, zero-based month, day of month, hour of
            // day and minute, so month 0 prints as 1. There is no zero padding, so minute 7 prints
            // as "7".
            String startaliveTime = calendar.get(1) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(5) + " " + calendar.get(11) + ":" + calendar.get(12);
            calendar.setTimeInMillis(this.endtime);
            String endaliveTime = calendar.get(1) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(5) + " " + calendar.get(11) + ":" + calendar.get(12);
            this.showTime.setText(startaliveTime + "  到  " + endaliveTime);
        }
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AuthorizedetailsActivity.this.cancelAuthorize(AuthorizedetailsActivity.this.id);
            }
        });
    }

    /**
     * The progress shown here is hidden in the callbacks.
     */
    private void cancelAuthorize(long id) {
        AclinkDeleteByIdCommand command = new AclinkDeleteByIdCommand();
        command.setId(id);
        DeleteDoorAuthRequest request = new DeleteDoorAuthRequest(this, command);
        showProgress("正在操作");
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Fetches the user's current keys after a revocation so the local key cache can be rebuilt.
     */
    private void getAesUserKey() {
        ListAesUserKeyRequest request = new ListAesUserKeyRequest(this);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override // com.taltevo.android.volley.vendor.RestCallback
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The request id picks the stage: 1 is the delete and 2 is the key refresh.
        switch (request.getId()) {
            case 1:
                // A missing delete response returns false without starting the refresh.
                if (request == null || response == null) {
                    return false;
                }
                getAesUserKey();
                return true;
            case 2:
                // An empty refresh response returns early, skipping the success toast and finish.
                if (response == null) {
                    return true;
                }
                ListAesUserKeyByUserResponse listAesUserKeyByUserResponse = ((ListAesUserKeyRestResponse) response).getResponse();
                if (listAesUserKeyByUserResponse != null) {
                    List<AesUserKeyDTO> aesUserkeys = listAesUserKeyByUserResponse.getAesUserKeys();
                    if (aesUserkeys != null) {
                        UserKey key = new UserKey();
                        ArrayList<KeyItem> keyItems = new ArrayList<>();
                        // Entries lacking a hardware id or secret are skipped; a null key type
                        // becomes 0 and a null expiry becomes 0.
                        for (int i = 0; i < aesUserkeys.size(); i++) {
                            String serverMac = aesUserkeys.get(i).getHardwareId();
                            String secret = aesUserkeys.get(i).getSecret();
                            Byte keyType = aesUserkeys.get(i).getKeyType() == null ? (byte) 0 : aesUserkeys.get(i).getKeyType();
                            long endTimeMs = aesUserkeys.get(i).getExpireTimeMs() == null ? 0L : aesUserkeys.get(i).getExpireTimeMs();
                            if (serverMac != null && secret != null) {
                                KeyItem keyItem = new KeyItem();
                                keyItem.setMacAddress(serverMac);
                                keyItem.setKey(secret);
                                keyItem.setKeyType(keyType.byteValue());
                                keyItem.setStartTimeMills(keyType.byteValue());
                                keyItem.setEndTimeMills(endTimeMs);
                                keyItems.add(keyItem);
                            }
                        }
                        key.setKeyItems(keyItems);
                        // The user id comes from the first entry, or 0 when the list is empty.
                        key.setUserId(aesUserkeys.size() > 0 ? aesUserkeys.get(0).getUserId().longValue() : 0L);
                        CacheDoorKey.cacheDoorkey(this, key);
                    }
                }
                // Reached only when the refresh response is non-null, even if its inner payload is
                // null; then it runs the shared success tail below.
                break;
            default:
                return true;
        }
        ToastManager.showToastShort(this, "取消授权成功");
        hideProgress();
        // RESULT_OK tells the launching record screen that the authorization was revoked.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override // com.taltevo.android.volley.vendor.RestCallback
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A delete failure shows a failure toast. A refresh failure only hides progress, so the
        // screen stays open although the delete already succeeded.
        switch (request.getId()) {
            case 1:
                ToastManager.showToastShort(this, "取消授权失败");
                hideProgress();
                return false;
            case 2:
                hideProgress();
                return false;
            default:
                return false;
        }
    }

    @Override // com.taltevo.android.volley.vendor.RestCallback
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
    }
}
