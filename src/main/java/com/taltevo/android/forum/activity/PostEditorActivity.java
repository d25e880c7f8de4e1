/*
 * Runs the screen for writing and sending a forum topic. The launch helpers pack category, forum,
 * embed and visibility settings into intent extras. onCreate reads them back and builds a
 * PostEditor that fills the sub, header and footer layouts. Sending goes through postPrepare in
 * stages: attachment uploads first, then embedTransaction (poll cover uploads or activity fields),
 * then post(), which sends a NewTopicBySceneCommand. Upload callbacks count down shared counters
 * and start the next stage once every file of a stage is in, and any upload failure clears all of
 * that shared state.
 */
package com.taltevo.android.forum.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.post.PostEditor;
import com.taltevo.android.editor.post.PostEditorConfigs;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.PermissionUtils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityPostCommand;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.common.PostNewActionData;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollPostCommand;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the editor's OnRequest host for launching other activities, as the RestCallback for the
 * topic request, and as the UploadRestCallback for every file upload, so all upload responses land
 * in this one instance.
 */
public class PostEditorActivity extends BaseFragmentActivity implements OnRequest, RestCallback, UploadRestCallback, AppConstants, PermissionUtils.PermissionListener {
    private final static String TAG = PostEditorActivity.class.getName();

    private static final String KEY_POST_CATEGORY = "post_category";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TARGET_FORUM_ID = "target_forum_id";
    private static final String KEY_DEFAULT_FORUM_ID = "default_forum_id";
    private static final String KEY_ACTION_CATEGORY = "action_category";
    private static final String KEY_CONTENT_CATEGORY = "content_category";
    private static final String KEY_EMBED_APP_ID = "embed_app_id";
    private static final String KEY_TARGET_TAG = "target_tag";
    private static final String KEY_VISIBLE_REGION_TYPE = "visible_region_type";
    private static final String KEY_VISIBLE_REGION_ID = "visible_region_id";

    private String mTitle;
    /**
     * Zero in these long fields means the extra was absent; post() sends the action category and
     * the intent's visible region only when they are non-zero.
     */
    private long mTargetForumId = 0;
    private long mDefaultForumId = 0;
    private long mActionCategory = 0;
    private long mContentCategory = 0 ;
    private long mEmbedAppId = 0 ;
    private String mTargetTag;
    private long mVisibleRegionId = 0;
    private byte mVisibleRegionType = 0;

    private PostEditor mEditor;
    private PostHandler mPostHandler;
    private OnRequestListener onRequestListener;

    /**
     * Blocks a second send while a topic request is in flight; onResume, onPause and every REST
     * end state clear it again.
     */
    private volatile boolean isPosting = false;
    /**
     * Set to the number of attachments before any upload starts and decremented as each one
     * completes; reaching zero starts the embed stage.
     */
    private volatile int attacmentCount = 0;
    /**
     * Maps each upload's random request id to its source DTO, so a response can be matched to its
     * content type.
     */
    private HashMap<Integer, AttachmentDTO> attachMap = new HashMap<>();
    /**
     * Descriptors built from finished uploads, in completion order; post() sends this list as the
     * topic's attachments.
     */
    private List<AttachmentDescriptor> attachments = new ArrayList<>();

    /**
     * Poll cover uploads still pending; the map below holds every poll item keyed by a random id in the order
     * the items were added, whether or not it has a cover.
     */
    private int pollEmbedImgCount = 0;
    private HashMap<Integer, PollItemDTO> pollItemDTOHashMap = new LinkedHashMap<>();
    /**
     * embedJson starts as the editor's embed JSON and may be rewritten with uploaded cover URLs or
     * activity fields before post() sends it; postUri holds the first uploaded image URI for
     * activity embeds.
     */
    private String embedJson = null;
    private String postUri = null;

    public static void actionActivity(Context context, PostCategory categoryConfig, long targetForumId, long defaultForumId) {
        context.startActivity(buildIntent(context, categoryConfig, targetForumId, defaultForumId));
    }

