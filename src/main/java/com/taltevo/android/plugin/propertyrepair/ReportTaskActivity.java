/*
 * Lets a user report a task as done with required text and optional attachments. The button calls
 * upload(), which checks the text and then either sends the complete-task command at once or first
 * starts one UploadRequest per attachment. Each upload result comes back through onUploadComplete,
 * which records a descriptor and lowers a shared pending counter; the result that brings it to
 * zero sends the command with the stored text. A failed upload resets all of this shared state.
 * Picker intents from the editor views come in through onRequest and return through
 * onActivityResult to the one stored listener.
 */
package com.taltevo.android.plugin.propertyrepair;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditText;
import com.taltevo.android.editor.post.PostEditorOfDefault;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.propertyrepair.rest.CompleteTaskRequest;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.pmtask.AttachmentDescriptor;
import com.taltevo.rest.pmtask.CompleteTaskCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * OnRequest lets the editor views ask this activity to launch pickers, and UploadRestCallback
 * receives the result of each attachment upload.
 */
public class ReportTaskActivity extends BaseFragmentActivity implements OnRequest, PermissionUtils.PermissionListener, UploadRestCallback {

    private final String TAG = ReportTaskActivity.class.getSimpleName();

    private LinearLayout mContentLayout;
    private EditAttachments mEditAttachments;
    private Button mReportBtn;

    private EditText mEditText;

    private OnRequestListener onRequestListener;

    /**
     * Extra keys written by both launcher methods and read back in parseArguments.
     */
    private static final String INTENT_TASK_ID = "task_id";
    private static final String INTENT_OWNER_ID = "owner_id";
    private static final String INTENT_OWNER_TYPE = "owner_type";

    private long mTaskId;
    private long mOwnerId;
    private String mOwnerType;

