/*
 * Builds and submits a service-alliance application form whose fields come from a server template.
 * The launch intent carries the alliance as JSON plus a type number, and the template type read
 * from it is used to fetch the field list. Each template field becomes an editor view: a text
 * input, an image picker or a file picker. Confirming validates every view, uploads any picked
 * images and files one request each, and submits the text values as a JSON object plus the
 * uploaded attachment records. The form data is sent only after the last upload completes, or at
 * once when nothing was picked.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditFile;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.editor.EditTextInput;
import com.taltevo.android.editor.EditVerticalDivider;
import com.taltevo.android.editor.post.PostEditorOfDefault;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.modual.servicealliance.rest.AddCustomRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.GetCustomRequestTemplateRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.user.AddRequestCommand;
import com.taltevo.rest.user.FieldContentType;
import com.taltevo.rest.user.FieldDTO;
import com.taltevo.rest.user.FieldType;
import com.taltevo.rest.user.GetCustomRequestTemplateCommand;
import com.taltevo.rest.user.GetCustomRequestTemplateRestResponse;
import com.taltevo.rest.user.RequestAttachmentsDTO;
import com.taltevo.rest.user.RequestTemplateDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

/**
 * 服务联盟-自定义申请表单页面
 */
public class ServiceAllianceApplyActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback, OnRequest, UploadRestCallback {
    private static final String TAG = ServiceAllianceApplyActivity.class.getSimpleName();

    /**
     * Intent extra keys shared by actionActivity, which writes them, and parseArguments, which
     * reads them back.
     */
    private static final String EXTRA_NAME_DATA = "data";
    private static final String EXTRA_NAME_TYPE = "type";

    /**
     * Ids that let onRestComplete and onRestError tell the submit request from the template
     * request, since both report to this same callback.
     */
    private static final int REQUEST_ADD_CUSTOM_REQUEST_ID = 999;
    private static final int REQUEST_GET_CUSTOM_REQUEST_TEMPLATE_ID = 1000;

    private PostEditorOfDefault mEditor;
    private EditTextInput mEditText;
    private EditFile mEditFile;
    private EditGapLine mEditGapLine;
    private EditAttachments mEditAttachments;
    private EditVerticalDivider mEditVerticalDivider;

    private LinearLayout mContentLayout;
    private TextView mTvConfirm;

    //服务联盟信息，由启动参数传入
    private ServiceAllianceDTO mServiceAllianceDTO;
    private OnRequestListener mOnRequestListener;

    /**
     * Number of uploads still outstanding; attachTransaction raises it for each upload started,
     * and onUploadComplete lowers it and submits the form when it reaches zero.
     */
    private int mAttachmentCount = 0;
    /**
     * Maps each upload request id to the picked attachment it carries, so an upload callback can
     * find that attachment's metadata and content type.
     */
    private HashMap<Integer, AttachmentDTO> mAttachMap = new HashMap<Integer, AttachmentDTO>();
    //所有上传文件信息
    private List<RequestAttachmentsDTO> mAttachments = new ArrayList<>();
    /**
     * Holds the URI of the first completed image or file upload; reset before each upload round
     * and after a failure.
     */
    private String mPostUri = null;

    /**
     * Views built from the template, kept by kind so upload() can validate each kind and commit()
     * and attachTransaction() can read their values in template order.
     */
    private List<EditTextInput> editTexts = new ArrayList<EditTextInput>();
    private List<EditAttachments> editAttachmentses = new ArrayList<EditAttachments>();
    private List<EditFile> editFiles = new ArrayList<EditFile>();

    /**
     * Request type number from the launch intent, passed through unchanged as the command's type;
     * 0 when the extra is absent.
     */
    private long mType;


    /**
     * data must be the JSON of a ServiceAllianceDTO, because parseArguments parses it back with
     * GsonHelper and loadData reads its template type.
     */
    public static void actionActivity(Context context, String data, long type) {
        Intent intent = new Intent(context, ServiceAllianceApplyActivity.class);
        intent.putExtra(EXTRA_NAME_DATA, data);
        intent.putExtra(EXTRA_NAME_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_alliance_apply);

        // initView must run before initListener because the listener is set on mTvConfirm, and
        // parseArguments before loadData because loading needs the parsed alliance.
        initView();
        initListener();

        parseArguments();
        loadData();
    }

