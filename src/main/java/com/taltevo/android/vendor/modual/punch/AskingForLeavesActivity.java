/*
 * Android screen that files a leave (absence) approval request for the current scene. On creation
 * it fetches the leave categories, shows them as tags with the first one checked, and keeps the
 * checked tag's id in mCategoryId. The user picks the start and end through a date dialog followed
 * by a time dialog. Submitting checks both times, their order and the reason. It then sends the
 * request directly, or first starts one upload per attachment and sends the request once the last
 * upload completes. Upload callbacks fill the shared attachments list that the create request
 * reads, and a successful create returns RESULT_OK to the caller and closes the screen.
 */
package com.taltevo.android.vendor.modual.punch;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.rest.approval.CreateApprovalRequestBySceneRequest;
import com.taltevo.android.rest.approval.ListApprovalCategoryBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.ToastManager;
import com.taltevo.android.sdk.widget.utils.WidgetUtils;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.punch.widget.HorizontalTagGroupView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ApprovalCategoryDTO;
import com.taltevo.rest.approval.ApprovalType;
import com.taltevo.rest.approval.CreateApprovalRequestBySceneCommand;
import com.taltevo.rest.approval.ListApprovalCategoryBySceneCommand;
import com.taltevo.rest.approval.ListApprovalCategoryBySceneResponse;
import com.taltevo.rest.approval.TimeRange;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.news.AttachmentDescriptor;
import com.taltevo.rest.ui.approval.ApprovalListApprovalCategoryBySceneRestResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 请假申请
 */

public class AskingForLeavesActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback, HorizontalTagGroupView.OnTagListener, UploadRestCallback, OnRequest, PermissionUtils.PermissionListener {
    private HorizontalTagGroupView mHorizontalTagGroupView;
    private View mDivider1;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEditText;
    private TextView mTvInputLimit;
    private FrameLayout mLayoutAttachments;
    /**
     * Created once with the activity, so every picker opens at the date and time the screen was
     * opened, not the time of the tap.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds the pattern year-MM-dd HH:mm:00 so it can be parsed back to a Date for picker bounds
     * and at submit; null until a time is chosen.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Epoch milliseconds parsed from the strings in onSubmit and read later by
     * createAbsenceRequestByScene, possibly after the uploads finish.
     */
    private long mStartTimeLong;
    private long mEndTimeLong;
    private String mReason;
    /**
     * Ids tagged onto REST requests so onRestComplete can route each response.
     */
    private static final int REST_ID_LIST_APPROVAL_CATEGORY = 1;
    private static final int REST_ID_CREATE_ABSENCE_REQUEST = 2;
    /**
     * Stays null until categories load or a tag is checked, and is sent as is in the create
     * command.
     */
    private Long mCategoryId = null;
    /**
     * This same list instance is handed to the tag view in initViews and filled later by the
     * category response.
     */
    private List<HorizontalTagGroupView.Tag> mTags = new ArrayList<>();


    private EditAttachments mEditAttachments;
    /**
     * Number of uploads still pending; set in attachTransaction, counted down per completion and
     * reset to zero on any failure.
     */
    private volatile int attacmentCount = 0;
    /**
     * One-shot callback stored by onRequest and handed the next RESULT_OK from onActivityResult.
     */
    private OnRequest.OnRequestListener onRequestListener;
    /**
     * Maps each upload request's random id to the attachment it came from, so a completion can
     * find its content type.
     */
    private HashMap<Integer, AttachmentDTO> attachMap = new HashMap<>();
    /**
     * Descriptors built from successful upload responses and sent with the create command.
     */
    private List<AttachmentDescriptor> attachments = new ArrayList<>();


