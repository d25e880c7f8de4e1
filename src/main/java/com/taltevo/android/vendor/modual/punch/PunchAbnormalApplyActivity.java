/*
 * Lets the user file an exception approval for one day's attendance punches. It shows the day's
 * date and its punch and approval status, taken from a JSON day log in the launching intent, then
 * collects a reason and optional attachments. Submitting first uploads each attachment. Upload
 * callbacks count down a shared counter and collect descriptors, and when it reaches zero the
 * approval request is sent with them; with no attachments it is sent at once. A successful
 * response returns RESULT_OK and finishes, and picker launches requested by the attachment editor
 * are routed back to it once through onActivityResult.
 */
package com.taltevo.android.vendor.modual.punch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.rest.approval.CreateApprovalRequestBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.utils.WidgetUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.ToastManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ApprovalExceptionContent;
import com.taltevo.rest.approval.ApprovalType;
import com.taltevo.rest.approval.CreateApprovalRequestBySceneCommand;
import com.taltevo.rest.approval.ExceptionRequestType;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.news.AttachmentDescriptor;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.techpark.punch.PunchTimesPerDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Serves as callback for four flows: the approval REST request, each attachment upload, picker
 * launches asked for by the attachment editor, and runtime permission results.
 */
public class PunchAbnormalApplyActivity extends BaseFragmentActivity implements RestCallback, OnRequest, UploadRestCallback, PermissionUtils.PermissionListener {

    /**
     * Extra keys shared by actionActivityForResult and parseArgument. The date travels under the
     * literal key "date" on both sides, so renaming it on one side alone leaves mDate null.
     */
    private static final String KEY_PUNCH_DAY_LOGS_JSON = "punch_day_logs_json";//打卡日志json
    private static final String KEY_EXCEPTION_REQUEST_TYPE = "exception_request_type";//异常申请类型

    /**
     * Used only in showPunchLog. SimpleDateFormat is not thread-safe, so this shared static
     * instance is only used from the UI thread here.
     */
    private static final SimpleDateFormat YYYYMMDD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * showPunchLog formats mDate with no null check, while createForgotRequestByScene sends a null
     * punch date when it is missing.
     */
    private Date mDate;
    /**
     * Holds an ExceptionRequestType code and defaults to ALL_DAY when the extra is absent. It
     * picks which half-day rows are shown, which status is reported and how punch times are
     * formatted.
     */
    private byte mExceptionRequestType;
    /**
     * Stays null when the JSON extra is empty. The status section then stays uninflated, and the
     * request carries no punch detail and an empty status name.
     */
    private PunchLogsDay mPunchLogsDay;


    /**
     * 一天考4次
     */
    private ViewStub forthPerDayViewStub;

    /**
     * 一天考2次
     */
    private ViewStub twicePerDayViewStub;


    private String mReason;
    private EditText mEditText;
    private TextView mTvInputLimit;
    private EditAttachments mEditAttachments;

    /**
     * Set by onRequest and consumed once in onActivityResult, then cleared so a later result is
     * not delivered to the same listener.
     */
    private OnRequestListener onRequestListener;

    /**
     * Number of uploads still outstanding. It is set to the batch size, decremented once per
     * accepted completion, and reset to zero on any failure; reaching zero triggers submission.
     */
    private volatile int attacmentCount = 0;
    /**
     * Maps each upload's random request id to its source attachment, so a completion can recover
     * the content type and ignore ids that are not from the current batch.
     */
    private HashMap<Integer, AttachmentDTO> attachMap = new HashMap<>();
    /**
     * Descriptors of finished uploads, sent as the command's attachment list. It is cleared at the
     * start of each batch and on failure, and stays empty when nothing is attached.
     */
    private List<AttachmentDescriptor> attachments = new ArrayList<>();