    private void initView() {
        mContentLayout = (LinearLayout) findViewById(R.id.layout_content);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mEditor = new PostEditorOfDefault(this);
    }

    private void initListener() {
        mTvConfirm.setOnClickListener(this);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        String data = intent.getStringExtra(EXTRA_NAME_DATA);
        mServiceAllianceDTO = GsonHelper.fromJson(data, ServiceAllianceDTO.class);
        mType = intent.getLongExtra(EXTRA_NAME_TYPE, 0);
    }

    private void loadData() {
        getCustomRequestTemplate(mServiceAllianceDTO.getTemplateType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The confirm button is the only view that this activity registers for clicks.
                upload();
                break;
            default:
                break;
        }
    }

    /**
     * Checks text inputs first, then image pickers, then file pickers, and returns at the first
     * view that reports itself invalid, so nothing is uploaded or sent. Otherwise it shows
     * progress and starts the uploads. commit() runs here only when no view has anything to
     * upload; otherwise onUploadComplete calls it after the last upload.
     */
    private void upload() {
        boolean validInfo;
        for (EditTextInput editText : editTexts) {
            validInfo = editText.checkValid();
            if (!validInfo) {
                return;
            }
        }

        for (EditAttachments editAttachments : editAttachmentses) {
            validInfo = editAttachments.checkValid();
            if (!validInfo) {
                return;
            }
        }

        for (EditFile editFile : editFiles) {
            validInfo = editFile.checkValid();
            if (!validInfo) {
                return;
            }
        }

        String tipText = getString(R.string.uploading);
        showProgress(tipText);

        boolean hasAttachment;
        hasAttachment = attachTransaction();

        if (!hasAttachment) {
            commit();
        }
    }

    //所有填写字段信息转json上传给服务器
    private void commit() {

        // Builds the JSON object by hand: each non-empty input adds "name":value followed by a
        // comma, and the last comma is removed before closing. With inputs age (NUMBER, " 42 ")
        // and note (text, a"b) the result is {"age":42,"note":"a\"b"}. When every input is empty,
        // no comma is ever added, so the result is {}.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        EditTextInput editText;
        for (int i = 0, size = editTexts.size(); i < size; i++) {
            editText = editTexts.get(i);
            String text = editText.getString();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // The tag holds the template field's JSON, stored when the view was built, so the
            // field name and type are parsed back from it.
            FieldDTO fieldDTO = GsonHelper.fromJson(editText.getTag(), FieldDTO.class);
            // NUMBER and DECIMAL values are written as bare JSON numbers through toJsonNumber;
            // every other type is written as a quoted, escaped JSON string.
            if(FieldType.NUMBER.getCode().equals(fieldDTO.getFieldType())){
                buffer.append("\""+fieldDTO.getFieldName() + "\":"+toJsonNumber(editText.getString())+",");
                continue;
            }
            if(FieldType.DECIMAL.getCode().equals(fieldDTO.getFieldType())){
                buffer.append("\""+fieldDTO.getFieldName() + "\":"+toJsonNumber(editText.getString())+",");
                continue;
            }
            //文本值经json转义后写入
            buffer.append("\""+fieldDTO.getFieldName() + "\":"+GsonHelper.toJson(editText.getString())+",");
        }
        // Every entry ends with a comma, so the last comma in the buffer is the trailing one;
        // removing it keeps the JSON valid.
        if(buffer.toString().contains(",")){
            buffer.deleteCharAt(buffer.lastIndexOf(","));
        }
        buffer.append("}");

        //提交申请请求
        addCustomRequest(buffer.toString(),mServiceAllianceDTO.getTemplateType(),"community",mServiceAllianceDTO.getOwnerId(),
                mType,mServiceAllianceDTO.getCategoryId(),EntityHelper.getEntityContextId(),mServiceAllianceDTO.getId(),mAttachments);
    }