    /**
     * Launches the screen for a result; the caller receives RESULT_OK after the request is
     * created.
     */
    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AskingForLeavesActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and listeners need those views,
        // so the category fetch comes last.
        setContentView(R.layout.activity_asking_for_leaves);
        initViews();
        initListeners();
        listApprovalCategory();
    }

    private void initViews() {
        mHorizontalTagGroupView = (HorizontalTagGroupView) findViewById(R.id.horizontal_tag_group_view);
        mDivider1 = findViewById(R.id.divider1);
        //默认隐藏tag和divider，获取请假类型的数据列表后，再显示
        mHorizontalTagGroupView.setVisibility(View.GONE);
        mDivider1.setVisibility(View.GONE);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mEditText = (EditText) findViewById(R.id.et_edit_text);
        mTvInputLimit = (TextView) findViewById(R.id.tv_input_limit);
        mLayoutAttachments = (FrameLayout) findViewById(R.id.layout_attachment);
        mHorizontalTagGroupView.setTags(mTags);
        mHorizontalTagGroupView.setOnTagListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The editor calls back into onRequest to launch pickers or the camera, and its view is
        // placed inside the attachment frame.
        mEditAttachments = new EditAttachments("", false);
        mEditAttachments.setAudioEnable(false);
        mEditAttachments.setOnEditViewRequest(this);
        View view = mEditAttachments.getView(inflater, mLayoutAttachments);
        // Adds 6dp of padding on every side, converted to pixels for this screen's density.
        int padding = WidgetUtils.dp2px(this, 6);
        view.setPadding(padding, padding, padding, padding);
        mLayoutAttachments.addView(view);

    }

    private void initListeners() {
        findViewById(R.id.start_time_container).setOnClickListener(this);
        findViewById(R.id.end_time_container).setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Updates the counter on every edit with the current length against 50; for
                // example 12 typed characters pass 12 and "50" to the format string.
                mTvInputLimit.setText(getString(R.string.formater_text_limit, editable.toString().length(), "50"));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is consumed here; any other item is passed to the superclass, which
        // decides whether it was handled.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_action_submit:
                onSubmit();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_time_container:
                selectStartTime();
                break;
            case R.id.end_time_container:
                selectEndTime();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are dropped, and a pending listener stays stored until the
        // next OK result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (onRequestListener != null) {
            // Delivers the result once and clears the listener, so a later result is not sent to
            // the same editor action again.
            onRequestListener.onActivityResult(requestCode, resultCode, data);
            onRequestListener = null;
            return;
        }
    }

    @Override
    public void onRequest(OnRequest.OnRequestListener action, Intent intent, int requestCode) {
        this.onRequestListener = action;
        // True when the intent is not a camera capture, or when the camera permission is already
        // granted.
        boolean cameraReady = !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || PermissionUtils.hasPermissionForCamera(this);
        // The intent starts when storage is granted, when camera is granted, or when audio is
        // granted; otherwise all four permissions are requested with code 1 and this call starts
        // nothing.
        if (cameraReady && PermissionUtils.hasPermissionForStorage(this)) {
            startActivityForResult(intent, requestCode);
        } else if (PermissionUtils.hasPermissionForCamera(this)) {
            startActivityForResult(intent, requestCode);
        } else if (cameraReady && PermissionUtils.hasPermissionForAudio(this)) {
            startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
            }, null, null, 1);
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
        // PermissionUtils gets the result first; the superclass sees it only when PermissionUtils
        // does not report it as handled.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void selectStartTime() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                // Goes on only while the picker is on screen, so a date callback delivered after
                // the dialog is gone does not open a time dialog.
                if (!datePicker.isShown()) {
                    return;
                }
                final TimePickerDialog timePickerDialog = new TimePickerDialog(AskingForLeavesActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // DatePicker months are zero-based, hence the +1; month 2, day 5, hour 9,
                        // minute 7 shows "year/03/05 09:07" and stores "year-03-05 09:07:00".
                        mTvStartTime.setText(year + "/" + formatTime(month + 1) + "/"
                                + formatTime(dayOfMonth) + " " + formatTime(hour) + ":" + formatTime(minute));
                        mStartTime = year + "-" + formatTime(month + 1) + "-"
                                + formatTime(dayOfMonth) + " " + formatTime(hour) + ":" + formatTime(minute) + ":00";
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the selectable date at the chosen end; only the day is bounded, so a start later on
        // the same day is caught at submit.
        if (!TextUtils.isEmpty(mEndTime)) {
            datePickerDialog.getDatePicker().setMaxDate(DateUtils.changeString2DateDetail(mEndTime).getTime());
        }
        datePickerDialog.show();
    }

    private void selectEndTime() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                if (!datePicker.isShown()) {
                    return;
                }
                final TimePickerDialog timePickerDialog = new TimePickerDialog(AskingForLeavesActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        mTvEndTime.setText(year + "/" + formatTime(month + 1) + "/"
                                + formatTime(dayOfMonth) + " " + formatTime(hour) + ":" + formatTime(minute));
                        mEndTime = year + "-" + formatTime(month + 1) + "-"
                                + formatTime(dayOfMonth) + " " + formatTime(hour) + ":" + formatTime(minute) + ":00";
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Mirrors the start picker by setting the chosen start as the earliest selectable date.
        if (!Utils.isNullString(mStartTime)) {
            datePickerDialog.getDatePicker().setMinDate(DateUtils.changeString2DateDetail(mStartTime).getTime());
        }
        datePickerDialog.show();
    }

    private String formatTime(int time) {
        // Pads one-digit values, so 7 becomes "07" while 12 stays "12".
        String strTime = time > 9 ? time + "" : "0" + time;
        return strTime;
    }

    private void onSubmit() {
        // The do-while(false) lets either missing time break out to the shared "time empty" toast
        // at the end; every other outcome returns with its own message.
        do {
            if (Utils.isNullString(mStartTime)) {
                break;
            }
            if (Utils.isNullString(mEndTime)) {
                break;
            }
            mStartTimeLong = DateUtils.changeString2DateDetail(mStartTime).getTime();
            mEndTimeLong = DateUtils.changeString2DateDetail(mEndTime).getTime();
            // Equal start and end are also rejected, since the range must have a positive length.
            if (mStartTimeLong >= mEndTimeLong) {
                ToastManager.show(this, R.string.punch_leave_time_error);
                return;
            }
            mReason = mEditText.getText().toString();
            // Utils.isNullString decides whether the reason counts as empty, and an empty reason
            // blocks submission.
            if (Utils.isNullString(mReason)) {
                ToastManager.show(this, R.string.punch_leave_reason_empty);
                return;
            }
            //文件上传
            if (!attachTransaction()) {
                //没有文件附件，直接申请请假
                createAbsenceRequestByScene();
            }


            // Returns so that a valid submission never reaches the missing-time toast below.
            return;
        } while (false);
        ToastManager.show(this, R.string.punch_leave_time_empty);
    }


    // 获取请假类型列表
    private void listApprovalCategory() {
        ListApprovalCategoryBySceneCommand cmd = new ListApprovalCategoryBySceneCommand();
        // Asks for categories of the absence approval type within the current scene token.
        cmd.setApprovalType(ApprovalType.ABSENCE.getCode());
        cmd.setSceneToken(SceneHelper.getToken());
        ListApprovalCategoryBySceneRequest request = new ListApprovalCategoryBySceneRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_LIST_APPROVAL_CATEGORY);
        executeRequest(request.call());
    }

    // 申请请假
    private void createAbsenceRequestByScene() {
        // Reads state left by onSubmit and the uploads: category, reason, both epoch times, and
        // the attachments list, which is empty when nothing was attached.
        CreateApprovalRequestBySceneCommand cmd = new CreateApprovalRequestBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setApprovalType(ApprovalType.ABSENCE.getCode());
        cmd.setCategoryId(mCategoryId);
        cmd.setReason(mReason);
        //添加开始时间和结束时间
        List<TimeRange> list = new ArrayList<>();
        TimeRange timeRange = new TimeRange();
        timeRange.setFromTime(mStartTimeLong);
        timeRange.setEndTime(mEndTimeLong);
        list.add(timeRange);
        cmd.setTimeRangeList(list);
        cmd.setAttachmentList(attachments);
        cmd.setContentJson(null);
        CreateApprovalRequestBySceneRequest request = new CreateApprovalRequestBySceneRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_CREATE_ABSENCE_REQUEST);
        executeRequest(request.call());
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Every response is reported as handled; only the two known ids trigger any action.
        switch (request.getId()) {
            case REST_ID_LIST_APPROVAL_CATEGORY:
                onListApprovalCategoryResponse(response);
                break;
            //提交
            case REST_ID_CREATE_ABSENCE_REQUEST:
                // Hands RESULT_OK back to the launching activity before the screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Reports every error as not handled by this activity.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator, and both DONE and QUIT hide it.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    private void onListApprovalCategoryResponse(RestResponseBase response) {
        // The cast relies on this method being reached only for the category request id.
        ApprovalListApprovalCategoryBySceneRestResponse restResponse = (ApprovalListApprovalCategoryBySceneRestResponse)response;
        ListApprovalCategoryBySceneResponse ListApprovalCategoryBySceneResponse = restResponse.getResponse();
        // A missing response, a null list or an empty list returns early and leaves the tag row
        // hidden.
        if (ListApprovalCategoryBySceneResponse == null) {
            return ;
        }
        List<ApprovalCategoryDTO> categoryList = ListApprovalCategoryBySceneResponse.getCategoryList();
        if (categoryList == null) {
            return ;
        }
        if (categoryList.size() <= 0) {
            return ;
        }
        for (ApprovalCategoryDTO item : categoryList) {
            if (item == null) {
                continue;
            }
            // Each pass appends a tag, resets the view, checks tag 0 and takes its id; for
            // categories A, B and C every pass ends with A checked and mCategoryId set to A's id.
            mTags.add(new HorizontalTagGroupView.Tag(item.getId(), item.getCategoryName(), GsonHelper.toJson(item)));
            mHorizontalTagGroupView.setTags(mTags);
            mHorizontalTagGroupView.checkTag(0);
            HorizontalTagGroupView.Tag tag = mTags == null ? null : mTags.size() == 0 ? null : mTags.get(0);
            mCategoryId = tag == null ? null : tag.getId();
        }
        // Shown once the loop ends, even when every item was null and no tag was added.
        mHorizontalTagGroupView.setVisibility(View.VISIBLE);
        mDivider1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTagCustomClick() {

    }

    @Override
    public void onTagCheckedChanged(HorizontalTagGroupView.Tag tag) {
        // A tag the user checks replaces the default first-category id.
        mCategoryId = tag.getId();
    }

    private boolean attachTransaction() {
        ArrayList<AttachmentDTO> list = mEditAttachments.getAttachments();
        // Cleared first so that a resubmit without attachments does not send descriptors from an
        // earlier attempt.
        attachments.clear();
        if (list == null) {
            return false;
        }
        if (list.size() == 0) {
            return false;
        }
        showProgress(getString(R.string.uploading));
        attachments.clear();
        // The count is set to the full list size before any upload starts, so early completions
        // cannot bring it to zero too soon.
        attacmentCount = list.size();
        attachMap.clear();
        for (AttachmentDTO item : list) {
            // A random id links each upload callback back to its AttachmentDTO through attachMap.
            int id = UUID.randomUUID().hashCode();
            attachMap.put(id, item);
            UploadRequest request = new UploadRequest(this, item.getContentUri(), this);
            request.setId(id);
            request.call();
        }
        return true;
    }


    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response is handled as a failure, which resets the whole batch.
        if (response == null) {
            onUploadFailed(request, null);
            return;
        }

        if (attachMap == null) {
            return;
        }
        // Ignores completions whose id is not in the current map, for example ones that arrive
        // after a failure cleared it.
        if (!attachMap.containsKey(request.getId())) {
            return;
        }
        synchronized (this) {
            // The decrement is guarded by the activity's monitor alongside the volatile field.
            attacmentCount--;
        }
        AttachmentDescriptor attachment = new AttachmentDescriptor();
        attachment.setContentType(attachMap.get(request.getId()).getContentType());
        // The returned uri is stored as both the content uri and the content url.
        attachment.setContentUri(response.getResponse().getUri());
        attachment.setContentUrl(response.getResponse().getUri());
        attachments.add(attachment);//添加完毕
        // Only the completion that brings the count to zero sends the request; with 3 attachments
        // the count goes 3, 2, 1, 0, and the third completion submits.
        if (attacmentCount != 0) {
            return;
        }
        //此次判断所有图片都上传完毕
        createAbsenceRequestByScene();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        // Drops the whole batch; the request is not sent, and later completions are ignored
        // because the map is empty, so the user must submit again.
        hideProgress();
        attacmentCount = 0;
        attachMap.clear();
        attachments.clear();
        ToastManager.show(this, R.string.upload_failed);
    }


}