    /**
     * Callers must pass a non-null date, because showPunchLog formats it unconditionally. The
     * result comes back as RESULT_OK only after a successful submission.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, Date date, byte exceptionRequestType, String punchLogsDayJson) {
        Intent intent = new Intent();
        intent.setClass(activity, PunchAbnormalApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PUNCH_DAY_LOGS_JSON, punchLogsDayJson);
        bundle.putSerializable("date", date);
        bundle.putByte(KEY_EXCEPTION_REQUEST_TYPE, exceptionRequestType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: arguments are parsed before showPunchLog reads them, and views are
        // found before listeners are attached and statuses are filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_abnormal_apply);

        parseArgument();

        initViews();

        initListeners();

        showPunchLog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the submit item, which onOptionsItemSelected routes to onSubmit.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for submit so the event stops here; any other item is left to the base class.
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_action_submit: {
                onSubmit();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while no listener is pending are dropped.
        if(null != this.onRequestListener) {
            this.onRequestListener.onActivityResult(requestCode, resultCode, data);
            this.onRequestListener = null;
        }
    }

    private void parseArgument() {
        mDate = (Date) getIntent().getSerializableExtra("date");
        mExceptionRequestType = getIntent().getByteExtra(KEY_EXCEPTION_REQUEST_TYPE, ExceptionRequestType.ALL_DAY.getCode());
        String punchDayLogsJson = getIntent().getStringExtra(KEY_PUNCH_DAY_LOGS_JSON);

        // A null or empty extra leaves mPunchLogsDay null rather than parsing, so showPunchLog and
        // the request builder take their no-log paths.
        if (Utils.isNullString(punchDayLogsJson)) {
            return;
        } else {
            mPunchLogsDay = GsonHelper.fromJson(punchDayLogsJson, PunchLogsDay.class);
        }
    }

    private TextView tvDayOfWeek;
    private TextView tvWeek;
    private TextView tvDate;

    private void initViews() {
        tvDayOfWeek = (TextView) findViewById(R.id.tv_day_of_week);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvDate = (TextView) findViewById(R.id.tv_date);

        forthPerDayViewStub = (ViewStub) findViewById(R.id.vs_forth_per_day);
        twicePerDayViewStub = (ViewStub) findViewById(R.id.vs_twice_per_day);

        mEditText = (EditText)findViewById(R.id.et_edit_text);
        mTvInputLimit = (TextView)findViewById(R.id.tv_input_limit);

        mLayoutAttachments = (FrameLayout)findViewById(R.id.layout_attachment);
        // Builds the attachment editor with audio disabled and this activity as its launch
        // handler, so picker requests come through onRequest. Its view gets 6 dp of padding inside
        // layout_attachment.
        mEditAttachments = new EditAttachments("", false);
        mEditAttachments.setAudioEnable(false);
        mEditAttachments.setOnEditViewRequest(this);

        View v = mEditAttachments.getView(LayoutInflater.from(this), mLayoutAttachments);
        int padding = WidgetUtils.dp2px(this, 6);
        v.setPadding(padding, padding, padding, padding);
        mLayoutAttachments.addView(v);
    }

    private void initListeners() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Updates the counter after each edit, formatting the current length against the
                // fixed "50". A 12-character reason passes 12 and "50" to the format string.
                mTvInputLimit.setText(getString(R.string.formater_text_limit, s.toString().length(), "50"));
            }
        });
    }

    private void showPunchLog() {
        // "%ta" with an English locale gives the abbreviated weekday, upper-cased here, while
        // tvWeek gets the full weekday from getWeek in the Chinese locale.
        tvDayOfWeek.setText(String.format(Locale.ENGLISH, "%ta", mDate).toUpperCase());
        tvDate.setText(YYYYMMDD_FORMAT.format(mDate));
        tvWeek.setText(getWeek(mDate));

        // Without a day log only the date header is filled, and neither stub is inflated.
        if (mPunchLogsDay == null) {
            return;
        }

        // The log's punches-per-day value picks the layout. FORTH inflates a stub with separate
        // morning and afternoon rows, TWICE inflates one combined row, and any other value
        // inflates nothing.
        if (mPunchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode()) {
            forthPerDayViewStub.inflate();

            // These ids exist only after the stub has been inflated. A stub can be inflated only
            // once, and this method runs only from onCreate.
            TextView tvMorningPunchStatus = (TextView) findViewById(R.id.tv_morning_punch_status);
            TextView tvMorningApprovalStatus = (TextView) findViewById(R.id.tv_morning_approval_status);

            TextView tvAfternoonPunchStatus = (TextView) findViewById(R.id.tv_afternoon_punch_status);
            TextView tvAfternoonApprovalStatus = (TextView) findViewById(R.id.tv_afternoon_approval_status);

            View layoutMorningApprovalStatus = findViewById(R.id.layout_morning_approval_status);
            View layoutAfternoonApprovalStatus = findViewById(R.id.layout_afternoon_approval_status);

            // An unknown code falls back to ALL_DAY, so both half-day rows are shown.
            ExceptionRequestType exceptionRequestType = ExceptionRequestType.fromCode(mExceptionRequestType);
            if (exceptionRequestType == null) {
                exceptionRequestType = ExceptionRequestType.ALL_DAY;
            }

            switch (exceptionRequestType) {
                case MORNING:
                    showPunchAndApprovalStatus(layoutMorningApprovalStatus, tvMorningPunchStatus, tvMorningApprovalStatus,
                            mPunchLogsDay.getMorningPunchStatusNew(), mPunchLogsDay.getMorningApprovalStatusNew());
                    // A morning request hides the afternoon container; the AFTERNOON case below
                    // hides the morning one instead.
                    findViewById(R.id.pm_punch_info_container).setVisibility(View.GONE);
                    break;
                case AFTERNOON:
                    showPunchAndApprovalStatus(layoutAfternoonApprovalStatus, tvAfternoonPunchStatus, tvAfternoonApprovalStatus,
                            mPunchLogsDay.getAfternoonPunchStatusNew(), mPunchLogsDay.getAfternoonApprovalStatusNew());
                    findViewById(R.id.am_punch_info_container).setVisibility(View.GONE);
                    break;
                case ALL_DAY:
                default:
                    showPunchAndApprovalStatus(layoutMorningApprovalStatus, tvMorningPunchStatus, tvMorningApprovalStatus,
                            mPunchLogsDay.getMorningPunchStatusNew(), mPunchLogsDay.getMorningApprovalStatusNew());

                    showPunchAndApprovalStatus(layoutAfternoonApprovalStatus, tvAfternoonPunchStatus, tvAfternoonApprovalStatus,
                            mPunchLogsDay.getAfternoonPunchStatusNew(), mPunchLogsDay.getAfternoonApprovalStatusNew());
                    break;
            }
        } else if (mPunchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode()) {
            twicePerDayViewStub.inflate();
            TextView tvPunchStatus = (TextView) findViewById(R.id.tv_punch_status);
            TextView tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
            View layoutApprovalStatus = findViewById(R.id.layout_approval_status);
            // The twice-a-day layout ignores the request type and always shows the whole-day
            // status.
            showPunchAndApprovalStatus(layoutApprovalStatus, tvPunchStatus, tvApprovalStatus, mPunchLogsDay.getPunchStatusNew(), mPunchLogsDay.getApprovalStatusNew());
        }
    }

    /**
     * Punch text is set only when both the status and the view are present. The approval row is
     * hidden when the status is null or maps to an empty string, and shown with that text
     * otherwise. approvalLayout must not be null.
     */
    public void showPunchAndApprovalStatus(View approvalLayout, TextView tvPunchStatus, TextView tvApprovalStatus, Byte punchStatus, Byte approvalStatus) {
        if (punchStatus != null && tvPunchStatus != null) {
            tvPunchStatus.setText(PunchUtils.getPunchStatus(punchStatus));
        }

        String strApprovalStatus = approvalStatus == null ? "" : PunchUtils.getPunchApprovalStatus(approvalStatus);
        if (Utils.isNullString(strApprovalStatus)) {
            approvalLayout.setVisibility(View.GONE);
        } else {
            approvalLayout.setVisibility(View.VISIBLE);
            tvApprovalStatus.setText(strApprovalStatus);
        }
    }