    /**
     * Copies every argument into an AddRequestCommand and sends it under
     * REQUEST_ADD_CUSTOM_REQUEST_ID, so the result arrives in onRestComplete or onRestError.
     */
    private void addCustomRequest(String requestJson, String templateType, String ownerType, Long ownerId,
                                  Long type,Long categoryId, Long creatorOrganizationId, Long serviceAllianceId, List<RequestAttachmentsDTO> attachments) {
        AddRequestCommand cmd = new AddRequestCommand();
        cmd.setRequestJson(requestJson);
        cmd.setTemplateType(templateType);
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setType(type);
        cmd.setCategoryId(categoryId);
        cmd.setCreatorOrganizationId(creatorOrganizationId);
        cmd.setServiceAllianceId(serviceAllianceId);
        cmd.setAttachments(attachments);

        AddCustomRequest request = new AddCustomRequest(this, cmd);
        request.setId(REQUEST_ADD_CUSTOM_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Asks the server for the form template of the given type; the reply is turned into views in
     * onRestComplete.
     */
    private void getCustomRequestTemplate(String templateType) {
        GetCustomRequestTemplateCommand cmd = new GetCustomRequestTemplateCommand();
        cmd.setTemplateType(templateType);

        GetCustomRequestTemplateRequest request
                = new GetCustomRequestTemplateRequest(ServiceAllianceApplyActivity.this, cmd);
        request.setId(REQUEST_GET_CUSTOM_REQUEST_TEMPLATE_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // Submit succeeded: hide progress, open the success screen and close this form so it
            // cannot be sent again by going back.
            case REQUEST_ADD_CUSTOM_REQUEST_ID:
                hideProgress();
                ToastManager.showToastShort(ServiceAllianceApplyActivity.this, "上传成功!");
                ServiceAllianceApplySuccessActivity.actionActivity(ServiceAllianceApplyActivity.this);
                finish();
                break;
            // Template loaded: the template name becomes the title, its button title labels the
            // confirm button, and each field with a known content type adds views in template
            // order.
            case REQUEST_GET_CUSTOM_REQUEST_TEMPLATE_ID:
                GetCustomRequestTemplateRestResponse getResponse = (GetCustomRequestTemplateRestResponse) response;
                RequestTemplateDTO requestTemplateDTO = getResponse.getResponse();
                setTitle(requestTemplateDTO.getName());
                mTvConfirm.setText(requestTemplateDTO.getButtonTitle());

                if(CollectionUtils.isNotEmpty(requestTemplateDTO.getDtos())){
                    List<FieldDTO> results = requestTemplateDTO.getDtos();
                    int resultsSize = results.size();
                    for (int i = 0; i < resultsSize; i++) {
                        FieldDTO fieldDTO = results.get(i);
                        String type = fieldDTO.getFieldContentType();
                        // Fields with an empty content type are skipped; RESOURCE fields add
                        // nothing.
                        if (!TextUtils.isEmpty(type)) {
                            switch ((FieldContentType.fromCode(type))) {
                                case TEXT:
                                    // The field's index, its full JSON as a tag and its required
                                    // flag go into the input, so commit() can later recover the
                                    // field name and type from the tag.
                                    mEditText = new EditTextInput(i, GsonHelper.toJson(fieldDTO), fieldDTO.getFieldName(), fieldDTO.getFieldDisplayName(), fieldDTO.getFieldDesc(), isRequired(fieldDTO.getRequiredFlag()));
                                    mEditText.setOnEditViewRequest(this);

                                    mEditor.addEditView(mEditText);
                                    mContentLayout.addView(mEditText.getView(LayoutInflater.from(this), mContentLayout));
                                    editTexts.add(mEditText);

                                    //设置输入类型
                                    if (!TextUtils.isEmpty(fieldDTO.getFieldType())) {
                                        // The keyboard follows the field type: NUMBER gives digits
                                        // only, DECIMAL allows a decimal point, PHONE allows a
                                        // sign, and LONG_TEXT gives plain text; other types keep
                                        // the input's default.
                                        switch ((FieldType.fromCode(fieldDTO.getFieldType()))) {
                                            case NUMBER:
                                                mEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                                                break;
                                            case LONG_TEXT:
                                                mEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                                                break;
                                            case DECIMAL:
                                                mEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                                break;
                                            case PHONE:
                                                mEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                                break;
                                        }
                                    }

                                    mEditVerticalDivider = new EditVerticalDivider(null, true);
                                    mEditor.addEditView(mEditVerticalDivider);
                                    mEditVerticalDivider.getView(LayoutInflater.from(this), mContentLayout);
                                    break;
                                case IMAGE:
                                    mEditGapLine = new EditGapLine(null, StaticUtils.dpToPixel(10), false, false);
                                    mEditor.addEditView(mEditGapLine);
                                    mEditGapLine.getView(LayoutInflater.from(this), mContentLayout);



                                    // The display name is stored as metadata on the picker;
                                    // onUploadComplete sends it as the target field name of each
                                    // uploaded attachment.
                                    mEditAttachments = new EditAttachments("attachments", true, isRequired(fieldDTO.getRequiredFlag()));
                                    mEditAttachments.setAudioEnable(false);
                                    mEditAttachments.setOnEditViewRequest(this);
                                    mEditor.addEditView(mEditAttachments);
                                    mContentLayout.addView(mEditAttachments.getView(LayoutInflater.from(this), mContentLayout));
                                    mEditAttachments.setTitle(fieldDTO.getFieldDisplayName());
                                    mEditAttachments.setMetaData(fieldDTO.getFieldDisplayName());

                                    editAttachmentses.add(mEditAttachments);

                                    mEditVerticalDivider = new EditVerticalDivider(null, true);
                                    mEditor.addEditView(mEditVerticalDivider);
                                    mEditVerticalDivider.getView(LayoutInflater.from(this), mContentLayout);
                                    break;
                                case RESOURCE:
                                    break;
                                case FILE:
                                    mEditVerticalDivider = new EditVerticalDivider(null, true);
                                    mEditor.addEditView(mEditVerticalDivider);
                                    mEditVerticalDivider.getView(LayoutInflater.from(this), mContentLayout);
                                    // A file picker is built the same way as an image picker, with
                                    // the display name as metadata and title.
                                    mEditFile = new EditFile("category_file", true, isRequired(fieldDTO.getRequiredFlag()));
                                    mEditFile.setOnEditViewRequest(this);
                                    mEditor.addEditView(mEditFile);
                                    mContentLayout.addView(mEditFile.getView(LayoutInflater.from(this), mContentLayout));

                                    mEditFile.setTitle(fieldDTO.getFieldDisplayName());
                                    mEditFile.setMetaData(fieldDTO.getFieldDisplayName());

                                    editFiles.add(mEditFile);
                                    break;
                            }
                        }
                    }
                }
                break;
        }
        // Returns true for every request id.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // No progress is shown while the template loads, so a template error returns without
        // hiding progress or showing the upload-failed toast.
        if (request.getId() == REQUEST_GET_CUSTOM_REQUEST_TEMPLATE_ID) {
            return false;
        }
        // Any other error can only come from the submit request, so the progress started in
        // upload() is dismissed here.
        hideProgress();
        ToastManager.showToastShort(ServiceAllianceApplyActivity.this, "上传失败!");
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public void onRequest(OnRequestListener listener, Intent intent, int requestCode) {
        // Keeps the requesting editor view's listener so onActivityResult can hand it the result
        // of the activity started here.
        mOnRequestListener = listener;
        if (PermissionUtils.hasPermissionForStorage(this)) {
            startActivityForResult(intent, requestCode);
        } else if (!PermissionUtils.hasPermissionForCamera(this)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, null, null, 1);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }


    //上传所有附件
    private boolean attachTransaction() {
        // Starts an upload for every picked image and every picked file, and returns true if at
        // least one view had something to upload. Shared upload state is cleared first so a retry
        // after a failure starts from zero.
        boolean success = false;
        List<Boolean> states = new ArrayList<>();

        // Counts are raised before each upload request is started, so the total of outstanding
        // uploads is known before any completion is handled.
        mAttachments.clear();
        mPostUri = null;
        mAttachmentCount = 0;
        mAttachMap.clear();
        for (int i = 0, len = editAttachmentses.size(); i < len; i++) {
            EditAttachments edit = editAttachmentses.get(i);
            ArrayList<AttachmentDTO> attachmentDTOs = edit.getAttachments();

            if (CollectionUtils.isEmpty(attachmentDTOs)) {
                states.add(false);

            } else {
                mAttachmentCount += attachmentDTOs.size();
                for (AttachmentDTO dto : attachmentDTOs) {
                    // A random id is made for each upload so its completion callback can be
                    // matched back to the attachment it carries through mAttachMap.
                    int requestId = UUID.randomUUID().hashCode();
                    mAttachMap.put(requestId, dto);
                    UploadRequest request = new UploadRequest(this, dto.getContentUri(), this);
                    request.setId(requestId);
                    request.call();
                }

                states.add(true);
            }
        }

        for (int i = 0, len = editFiles.size(); i < len; i++) {
            EditFile editFile = editFiles.get(i);

            if (editFile.getAttachment() != null) {
                AttachmentDTO dto = editFile.getAttachment();
                int requestId = UUID.randomUUID().hashCode();
                mAttachmentCount++;
                mAttachMap.put(requestId, dto);
                UploadRequest request = new UploadRequest(this, dto.getContentUri(), this);
                request.setId(requestId);
                request.call();

                states.add(true);
            } else {
                states.add(false);
            }

        }

        // True when any image picker had attachments or any file picker had a file; false tells
        // upload() to submit the form directly.
        success = states.contains(true);
        return success;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result goes to the editor view that started the activity, and only once, because the
        // listener is cleared after use; results with no waiting listener go to the superclass.
        if (mOnRequestListener != null) {
            mOnRequestListener.onActivityResult(requestCode, resultCode, data);
            mOnRequestListener = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }




    @Override
    public void onBackPressed() {
        // Going back asks for confirmation; cancel only dismisses the dialog, and confirm closes
        // the form, dropping what was typed.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_addr_give_up_edit)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.show();

    }


    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response is treated as a failed upload.
        if (response == null) {
            onUploadFailed(request, null);
            return;
        }

        if (mAttachMap == null) {
            return;
        }

        // Only ids still in mAttachMap count; after onUploadFailed clears the map, completions of
        // uploads still in flight are ignored, so the form is not submitted.
        if (mAttachMap.containsKey(request.getId())) {
            synchronized (this) {
                mAttachmentCount--;
            }

            // Each finished upload becomes an attachment record: the target field name comes from
            // the picker's metadata, the content type from the picked attachment, and the URI from
            // the upload response.
            RequestAttachmentsDTO dto = new RequestAttachmentsDTO();
            dto.setTargetFieldName((mAttachMap.get(request.getId()).getMetadata()));
            dto.setContentType(mAttachMap.get(request.getId()).getContentType());
            dto.setContentUri(response.getResponse().getUrl());

            mAttachments.add(dto);

            boolean isFile = false;//是否为图片或文件
            // Only image and file content types can set mPostUri, and only while it is still null,
            // so the first such upload to finish wins.
            if (mAttachMap.get(request.getId()).getContentType().equals(FieldContentType.IMAGE.getCode())) {
                isFile = true;
            } else if (mAttachMap.get(request.getId()).getContentType().equals(FieldContentType.FILE.getCode())) {
                isFile = true;
            }
            if (mPostUri == null) {
                if (isFile) {
                    mPostUri = response.getResponse().getUri();
                    ELog.e(TAG, "mPostUri = " + mPostUri);
                }
            }
            // For example, two images and one file start the count at 3; the third completed
            // upload brings it to 0 and triggers the submit with all three records.
            if (mAttachmentCount == 0) { //当所有附件上传成功，就调用addCustomRequest接口
                commit();
            }
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String response) {
        hideProgress();
        mAttachMap.clear();
        mAttachments.clear();
        mAttachmentCount = 0;
        mPostUri = null;
        ToastManager.showToastShort(this, R.string.upload_failed);
    }

    //数值字段转为json数字，无法解析时按json字符串写入
    private String toJsonNumber(String text) {
        try {
            return new BigDecimal(text.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return GsonHelper.toJson(text);
        }
    }

    //判断一个字段是否必须填的
    private boolean isRequired(Byte requiredFlag) {
        boolean result = false;
        if (requiredFlag == null) {
            return result;
        }
        switch (requiredFlag) {
            case (byte) 1:
                result = true;
                break;
        }
        return result;
    }

}