    /**
     * Always opens as a topic; the visible region extras are added only when non-null, otherwise
     * parseArgument reads them back as 0.
     */
    public static void actionActivity(Context context, PostNewActionData actionData) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        intent.putExtra(KEY_POST_CATEGORY, PostCategory.TOPIC.getCode() );
        intent.putExtra(KEY_TITLE, actionData.getDisplayName());
        intent.putExtra(KEY_TARGET_FORUM_ID, actionData.getForumId());
        intent.putExtra(KEY_ACTION_CATEGORY, actionData.getActionCategory());
        intent.putExtra(KEY_CONTENT_CATEGORY, actionData.getContentCategory());
        intent.putExtra(KEY_EMBED_APP_ID, actionData.getEmbedAppId());
        intent.putExtra(KEY_TARGET_TAG, actionData.getTargetEntityTag());
        if (actionData.getVisibleRegionType() != null) {
            intent.putExtra(KEY_VISIBLE_REGION_TYPE, actionData.getVisibleRegionType());
        }
        if (actionData.getVisibleRegionId() != null) {
            intent.putExtra(KEY_VISIBLE_REGION_ID, actionData.getVisibleRegionId());
        }
        context.startActivity(intent);
    }

    /**
     * Target forum is 0 and the default forum is ForumConstant.DEFAULT_FORUM; no action category,
     * tag or region extras are set, so they read back as 0 or null.
     */
    public static Intent buildIntent(Context context, PostCategory categoryConfig) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        intent.putExtra(KEY_POST_CATEGORY, categoryConfig.getCode());
        intent.putExtra(KEY_TITLE, categoryConfig.getCategory());
        intent.putExtra(KEY_TARGET_FORUM_ID, 0L);
        intent.putExtra(KEY_DEFAULT_FORUM_ID, ForumConstant.DEFAULT_FORUM);
        intent.putExtra(KEY_CONTENT_CATEGORY, categoryConfig.getContentCategoryId());
        intent.putExtra(KEY_EMBED_APP_ID, categoryConfig.getEmbedAppId());
        return intent;
    }

    public static Intent buildIntent(Context context, PostCategory categoryConfig, long targetForumId, long defaultForumId) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        intent.putExtra(KEY_POST_CATEGORY, categoryConfig.getCode());
        intent.putExtra(KEY_TITLE, categoryConfig.getCategory());
        intent.putExtra(KEY_TARGET_FORUM_ID, targetForumId);
        intent.putExtra(KEY_DEFAULT_FORUM_ID, defaultForumId);
        intent.putExtra(KEY_CONTENT_CATEGORY, categoryConfig.getContentCategoryId());
        intent.putExtra(KEY_EMBED_APP_ID, categoryConfig.getEmbedAppId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Keyboard starts hidden; the window resizes when it is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(R.layout.activity_post_editor, null, false);

        // Order matters: parseArgument fills the ids the editor is built from, prepare creates the
        // handler handed to it, and the sub layout creates mEditor, which the header and footer
        // calls then use.
        parseArgument();
        prepare();

        inflateSubLayout(layoutInflater, (LinearLayout) contentView.findViewById(R.id.subLayout));
        inflateHeaderLayout(layoutInflater, (LinearLayout) contentView.findViewById(R.id.header));
        inflateFooterLayout(layoutInflater, (LinearLayout) contentView.findViewById(R.id.footer));
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a posting flag that may be left set after returning from another screen.
        isPosting = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum_create_new_topic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through onBackPressed, so it shows the same discard prompt as the
        // back key.
        boolean retVal = true;
        if (item.getItemId() == R.id.menu_forum_send) {
            postPrepare();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Missing extras read back as 0, or null for strings; the title extra also becomes the screen
     * title.
     */
    private void parseArgument() {
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mTargetForumId = getIntent().getLongExtra(KEY_TARGET_FORUM_ID, 0);
        mDefaultForumId = getIntent().getLongExtra(KEY_DEFAULT_FORUM_ID, 0);
        mActionCategory = getIntent().getLongExtra(KEY_ACTION_CATEGORY,0L);
        mContentCategory = getIntent().getLongExtra(KEY_CONTENT_CATEGORY,0L);
        mEmbedAppId = getIntent().getLongExtra(KEY_EMBED_APP_ID,0L);
        mTargetTag = getIntent().getStringExtra(KEY_TARGET_TAG);
        mVisibleRegionType = getIntent().getByteExtra(KEY_VISIBLE_REGION_TYPE, (byte) 0);
        mVisibleRegionId = getIntent().getLongExtra(KEY_VISIBLE_REGION_ID, 0L);
        setTitle(mTitle);
    }


    private void prepare(){
        // The editor's handler runs its requests and progress through this activity;
        // inflateSubLayout later passes it to the editor.
        mPostHandler = new EditorPostHandler(this, this);
    }

    private void inflateSubLayout(LayoutInflater inflater, LinearLayout parent){
        // PostEditorConfigs picks the editor from the content category, embed app id and forum
        // ids, and the setters copy the same values onto it before it builds its views.
        mEditor = PostEditorConfigs.getEditor(this,mContentCategory, mEmbedAppId,mTargetForumId,mDefaultForumId);
        mEditor.setPostHandler(mPostHandler);
        mEditor.setTargetForum(mTargetForumId);
        mEditor.setDefaultForum(mDefaultForumId);
        mEditor.setContentCategory(mContentCategory);
        mEditor.inflateSubLayout(this, inflater, parent);
    }


    private void inflateHeaderLayout(LayoutInflater inflater, LinearLayout parent){
        mEditor.inflateHeaderLayout(this, inflater, parent);
    }

    private void inflateFooterLayout(LayoutInflater inflater, LinearLayout parent){
        mEditor.inflateFooterLayout(this, inflater, parent);
    }


    protected String getText(EditText editText){
        String text = editText.getText().toString();
        return text;
    }


    private boolean checkValid(){
        boolean valid = mEditor.checkValid();
        return valid;
    }


    @Override
    protected void onPause() {
        // Leaving the screen stops the editor's running work and clears the posting flag.
        isPosting = false;
        mEditor.interrupt();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mEditor.destroy();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back never finishes directly: only the confirm button closes the screen, and cancel
        // leaves the editor as it is.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is used once and then cleared, so later results fall through to super; only
        // one pending request is tracked, and a new onRequest replaces it.
        if (onRequestListener != null) {
            onRequestListener.onActivityResult(requestCode, resultCode, data);
            onRequestListener = null;
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequest(OnRequestListener listener, Intent intent, int requestCode) {
        this.onRequestListener = listener;
        // A capture intent needs the camera permission. Otherwise it launches when any one of storage,
        // camera or audio is already granted. Else it asks for all four permissions with request code 1;
        // the intent is not started then, and the grant callbacks below do nothing, so the user must
        // repeat the action.
        boolean captureWithoutCamera = isCaptureIntent(intent) && !PermissionUtils.hasPermissionForCamera(this);
        if (!captureWithoutCamera && PermissionUtils.hasPermissionForStorage(this)) {
            startActivityForResult(intent, requestCode);
        } else if(PermissionUtils.hasPermissionForCamera(this)){
            startActivityForResult(intent, requestCode);
        } else if(!captureWithoutCamera && PermissionUtils.hasPermissionForAudio(this)){
            startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    null,
                    null,
                    1);
        }
    }

    private static boolean isCaptureIntent(Intent intent) {
        return intent != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction()));
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets the result first; super sees it only when PermissionUtils does not
        // handle it.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A scope id of 0 only shows a hint. After the posting, access and validity checks, a true
     * return from attachTransaction means uploads are running and onUploadComplete carries on. A
     * true return from embedTransaction means it has posted or is waiting for poll uploads;
     * otherwise this method posts directly.
     */
    private void postPrepare() {
        if (mEditor.getScopeId() == 0) {
            ToastManager.showToastShort(this, getString(R.string.post_visible_scope_hint));
            return ;
        }

        if (isPosting) {
            ToastManager.showToastShort(this, getString(R.string.posting));
            return;
        }
        if(!AccessController.verify(this, Access.FORUM, String.valueOf(mEditor.getScopeId()))) {
            return;
        }
        if (!checkValid()) {
            return;
        }

        if(attachTransaction())
            return;

        if(embedTransaction())
            return;

        post();

    }

    private boolean attachTransaction() {
        // A null or empty list returns false, so postPrepare moves straight on to the embed stage.
        ArrayList<AttachmentDTO> attachmentDTOs = mEditor.getAttachments();
        if(attachmentDTOs == null || attachmentDTOs.size() == 0)
            return false;
        else {
            showProgress(getString(R.string.uploading));
            // Clears results of an earlier attempt so a retry starts with no leftover descriptors
            // or poster URI.
            attachments.clear();
            postUri = null;
            // The full count is set before the first upload starts, so completions count down from
            // the total.
            attacmentCount = attachmentDTOs.size();
            attachMap.clear();
            for (AttachmentDTO dto : attachmentDTOs){
                // A random int labels each upload so its response can be found in attachMap.
                int attachId = UUID.randomUUID().hashCode();
                attachMap.put(attachId, dto);
                UploadRequest uploadRequest = new UploadRequest(this, dto.getContentUri(),this);
                uploadRequest.setId(attachId);
                uploadRequest.call();
            }
            return true;
        }
    }

    /**
     * Returns true when this method has taken over sending, either by posting or by waiting on
     * cover uploads, and false when the caller should post.
     */
    private boolean embedTransaction() {
        ELog.d(TAG, "embedTransaction");
        Long embedAppId = mEditor.getEmbedAppId();
        embedJson = mEditor.getEmbedJson();
        if (embedAppId == null || embedJson == null)
            return false;
        else {
            // The poll path uploads the cover of every item whose cover URL is non-null. For
            // example, three items with one cover give a count of 1 and one upload, and the post
            // is sent when it completes; with no covers it posts at once.
            if (14L == embedAppId) {
                showProgress(getString(R.string.uploading));
                PollPostCommand pollPostCommand = GsonHelper.fromJson(embedJson, PollPostCommand.class);
                int pollItemCount = pollPostCommand.getItemList().size();

                pollItemDTOHashMap.clear();
                pollEmbedImgCount = 0;
                for (int i=0; i<pollItemCount; i ++) {
                    PollItemDTO pollItemDTO = pollPostCommand.getItemList().get(i);
                    int pollItemId = UUID.randomUUID().hashCode();
                    if (pollItemDTO.getCoverUrl() != null) {
                        pollEmbedImgCount ++;
                        UploadRequest uploadRequest = new UploadRequest(this, pollItemDTO.getCoverUrl(),this);
                        uploadRequest.setId(pollItemId);
                        uploadRequest.call();
                    } else {
                        pollItemDTO.setCoverUrl(null);
                    }
                    pollItemDTOHashMap.put(pollItemId, pollItemDTO);
                }

                if (pollEmbedImgCount == 0)
                    post();

                return true;
            } else if (3L == embedAppId) {
                ELog.d(TAG, "embedTransaction, app_activity");
                ActivityPostCommand activityPostCommand = GsonHelper.fromJson(embedJson, ActivityPostCommand.class);
                if (activityPostCommand != null) {
                    activityPostCommand.setSubject(mEditor.getSubject());
                    activityPostCommand.setPosterUri(postUri);
                    activityPostCommand.setNamespaceId(999985);
                    ELog.e(TAG, "postUri = " +postUri);
                    embedJson = GsonHelper.toJson(activityPostCommand);
                    post();
                    return true;
                }
            } else {
                // Any other embed app id returns false, so the caller posts with embedJson exactly
                // as the editor gave it.
                return false;
            }
            return false;
        }
    }

    /**
     * Builds the command from the editor's current state; the forum id is the editor's scope id,
     * not the intent's forum id.
     */
    private void post() {
        isPosting = true;

        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setForumId(mEditor.getScopeId());
        cmd.setSceneToken(SceneHelper.getToken());
        // Zero categories are left unset; the content category comes from the editor, not the
        // intent.
        if (0 != mActionCategory)
            cmd.setActionCategory(mActionCategory);
        if (0 != mEditor.getContentCategory())
            cmd.setContentCategory(mEditor.getContentCategory());
        cmd.setSubject(mEditor.getSubject());
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(mEditor.getContent());
        cmd.setEmbeddedAppId(mEditor.getEmbedAppId());
        cmd.setEmbeddedJson(embedJson);
        cmd.setTargetTag(mTargetTag);

        // Holds whatever the upload stage collected; it is empty when there were no attachments.
        cmd.setAttachments(attachments);

        /**
         *mVisibleRegionType的判定逻辑过于复杂,请务必依照此逻辑进行调整,不要用其他写法可能会导致逻辑错误
         */
        if(mEditor.getVisibleRegionId()!=0){
            //editor.getVisibleRegionId()不为0,属于正常逻辑,走这里
            cmd.setVisibleRegionId(mEditor.getVisibleRegionId()); //范围ID一般是HomeSiteID或者UserEnterpriseID
            cmd.setVisibleRegionType(mEditor.getVisibleRegionType());//范围类型,一般是用户所选的visibleScope对应的code
        }else if(mVisibleRegionId!=0){ //这里判定最后一个参数mVisibleRegionId是否为0,是否由外部设定过
            //mVisibleRegionId不为0,说明不是HomeSite或者UserEnterprise,而是一个既定的聚合范围
            cmd.setVisibleRegionId(mVisibleRegionId);
            // For example, editor region 0 with intent region id 42 and type 2 sends 42 and 2;
            // when both ids are 0, neither field is set.
            cmd.setVisibleRegionType(mVisibleRegionType);
        }
        // executeRequest runs the call; its state, success and error reports come back to the
        // onRest methods below.
        NewTopicRequest request = new NewTopicRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * After a failed post, clears the upload results and embed state so that the next send uploads
     * everything again and rebuilds the embed JSON from the editor.
     */
    private void resetAll() {
        attachments.clear();
        attachMap.clear();  //新发帖附件有异常，按发帖失败重置
        attachments.clear();
        pollItemDTOHashMap.clear();
        pollEmbedImgCount = 0;
        postUri = null;
        embedJson = null;
        postUri = null;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A successful post returns RESULT_OK to the caller and closes the editor.
        isPosting = false;
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        isPosting = false;
        resetAll();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows a progress dialog with empty text; DONE and QUIT both clear the posting
        // flag and hide it.
        switch (state) {
            case RUNNING:
                showProgress("");
                break;
            case DONE:
            case QUIT:
                isPosting = false;
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response is handled as a failed upload, which clears the shared state and shows a
        // toast.
        if (response == null) {
            onUploadFailed(request, null);
            return;
        }

        // For an attachment upload, decrements the count under a lock and records a descriptor
        // with the DTO's content type and the returned URI.
        if (attachMap != null && attachMap.containsKey(request.getId())) {
            synchronized (this) {
                attacmentCount --;
            }

            AttachmentDescriptor attachment = new AttachmentDescriptor();
            attachment.setContentType(attachMap.get(request.getId()).getContentType());
            attachment.setContentUri(response.getResponse().getUri());
            attachments.add(attachment);
            ELog.e(TAG, "xxxxx, attachType = " + attachMap.get(request.getId()).getContentType());

            // Only the first image upload to complete sets postUri; later images do not overwrite
            // it.
            if (postUri == null && attachMap.get(request.getId()).getContentType().equals(PostContentType.IMAGE.getCode())) {  //activity时候，只取第一个图片上传
                postUri = response.getResponse().getUri();
                ELog.e(TAG, "postUri = " + postUri);
            }

            // The last attachment triggers the embed stage; if that stage posted or started poll
            // uploads, nothing more happens here, otherwise this posts. For example, two
            // attachments count 2, 1, 0, and the second completion triggers it.
            if (attacmentCount == 0 && !embedTransaction()) {
                post();
                return;
            }


        }

        // For a poll cover upload, the item's cover URL is replaced with the URI the server
        // returned.
        if (pollItemDTOHashMap != null && pollItemDTOHashMap.containsKey(request.getId())) {

            synchronized (this) {
                pollEmbedImgCount --;
            }
            PollItemDTO pollItemDTO = pollItemDTOHashMap.get(request.getId());
            pollItemDTO.setCoverUrl(response.getResponse().getUri());
            pollItemDTOHashMap.put(request.getId(), pollItemDTO);

            // Once every cover is in, the items are gathered in the order they were added. The
            // embed JSON is parsed again, its item list replaced, and it is re-serialized before
            // posting.
            if (pollEmbedImgCount == 0) {
                ArrayList<PollItemDTO> pollItemDTOs = new ArrayList<>();
                for (Map.Entry<Integer, PollItemDTO> entry : pollItemDTOHashMap.entrySet()) {
                    pollItemDTOs.add(entry.getValue());
                }

                PollPostCommand pollPostCommand = GsonHelper.fromJson(embedJson, PollPostCommand.class);
                pollPostCommand.setItemList(pollItemDTOs);

                embedJson = GsonHelper.toJson(pollPostCommand);
                post();
            }
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        // Any single upload failure clears both the attachment and the poll stages and shows a
        // toast; the posting flag is not set, so sending again restarts every upload.
        hideProgress();
        attachMap.clear();
        attachments.clear();
        attacmentCount = 0;
        pollItemDTOHashMap.clear();
        pollEmbedImgCount = 0;
        postUri = null;
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }

    private static class EditorPostHandler extends PostHandler {
        EditorPostHandler(PostEditorActivity postEditorActivity, Activity activity) {
            super(activity);
            this.postEditorActivity = postEditorActivity;
        }

        @Override
        public void call(Request request) {
            postEditorActivity.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
        }

        @Override
        public void progressShow() {
            postEditorActivity.showProgress();
        }

        @Override
        public void progressHide() {
            postEditorActivity.hideProgress();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {
        }

        final PostEditorActivity postEditorActivity;
    }
}