    /**
     * The context must be an Activity, because it is cast to apply the open transition after the
     * activity starts.
     */
    public static void actionActivity(Context context, long taskId, long ownerId, String ownerType) {
        Intent intent = new Intent(context, ReportTaskActivity.class);
        intent.putExtra(INTENT_TASK_ID, taskId);
        intent.putExtra(INTENT_OWNER_ID, ownerId);
        intent.putExtra(INTENT_OWNER_TYPE, ownerType);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * The caller gets RESULT_OK only when the complete-task request succeeds.
     */
    public static void actionActivityForResult(Activity activity, long taskId, long ownerId, String ownerType, int requestCode) {
        Intent intent = new Intent(activity, ReportTaskActivity.class);
        intent.putExtra(INTENT_TASK_ID, taskId);
        intent.putExtra(INTENT_OWNER_ID, ownerId);
        intent.putExtra(INTENT_OWNER_TYPE, ownerType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_task);
        parseArguments();
        // initView looks up views in the layout set just above, so it must run after
        // setContentView.
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        mContentLayout = (LinearLayout) findViewById(R.id.layout_content);
        mReportBtn = (Button) findViewById(R.id.btn_report);
        // The editor registers both edit views, and each view sends its picker requests back here
        // through setOnEditViewRequest.
        PostEditorOfDefault postEditor = new PostEditorOfDefault(this);

        //内容
        mEditText = new EditText(1, "edit1", "请输入服务具体内容，必填");
        mEditText.setOnEditViewRequest(this);
        postEditor.addEditView(mEditText);

        //附件
        mEditAttachments = new EditAttachments("attachments");
        // Attachments here are limited to non-audio content.
        mEditAttachments.setAudioEnable(false);
        mEditAttachments.setOnEditViewRequest(this);
        postEditor.addEditView(mEditAttachments);

        // The text field is added above the attachment area, in the order the two views are added
        // here.
        mContentLayout.addView(mEditText.getView(LayoutInflater.from(this), mContentLayout));
        mContentLayout.addView(mEditAttachments.getView(LayoutInflater.from(this), mContentLayout));

        // 按钮
        mReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传
                upload();
            }
        });

        // 限制输入框长度
        ValidatorUtil.lengthFilter(TaltevoApp.getContext(), mEditText.getEditText(), 100, "最多输入50字");

        // 输入框不能输入换行
        mEditText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Pasted or typed newlines are stripped. For example, "ab\ncd" becomes "abcd". The
                // setText call fires this watcher again, but the new text has no newline, so it
                // doesn't loop.
                if (str.contains("\n")) {
                    String reStr = str.replaceAll("\n", "");
                    mEditText.getEditText().setText(reStr);
                    // setText resets the cursor, so it is moved to the end of the cleaned text,
                    // index 4 in the example above.
                    mEditText.getEditText().setSelection(reStr.length());
                }
            }
        });
    }

    /**
     * Without extras the ids stay 0 and the owner type stays null, and these values go into the
     * command as they are.
     */
    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mTaskId = bundle.getLong(INTENT_TASK_ID, 0L);
            mOwnerId = bundle.getLong(INTENT_OWNER_ID, 0L);
            mOwnerType = bundle.getString(INTENT_OWNER_TYPE);
        }
    }

    /**
     * Kept in a field because, when there are attachments, the command is sent later from an
     * upload callback.
     */
    private String mInputContent;
    /**
     * 处理数据
     */
    private void upload() {
        mInputContent = mEditText.getEditText().getText().toString().trim();

        // Because the text is trimmed first, input made only of spaces is rejected, and no
        // progress dialog or request starts.
        if (Utils.isNullString(mInputContent)) {
            ToastManager.showToastShort(this, "输入内容不能为空");
        } else {
            showProgress(getString(R.string.uploading));
            // When attachTransaction starts uploads, the command is deferred to the last
            // successful upload. The progress dialog stays up throughout.
            if(!attachTransaction()){
                requestCompleteTask(mInputContent);
            }
        }
    }

    private void requestCompleteTask(String content) {
        if (null == content) {
            return;
        }

        CompleteTaskCommand cmd = new CompleteTaskCommand();
        cmd.setOwnerType(mOwnerType);
        // The organization id comes from the current entity context, not from the intent extras.
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        cmd.setOwnerId(mOwnerId);
        cmd.setId(mTaskId);
        cmd.setContent(content);
        // Holds one descriptor for each successfully uploaded attachment in this attempt, built in
        // onUploadComplete.
        cmd.setAttachments(mAttachments);

        CompleteTaskRequest request = new CompleteTaskRequest(this, cmd);

        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                hideProgress();
                ToastManager.showToastShort(ReportTaskActivity.this, "上传成功!");
                // No data intent is returned; the caller only sees RESULT_OK.
                setResult(RESULT_OK, null);
                finish();
                return true;
            }
            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                // On error the activity stays open with its input intact, so the button can be
                // pressed again.
                hideProgress();
                ToastManager.showToastShort(ReportTaskActivity.this, "上传失败!");
                return false;
            }
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });

        // The request is handed to the base activity's executeRequest; the results arrive in the
        // callback above.
        executeRequest(request.call());
    }

    /**
     * Number of uploads still pending. Each successful upload lowers it by one, and the one that
     * brings it to 0 sends the command.
     */
    private int mAttacmentCount = 0;
    /**
     * Maps each upload's generated id to its source attachment, so the callback can find the
     * content type. Ids not in the map are ignored.
     */
    private HashMap<Integer, AttachmentDTO> mAttachMap = new HashMap<>();
    private List<AttachmentDescriptor> mAttachments = new ArrayList<>();
    /**
     * URI of the first uploaded image in the current attempt.
     */
    private String mPostUri = null;
    /**
     *  处理附件上传
     * @return true if attachment uploads were started; false if there are no attachments
     */
    private boolean attachTransaction(){
        ArrayList<AttachmentDTO> attachmentDTOs = mEditAttachments.getAttachments();
        if (attachmentDTOs == null){
            return false;
        }
        if (attachmentDTOs.size() == 0){
            return false;
        }
        // State is reset, and the counter is set to the full total before any upload starts. With
        // three attachments the counter starts at 3, and only the third completion reaches 0.
        mAttachments.clear();
        mPostUri = null;
        mAttacmentCount = attachmentDTOs.size();
        mAttachMap.clear();
        for (AttachmentDTO attachmentDTO: attachmentDTOs){
            // The id only needs to match callbacks to entries in mAttachMap.
            int id = UUID.randomUUID().hashCode();
            mAttachMap.put(id, attachmentDTO);
            //uploadItem
            UploadRequest uploadRequest = new UploadRequest(this, attachmentDTO.getContentUri(), this);
            uploadRequest.setId(id);
            // Each upload reports back through onUploadComplete or onUploadFailed on this
            // activity.
            uploadRequest.call();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机，图库，资源等返回
        if(onRequestListener != null) {
            // The listener is cleared after one delivery, so a later result with no pending
            // request goes to the default handling.
            onRequestListener.onActivityResult(requestCode, resultCode, data);
            onRequestListener = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation. Cancel keeps editing, and confirm finishes without a
        // result.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_addr_give_up_edit)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportTaskActivity.this.finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onRequest(OnRequestListener listener, Intent intent, int requestCode) {
        // The listener is stored first, so any resulting activity result is routed to it. With
        // storage permission the intent starts. Without storage but with camera permission it also
        // starts. Only when both are missing are the three permissions requested, and in that
        // branch the intent is not started.
        onRequestListener = listener;
        if (PermissionUtils.hasPermissionForStorage(this)) {
            startActivityForResult(intent, requestCode);
        } else if (!PermissionUtils.hasPermissionForCamera(this)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, null, null,1);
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
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response is handled exactly like a failed upload.
        if (response == null){
            onUploadFailed(request, null);
            return;
        }
        if (mAttachMap == null){
            return;
        }
        // Results from an earlier attempt, whose ids were cleared from the map, are dropped.
        if (!mAttachMap.containsKey(request.getId())){
            return;
        }
        // The decrement is synchronized on the activity; the later zero check reads the field
        // afterwards.
        synchronized (this){
            mAttacmentCount--;
        }
        AttachmentDescriptor descriptor = new AttachmentDescriptor();
        descriptor.setContentType(mAttachMap.get(request.getId()).getContentType());
        // The descriptor pairs the local attachment's content type with the URI returned by the
        // server.
        descriptor.setContentUri(response.getResponse().getUri());
        mAttachments.add(descriptor);
        // Only the first image to finish uploading is kept, whatever order the attachments were
        // added in.
        if (mPostUri == null && mAttachMap.get(request.getId()).getContentType().equals(PostContentType.IMAGE.getCode())){
            mPostUri = response.getResponse().getUri();
            ELog.e(TAG, "mPostUri = "+mPostUri);
        }

        if (mAttacmentCount == 0){//all done
            // The last upload sends the command with the text saved in upload(), together with
            // every collected descriptor.
            requestCompleteTask(mInputContent);
        }else{
            //continue
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        // All shared state is cleared. Later callbacks from uploads still in flight then miss the
        // map and are ignored, so the command is never sent for this attempt.
        hideProgress();
        mAttachMap.clear();
        mAttachments.clear();
        mAttacmentCount = 0;
        mPostUri = null;
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }
}
