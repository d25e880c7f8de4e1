/*
 * Lets a user grant someone access to a door, either as a timed app authorization or as an SMS
 * visitor authorization, depending on the authorize type extra. actionActivity starts the screen
 * with a door id, a door name and a type. onCreate reads those extras before building the views,
 * because initView needs doorName and authorizeType. The confirm button checks the form and calls
 * createAuth or createSmsAuth, which build a command, show progress and send a REST request. That
 * request's callbacks open AuthorizeresultActivity with success or failure, and a RESULT_OK from
 * that screen closes this one.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.accesscontrol.rest.CreateDoorAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.CreateDoorVistorRequest;
import com.taltevo.android.sdk.widget.DateTimePickerDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.CreateDoorAuthCommand;
import com.taltevo.rest.aclink.CreateDoorVisitorCommand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AuthorizeActivity extends BaseFragmentActivity {
    private final String TAG = AuthorizeActivity.class.getSimpleName();
    /**
     * Request code passed to AuthorizeresultActivity; onActivityResult matches on it to decide
     * whether to close this screen.
     */
    private final int INTENT_REQUEST = 1;

    public static final int AUTHORIZE_TYPE_APP = 0;
    /**
     * Selects the SMS visitor flow, which has no time range and requires a name; any other value,
     * including the default AUTHORIZE_TYPE_APP, takes the timed flow.
     */
    public static final int AUTHORIZE_TYPE_SMS = 1;

    public static final String DOOR_ID = "door_id";
    public static final String DOOR_NAME = "door_name";
    public static final String AUTHORIZE_TYPE = "authorize_type";

    private TextView showKeyName;// This Key Name Text
    private TextView showStartTime;//Start Time Text;
    private TextView showEndTime;//End Time Text
    private EditText inputOrganization;// input Organization
    private EditText inputName; //input Name
    private EditText inputPhone; //phone input
    private EditText inputDescription; //input description

    private LinearLayout starttimeLinear;//start time linear
    private LinearLayout endtimeLinear;//endtime linear

    private View starttimeLine;//start time line
    private View endtimeLine;//endtime line
    private Button confirmBtn;//Confirm Btn

    private DateTimePickerDialog startTimePickerDialog;
    private DateTimePickerDialog endTimePickerDialog;

    private long doorId;//door id
    private String doorName;//door name
    private int authorizeType; //authorize type.
    /**
     * Used only to parse the start and end label text back into a Date on confirm; the label text
     * itself is built by hand from Calendar fields, not with this formatter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static void actionActivity(Context context, int authorizeType, long doorId, String doorName) {
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra(AUTHORIZE_TYPE, authorizeType);
        intent.putExtra(DOOR_ID, doorId);
        intent.putExtra(DOOR_NAME, doorName);
        // The context must be an Activity because of the cast on the next line, which applies the
        // open animation after starting the screen.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_authorize);
        // Must run before initView, which reads doorName and authorizeType to fill the title and
        // show or hide the time rows.
        parseArguments();
        initView();
    }

    private void initView() {
        showKeyName = (TextView)findViewById(R.id.tv_keyname);
        starttimeLinear = (LinearLayout)findViewById(R.id.starttimeLinear);
        showStartTime = (TextView)findViewById(R.id.showStartTime);
        endtimeLinear = (LinearLayout)findViewById(R.id.endtimeLinear);
        showEndTime = (TextView)findViewById(R.id.showEndTime);
        confirmBtn = (Button)findViewById(R.id.btn_confirm);
        inputOrganization = (EditText)findViewById(R.id.et_organization);
        inputName = (EditText)findViewById(R.id.et_name);
        inputPhone = (EditText)findViewById(R.id.et_phone);
        inputDescription = (EditText)findViewById(R.id.et_description);

        starttimeLine = findViewById(R.id.starttimeLine);
        endtimeLine = findViewById(R.id.endtimeLine);
        /**get Current time*/
        Calendar cal = Calendar.getInstance();
        // MONTH is zero-based, hence the +1; fields are not zero-padded, so 9:05 on 3 March 2024
        // shows as 2024-3-3  9:5.
        showStartTime.setText(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
                + cal.get(Calendar.DAY_OF_MONTH) + "  " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
        // End time starts equal to start time, so a timed authorization fails the end-after-start
        // check until a later end time is picked.
        showEndTime.setText(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
                + cal.get(Calendar.DAY_OF_MONTH) + "  " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
        if (doorName != null) {
            showKeyName.setText("门禁：" + doorName);//door name
        }
        //app authorize（start time & end time can choose）
        if(authorizeType == AUTHORIZE_TYPE_SMS){
            // SMS visitors get no time range, so both picker rows and their divider lines are
            // hidden; any other type shows them.
            starttimeLinear.setVisibility(View.GONE);
            starttimeLine.setVisibility(View.GONE);
            endtimeLinear.setVisibility(View.GONE);
            endtimeLine.setVisibility(View.GONE);
        }else{
            starttimeLinear.setVisibility(View.VISIBLE);
            starttimeLine.setVisibility(View.VISIBLE);
            endtimeLinear.setVisibility(View.VISIBLE);
            endtimeLine.setVisibility(View.VISIBLE);
        }

        // Confirm branches on authorizeType: the timed flow parses both labels into milliseconds
        // and checks phone and time order, while the SMS flow checks name and phone.
        confirmBtn.setOnClickListener(new View.OnClickListener() {// Btn Confirm
            @Override
            public void onClick(View v) {
                try {
                    String organization = inputOrganization.getText().toString().trim();
                    String name = inputName.getText().toString().trim();
                    String phone = inputPhone.getText().toString().trim();
                    String description = inputDescription.getText().toString().trim();
                    // The chosen times live only in the label text, so they are read back from the
                    // labels here rather than from the dialogs.
                    String startTimeStr = showStartTime.getText().toString();
                    String endTimeStr = showEndTime.getText().toString();

                    if(authorizeType != AUTHORIZE_TYPE_SMS) {
                        /**get start time*/
                        long startTime = 0;
                        long endTime = 0;
                        Calendar cal = Calendar.getInstance();
                        // A ParseException here jumps to the catch below, so no request is sent.
                        Date date = dateFormat.parse(startTimeStr);
                        cal.setTime(date);
                        startTime = cal.getTimeInMillis();//start time
						/**get end time*/
                        date = dateFormat.parse(endTimeStr);
                        cal.setTime(date);
                        endTime = cal.getTimeInMillis();//end time
						/** check*/
                        if (Utils.isNullString(phone)) {
                            Toast.makeText(AuthorizeActivity.this,"请输入电话号码",Toast.LENGTH_SHORT).show();
                            return;
                        }else if(endTime-startTime<=0){
                            Toast.makeText(AuthorizeActivity.this,"结束时间须大于开始时间",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createAuth(phone, doorId, startTime, endTime, organization, description);
                    }else{
                        // Name is checked before phone, so when both are empty only the missing
                        // name is reported.
                        if(Utils.isNullString(name)) {
                            Toast.makeText(AuthorizeActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Utils.isNullString(phone)) {
                            Toast.makeText(AuthorizeActivity.this,"请输入电话号码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createSmsAuth(phone, doorId, name, organization, description);
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed time parse, is only logged; the user sees no
                    // message and no request goes out.
                    ELog.i(TAG, "confirmBtn...click..." + e.toString());
                }
            }
        });
        starttimeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });
        endtimeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });
    }

	/**
	 * get door id ,door name ,authorize type.
	 */
    private void parseArguments() {
        // Missing extras default to door id 0, which createAuth and createSmsAuth refuse, and to
        // the timed app type.
        doorId = getIntent().getLongExtra(DOOR_ID, 0);
        doorName = getIntent().getStringExtra(DOOR_NAME);
        authorizeType = getIntent().getIntExtra(AUTHORIZE_TYPE, AUTHORIZE_TYPE_APP);
    }

	/**
     * show start time picker dialog
     */
    private void showStartTimePicker(){
        // The dialog is built on the first tap and the same instance is reused afterwards, so the
        // Calendar passed in only reflects the time of that first tap.
        if(startTimePickerDialog!=null){
            startTimePickerDialog.show();
            return;
        }
        final Calendar cal = Calendar.getInstance();
        startTimePickerDialog = new DateTimePickerDialog(this, new DateTimePickerDialog.OnConfirmClickedListener() {
            @Override
            public void onCancelClicked() {
                // don't show anything

            }

            @Override
            public void onConfirmClicked() {
                // A null calendar leaves the label unchanged.
                Calendar date = startTimePickerDialog.getCalendar();
                if (date == null) {
                    return;
                }
                // Built in the same unpadded shape as initView's default text, so the confirm
                // handler parses both kinds of label text alike.
                String dateStr = (date.get(Calendar.YEAR)) +
                        "-" + (date.get(Calendar.MONTH) + 1) + 
                        "-" + date.get(Calendar.DAY_OF_MONTH) + "  "
                        + date.get(Calendar.HOUR_OF_DAY) + ":"
                        + date.get(Calendar.MINUTE);
              showStartTime.setText(dateStr);
            }
        }, "时间选择", cal);
        startTimePickerDialog.show();
    }

    /**
     * show end time picker dialog
     */
    private void showEndTimePicker(){
        // Same lazy, reused dialog as the start picker, but it writes to the end label.
        if(endTimePickerDialog!=null){
            endTimePickerDialog.show();
            return;
        }

        Calendar cal = Calendar.getInstance();

        endTimePickerDialog = new DateTimePickerDialog(this, new DateTimePickerDialog.OnConfirmClickedListener() {
            @Override
            public void onCancelClicked() {
                // don't show anything

            }

            @Override
            public void onConfirmClicked() {
                Calendar date = endTimePickerDialog.getCalendar();
                if (date == null) {
                    return;
                }
                String dateStr = (date.get(Calendar.YEAR)) +
                        "-" + (date.get(Calendar.MONTH) + 1) +
                        "-" + date.get(Calendar.DAY_OF_MONTH) + "  "
                        + date.get(Calendar.HOUR_OF_DAY) + ":"
                        + date.get(Calendar.MINUTE);
                showEndTime.setText(dateStr);
            }
        }, "时间选择", cal);
        endTimePickerDialog.show();
    }

    /**
     * create door auth , net requests
     * @param phone
     * @param doorId
     * @param startTime
     * @param endTime
     * @param organization
     * @param description
     */
    private void createAuth(String phone, long doorId, long startTime, long endTime, String organization, String description) {
        // Each guard only logs and returns, with no progress dialog and no request; a start or end
        // of 0 is refused in the same way as a door id of 0.
        if (phone == null) {
            ELog.i(TAG, "createAuth...参数有null");
        } else if (0 == doorId) {
            ELog.i(TAG, "createAuth...参数有null");
        } else if (0 == startTime) {
            ELog.i(TAG, "createAuth...参数有null");
        } else if (0 == endTime) {
            ELog.i(TAG, "createAuth...参数有null");
        } else {
            showProgress("正在授权...");
            CreateDoorAuthCommand cmd = new CreateDoorAuthCommand();
            cmd.setPhone(phone);
            cmd.setDoorId(doorId);
            cmd.setAuthType((byte) 1);
            cmd.setNamespaceId(999985L);
            cmd.setValidFromMs(startTime);
            cmd.setValidEndMs(endTime);
            // A null organization or description is sent as a single space; non-null values,
            // including empty ones, are sent unchanged.
            if (organization == null) {
                organization = " ";
            }
            cmd.setOrganization(organization);
            if (description == null) {
                description = " ";
            }
            cmd.setDescription(description);

            CreateDoorAuthRequest request = new CreateDoorAuthRequest(this, cmd);
            request.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                    // Progress is hidden before the null checks so the spinner always clears; a
                    // null request or response returns false without opening the result screen.
                    hideProgress();
                    if (request == null) return false;
                    if (response == null) {
                        return false;
                    }

                    /*
                     * go to AuthorizeresultActivity(authorize success)
                     */
                    AuthorizeresultActivity.actionActivityForResult(AuthorizeActivity.this, INTENT_REQUEST, AuthorizeresultActivity.TYPE_SUCCESS, AuthorizeresultActivity.AUTHORIZE_TYPE_APP);
                    return true;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                    // A failure also opens the result screen, marked TYPE_FAILED; the error code
                    // and message are not passed on.
                    hideProgress();
                    /*
                     * go to AuthorizeresultActivity(authorize failed)
                     */
                    AuthorizeresultActivity.actionActivityForResult(AuthorizeActivity.this, INTENT_REQUEST, AuthorizeresultActivity.TYPE_FAILED, AuthorizeresultActivity.AUTHORIZE_TYPE_APP);
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

                }
            });
            // The built request is handed to executeRequest, and its outcome comes back only
            // through the callback set above.
            executeRequest(request.call());
        }
    }

    /**
     * Same flow as createAuth but with the visitor command: no time range, the user name sent as
     * given, and the result screen told AUTHORIZE_TYPE_SMS.
     */
    private void createSmsAuth(String phone, long doorId,String userName, String organization, String description) {
        if (phone == null) {
            ELog.i(TAG, "createAuth...参数有null");
        } else if (0 == doorId) {
            ELog.i(TAG, "createAuth...参数有null");
        } else {
            showProgress("正在授权...");
            CreateDoorVisitorCommand cmd = new CreateDoorVisitorCommand();
            cmd.setPhone(phone);
            cmd.setDoorId(doorId);
            cmd.setNamespaceId(999985);
            cmd.setUserName(userName);
            if (organization == null) {
                organization = " ";
            }
            cmd.setOrganization(organization);
            if (description == null) {
                description = " ";
            }
            cmd.setDescription(description);
            CreateDoorVistorRequest request = new CreateDoorVistorRequest(this, cmd);
            request.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                    // Hides progress first, as in createAuth; null arguments return false without
                    // navigating.
                    hideProgress();
                    if (request == null) return false;
                    if (response == null) {
                        return false;
                    }
                    /*
                     * go to AuthorizeresultActivity(authorize success)
                     */
                    AuthorizeresultActivity.actionActivityForResult(AuthorizeActivity.this, INTENT_REQUEST, AuthorizeresultActivity.TYPE_SUCCESS, AuthorizeresultActivity.AUTHORIZE_TYPE_SMS);
                    return true;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                    // A failed SMS request still opens the result screen, marked TYPE_FAILED, so
                    // the user sees an outcome either way.
                    hideProgress();
                    /*
                     * go to AuthorizeresultActivity(authorize failed)
                     */
                    AuthorizeresultActivity.actionActivityForResult(AuthorizeActivity.this, INTENT_REQUEST, AuthorizeresultActivity.TYPE_FAILED, AuthorizeresultActivity.AUTHORIZE_TYPE_SMS);
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

                }
            });
            executeRequest(request.call());
        }
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for INTENT_REQUEST closes this screen; any other result leaves the form
        // open with its entries, so the user can try again.
        switch (requestCode) {
            case INTENT_REQUEST:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        this.finish();
                        break;
                }
                break;
        }
    }
}