    /**
     * Returns the full weekday name in the Chinese locale, using a new formatter on each call.
     */
    public static String getWeek(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINA);
        String week = sdf.format(date);
        return week;
    }

    /**
     * 提交
     */
    private void onSubmit() {
        mReason = mEditText.getText().toString();
        // An empty reason stops submission with a toast before any upload starts.
        if (Utils.isNullString(mReason)) {
            ToastManager.show(this, R.string.punch_apply_empty);
            return;
        }

        // True means uploads were started and onUploadComplete will submit once the last one
        // finishes. False means there is nothing to upload, so the request goes out now.
        boolean isDataWithoutAttachment = attachTransaction();

        if(!isDataWithoutAttachment) {
            createForgotRequestByScene();
        }
    }

    private boolean attachTransaction() {
        ArrayList<AttachmentDTO> list = mEditAttachments.getAttachments();

        // A null or empty list returns false, so the caller submits with no descriptors.
        this.attachments.clear();
        if(list == null) {
            return false;
        }

        if(list.size() != 0) {
            showProgress(getString(R.string.uploading));
            // Resets the batch state before any upload starts, so callbacks from an earlier batch
            // fail the containsKey check in onUploadComplete.
            this.attachments.clear();
            this.attacmentCount = list.size();
            this.attachMap.clear();
            for(AttachmentDTO item : list) {
                // The id is the hash of a random UUID. It tags the request and keys attachMap, so
                // the completion callback can match its attachment.
                int uuid = UUID.randomUUID().hashCode();
                this.attachMap.put(uuid, item);
                UploadRequest request  = new UploadRequest(this, item.getContentUri(), this);
                request.setId(uuid);
                request.call();
            }
            return true;
        }
        return false;
    }

    /**
     * Morning and afternoon requests report that half's status, and ALL_DAY reports the whole-day
     * status. It returns an empty string when there is no day log.
     */
    private String getPunchStatus() {
        String punchStatus = "";

        if (mPunchLogsDay == null) {
            return punchStatus;
        }

        ExceptionRequestType exceptionRequestType = ExceptionRequestType.fromCode(mExceptionRequestType);
        if (exceptionRequestType == null) {
            exceptionRequestType = ExceptionRequestType.ALL_DAY;
        }
        switch (exceptionRequestType) {
            case MORNING:
                punchStatus = PunchUtils.getPunchStatus(mPunchLogsDay.getMorningPunchStatusNew());
                break;
            case AFTERNOON:
                punchStatus = PunchUtils.getPunchStatus(mPunchLogsDay.getAfternoonPunchStatusNew());
                break;
            case ALL_DAY:
                punchStatus = PunchUtils.getPunchStatus(mPunchLogsDay.getPunchStatusNew());
                break;
        }
        return punchStatus;
    }

    private void createForgotRequestByScene() {

        ApprovalExceptionContent content = new ApprovalExceptionContent();
        // The punch date is sent as epoch milliseconds, or null when no date was passed.
        content.setPunchDate(mDate == null ? null : mDate.getTime());
        if (mPunchLogsDay != null) {
            // PunchUtils formats the four punch times according to the request type, so a half-day
            // request can describe only that half.
            String detail = PunchUtils.formatPunchTime(mPunchLogsDay.getArriveTime(), mPunchLogsDay.getNoonLeaveTime(),
                    mPunchLogsDay.getAfternoonArriveTime(), mPunchLogsDay.getLeaveTime(), mExceptionRequestType);
            content.setPunchDetail(detail);
        }
        content.setPunchStatusName(getPunchStatus());
        content.setExceptionRequestType(mExceptionRequestType);

        CreateApprovalRequestBySceneCommand cmd = new CreateApprovalRequestBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setApprovalType(ApprovalType.EXCEPTION.getCode());
        cmd.setReason(mReason);
        // Holds the uploaded descriptors when called from onUploadComplete, and an empty list when
        // called directly from onSubmit without attachments.
        cmd.setAttachmentList(attachments);
        cmd.setContentJson(GsonHelper.toJson(content));

        CreateApprovalRequestBySceneRequest request = new CreateApprovalRequestBySceneRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Any successful response closes the screen and reports RESULT_OK to the launcher.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The error is not handled here, and the activity stays open so the reason and attachments
        // can be submitted again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The spinner is shown on RUNNING and hidden on DONE or QUIT. Other states leave it
        // unchanged.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;

        }
    }

    @Override
    public void onRequest(OnRequest.OnRequestListener l, Intent intent, int requestCode) {
        // The listener is stored before anything is launched, so onActivityResult can hand the
        // result back to it.
        this.onRequestListener = l;
        // 任一权限已授予即直接打开，否则统一申请全部权限
        boolean cameraReady = !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || PermissionUtils.hasPermissionForCamera(this);
        if(cameraReady && PermissionUtils.hasPermissionForStorage(this)) {
            startActivityForResult(intent, requestCode);
        } else if(PermissionUtils.hasPermissionForCamera(this)) {
            startActivityForResult(intent, requestCode);
        } else if(!cameraReady || !PermissionUtils.hasPermissionForAudio(this)) {
            PermissionUtils.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    },
                    null, null, 1);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils consumes the results it recognises and reports them to the empty
        // listener methods. Anything it does not handle goes to the base class.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response fails the batch as onUploadFailed does.
        if(null == response) {
            onUploadFailed(request, null);
            return;
        } else if(this.attachMap == null) {
            return;
        } else if(!this.attachMap.containsKey(request.getId())) {
            // check if the task is belongs to the UI
            return;
        }

        // The decrement is synchronized, and the count is volatile, so a concurrent decrement is
        // not lost.
        synchronized (this) {
            this.attacmentCount--;
        }

        AttachmentDescriptor att = new AttachmentDescriptor();
        att.setContentType(this.attachMap.get(request.getId()).getContentType());
        // The uploaded URI is stored as both the content URI and the URL, with the content type
        // taken from the source attachment.
        att.setContentUri(response.getResponse().getUri());
        att.setContentUrl(response.getResponse().getUri());
        this.attachments.add(att);

        // With three attachments the count goes 3, 2, 1, 0, and the third accepted callback
        // submits with all three descriptors.
        if(this.attacmentCount == 0) {
            createForgotRequestByScene();
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String responeJson) {
        // One failure abandons the whole batch. Clearing the map makes later completions of
        // sibling uploads fail the containsKey check, and the user must submit again, which
        // re-uploads everything.
        hideProgress();
        attachMap.clear();
        attachments.clear();
        attacmentCount = 0;
        ToastManager.show(this, R.string.upload_failed);
    }

    /**
     * Container for the attachment editor's view, assigned in initViews.
     */
    private FrameLayout mLayoutAttachments;

}
