/*
 * Collects the settings for a new public group (avatar, name, category, keywords, description and
 * an admin-only posting switch) and submits them to the server. Each form row opens a picker or
 * text editor for a result. onActivityResult copies the returned value into the matching TextView,
 * and those views are what the create command reads later. Pressing done runs checked, then
 * uploads the file at avatarPath; only onUploadComplete calls createPublicNC, so the group is
 * never created before the avatar upload finishes. A success dialog then finishes the host
 * activity, first opening the new group's forum when the response carries one.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.category.CategoryChoosenFragment;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPostFlag;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.visibility.VisibilityScope;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.io.File;
import java.util.ArrayList;

public class CreatePublicGroupFragment extends BaseFragment implements View.OnClickListener,
        RestCallback, UploadRestCallback, Constant, PermissionUtils.PermissionListener {

    /**
     * Request id set on the create call so that onRestComplete can recognise its response; any
     * other id makes onRestComplete return false.
     */
    private static final int NET_JOB_CREATE_PUBLIC_NC = 2;

    /**
     * Item ids for the avatar bottom dialog. The dialog lists album before camera, so these ids do
     * not follow display order, and AvatarListener tests ids rather than positions.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;

    /**
     * Request codes for startActivityForResult, dispatched by the switch in onActivityResult.
     */
    private static final int REQUEST_PORTRAIT = 1;
    private static final int REQUEST_NAME = 2;
    private static final int REQUEST_CATEGORY = 3;
    private static final int REQUEST_KEY_WORDS = 4;
    private static final int REQUEST_DESC = 5;
    //avatar
    private CircleImageView imgAvatar;
    private TextView tvName;
    private Button btnDone;
    private TextView tvCategory;
    private TextView tvKeywords;
    private TextView tvDesc;
    private SwitchCompat cbPostOnlyAdmin;

    /**
     * Null until the category picker returns a result; it is passed back to the picker as the
     * current selection and sent in the create command.
     */
    private Long mCategoryId;


    /**
     * Path of a fresh temp file chosen in AvatarListener before the picker starts; the picker
     * writes the image there, and checked and uploadAvatar require the file to exist.
     */
    private String avatarPath;
    /**
     * Server URI from the upload response; it keeps its previous value, null on a first attempt,
     * if the response carries no URI.
     */
    private String avatarUri;

    /**
     * Built on the first avatar tap and reused for every later tap.
     */
    private BottomDialog avatarDialog;
    private String mCategoryName;

    public CreatePublicGroupFragment() { }

    /**
     * Opens this fragment inside FragmentLaunch, which receives the class name under the
     * "fragment-name" extra.
     */
    public static void actionActivity(Context context){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name",CreatePublicGroupFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_uc_create, container, false);
        getActivity().setTitle(R.string.title_create_public_uc);
        initViews(contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View contentView) {
        imgAvatar = (CircleImageView) contentView.findViewById(R.id.img_avatar);
        tvName = (TextView) contentView.findViewById(R.id.tv_name);
        tvCategory = (TextView) contentView.findViewById(R.id.tv_category);
        tvKeywords = (TextView) contentView.findViewById(R.id.tv_keywords);
        tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        cbPostOnlyAdmin = (SwitchCompat) contentView.findViewById(R.id.checkbox_post_only_admin);
        btnDone = (Button) contentView.findViewById(R.id.btn_done);

        contentView.findViewById(R.id.layout_avatar).setOnClickListener(this);
        contentView.findViewById(R.id.layout_name).setOnClickListener(this);
        contentView.findViewById(R.id.layout_category).setOnClickListener(this);
        contentView.findViewById(R.id.layout_keywords).setOnClickListener(this);
        contentView.findViewById(R.id.layout_desc).setOnClickListener(this);

        btnDone.setOnClickListener(this);

        // Shows the default placeholder until applyPortrait replaces it with a picked image.
        RequestManager.applyPortrait(imgAvatar, R.color.attention_family_background_4, R.drawable.default_avatar_forum_community_around, null);//默认头像
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_avatar) {
            // Lazy creation keeps one dialog and one AvatarListener for the fragment's lifetime.
            if (avatarDialog == null) {
                ArrayList<BottomDialogItem> items = new ArrayList<>();
                items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                items.add(new BottomDialogItem(INDEX_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                avatarDialog = new BottomDialog(getActivity(), items, new AvatarListener());
            }
            avatarDialog.show();
        } else if (id == R.id.layout_name) {
            // The current name, or an empty string, is handed to the editor so it opens with the
            // existing value; the edited text comes back under "result" with REQUEST_NAME.
            startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_name), tvName.getText() == null ? "" : tvName.getText().toString(), getString(R.string.pnc_name_hint), 0), REQUEST_NAME);
        } else if (id == R.id.layout_category) {
            // Passes mCategoryId so the picker can mark the current choice; the id and the name
            // come back in onActivityResult.
            startActivityForResult(CategoryChoosenFragment.buildIntent(getActivity(), 1, 0L, mCategoryId, false), REQUEST_CATEGORY);
        } else if (id == R.id.layout_keywords) {
            startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_keywords), tvKeywords.getText() == null ? "" : tvKeywords.getText().toString(), getString(R.string.pnc_keywords_hint), 0), REQUEST_KEY_WORDS);
        } else if (id == R.id.layout_desc) {
            startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_desc), tvDesc.getText() == null ? "" : tvDesc.getText().toString(), getString(R.string.pnc_desc_hint), 0, 5), REQUEST_DESC);
        } else if (id == R.id.btn_done) {
            //toast checked
            if (checked()) {
                //create
                uploadAvatar();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and editors are ignored, so earlier values stay. On RESULT_OK, data
        // and its extras are read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PORTRAIT:
                    applyPortrait();
                    break;
                case REQUEST_NAME:
                    Bundle bundle = data.getExtras();
                    handleTextChange(tvName, bundle.getString("result"));
                    break;
                case REQUEST_CATEGORY:
                    bundle = data.getExtras();
                    // Bundle.getLong yields 0 when the key is absent, so mCategoryId becomes 0
                    // rather than null in that case.
                    mCategoryId = bundle.getLong("key_category_id");
                    mCategoryName = bundle.getString("key_category_name");
                    handleTextChange(tvCategory, mCategoryName);
                    break;
                case REQUEST_KEY_WORDS:
                    bundle = data.getExtras();
                    handleTextChange(tvKeywords, bundle.getString("result"));
                    break;
                case REQUEST_DESC:
                    bundle = data.getExtras();
                    handleTextChange(tvDesc, bundle.getString("result"));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Reached after a camera permission grant. It reuses the avatarPath that AvatarListener
        // set before requesting the permission, and it ignores requestCode.
        PicturePicker.action(this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);//拍照;// 调用相机
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils returns false, the result is passed on to the superclass.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * check
     */
    private boolean checked() {
        // Fields are tested in form order and only the first failure is flagged. The avatar gets a
        // toast because it has no text view. Text fields get setError(""), which shows the error
        // marker with an empty message. Example: if both name and category are empty, only the
        // name row is marked.
        boolean isChecked = false;
        if (Utils.isNullString(avatarPath) || !new File(avatarPath).exists()) {
            ToastManager.showToastShort(getActivity(), R.string.toast_set_group_avatar);
        } else if (Utils.isNullString(tvName.getText().toString())) {
            tvName.setError("");
        } else if (Utils.isNullString(tvCategory.getText().toString())) {
            tvCategory.setError("");
        } else if (Utils.isNullString(tvKeywords.getText().toString())) {
            tvKeywords.setError("");
        } else if (Utils.isNullString(tvDesc.getText().toString())) {
            tvDesc.setError("");
        } else {
            isChecked = true;
        }

        return isChecked;
    }

    /**
     * 处理修改
     */
    private void handleTextChange(TextView tvText, String text) {
        // Equal text leaves any error marker as it is. A null result never equals the current
        // string, so it clears the error and empties the view.
        if (!tvText.getText().toString().equals(text)) {
            tvText.setError(null);
            tvText.setText(text);
        }
    }

    /**
     * 上传照片
     */
    private void uploadAvatar() {

        // Repeats the existence test from checked so that a direct call cannot upload a missing
        // file.
        if (avatarPath == null || !new File(avatarPath).exists()) {
            return;
        }

        // The button is disabled before the upload starts so repeated taps cannot start a second
        // upload. It is re-enabled in onUploadFailed or through the create request's state
        // changes.
        updateBtnDoneStatus(true);
        showProgress();
        UploadRequest request = new UploadRequest(getActivity(), avatarPath, this);
        // The image is compressed before it is sent.
        request.setNeedCompress(true);
        request.call();
    }

    /**
     * 创建公开群组
     */

    private void createPublicNC() {
        // Every text value is read back from the TextViews, which handleTextChange keeps up to
        // date; avatarUri must already have been set by onUploadComplete.
        CreateGroupCommand cmd = new CreateGroupCommand();
        cmd.setAvatar(avatarUri);
        cmd.setCategoryId(mCategoryId);
        cmd.setDescription(tvDesc.getText().toString());
        cmd.setName(tvName.getText().toString());
        cmd.setPrivateFlag(GroupPrivacy.PUBLIC.getCode());
        cmd.setTag(tvKeywords.getText().toString());
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        // The current community id serves both as the visibility scope id and, below, as the
        // visible region id.
        cmd.setVisibilityScopeId(EntityHelper.getCurrentCommunityId());
        // The switch chooses between the admin-only and all-members post flags.
        cmd.setPostFlag(cbPostOnlyAdmin.isChecked() ? GroupPostFlag.ADMIN_ONLY.getCode() : GroupPostFlag.ALL.getCode());//发帖
        cmd.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
        cmd.setVisibleRegionId(EntityHelper.getCurrentCommunityId());
        cmd.setNamespaceId(999985);


        CreateRequest request = new CreateRequest(getActivity(), cmd);
        // Without this id, onRestComplete would treat the response as unknown and return false.
        request.setId(NET_JOB_CREATE_PUBLIC_NC);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 更新头像
     */
    private void applyPortrait() {
        // A picker that reports OK but writes nothing leaves the file missing; the placeholder
        // then stays.
        if (!new File(avatarPath).exists()) {
            return;
        }

        // Decodes a thumbnail sized by the avatar_height_84 dimension rather than the full 400x400
        // picked image.
        Bitmap avatar = ImageUtils.decodeThumbnail(avatarPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));

        RequestManager.setImageUrl(imgAvatar, avatarPath); //图片loading
        imgAvatar.setImageBitmap(avatar);
    }

    /**
     * -----------------net callback-----------------
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors get no handling here; the method only returns false.
        return false;
    }

    @Override
    public boolean onRestComplete(final RestRequestBase request, final RestResponseBase response) {
        // Stays true for the create request and also when request is null; any other id sets it to
        // false.
        boolean result = true;
        if (request != null) {
            switch (request.getId()) {
                case NET_JOB_CREATE_PUBLIC_NC:
                    // The dialog cannot be dismissed by an outside touch. Cancel finishes the
                    // activity; confirm may first open the forum.
                    AlertDialog successDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_hint)
                            .setMessage(R.string.ng_create_success)
                            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转至帖子列表 or  指定论坛
                                    if(response == null){
                                        getActivity().finish();
                                        return;
                                    }
                                    if(!(response instanceof CreateRestResponse)){
                                        getActivity().finish();
                                        return;
                                    }
                                    CreateRestResponse restResponse = (CreateRestResponse)response;
                                    GroupDTO groupDTO = restResponse.getResponse();
                                    if(groupDTO == null){
                                        getActivity().finish();
                                        return;
                                    }
                                    Long owningForumId = groupDTO.getOwningForumId();
                                    if(owningForumId == null){
                                        getActivity().finish();
                                        return;
                                    }
                                    // Opens the owning forum as a public group before finishing,
                                    // so the forum replaces this screen.
                                    ForumActivity.actionActivity(getActivity(), groupDTO.getOwningForumId(), ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                                    getActivity().finish();
                                }
                            })
                            .create();
                    successDialog.setCanceledOnTouchOutside(false);
                    successDialog.show();
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // These states come from the create request, whose callback is set in createPublicNC. IDEL
        // is the enum constant's own spelling.
        switch (state) {
            case IDEL:
                updateBtnDoneStatus(false);
                break;
            case RUNNING:
                updateBtnDoneStatus(true);
                showProgress();
                break;
            // Both DONE and QUIT hide progress and restore the button, so a quit request does not
            // leave it disabled.
            case DONE:
            case QUIT:
                hideProgress();
                updateBtnDoneStatus(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // The response is read without a null check. When the URI is missing, creation still
        // proceeds with whatever avatarUri already holds.
        UploadedUri uploadedUri = response.getResponse();
        if (uploadedUri != null) {
            avatarUri = uploadedUri.getUri();
        }

        // Only a completed upload leads to the create request.
        createPublicNC();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorMsg) {
        // The upload failure has no create request to restore the UI, so this method hides
        // progress and re-enables the button itself.
        hideProgress();
        updateBtnDoneStatus(false);
        ToastManager.showToastShort(getActivity(), R.string.file_upload_failed);
    }

    /**
     * 点击更新
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // Any choice other than cancel overwrites avatarPath with a new timestamped temp path,
            // even if the picker is later cancelled. In that case the new file may not exist, and
            // checked will then ask for an avatar again.
            if (item.id != INDEX_CANCEL) {
                File file = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
                avatarPath = file.toString();

                if (item.id == INDEX_CAMERA) {
                    if (!PermissionUtils.hasPermissionForCamera(getContext())) {
                        // Without camera permission, this asks for it. The camera then starts from
                        // onPermissionGranted, using the avatarPath already set above.
                        PermissionUtils.requestPermissions(getActivity(), PermissionUtils.PERMISSION_CAMERA, null, null, 0);
                    } else {
                        PicturePicker.action(CreatePublicGroupFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);//拍照;// 调用相机
                    }
                } else if (item.id == INDEX_ALBUM) {
                    // Camera and album both request a 400 by 400 image written to avatarPath, and
                    // both return through REQUEST_PORTRAIT to applyPortrait.
                    PicturePicker.action(CreatePublicGroupFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, avatarPath);//相册选择;//相册选择
                }
            }
        }
    }

    /**
     * With true, the button is disabled and labelled as creating; with false, it is enabled with
     * the commit label. Both the upload and the create callbacks call this.
     */
    public void updateBtnDoneStatus(boolean isCreating) {
        if (isCreating) {
            btnDone.setEnabled(false);
            btnDone.setText(R.string.publicgroup_create_creating);
        } else {
            btnDone.setEnabled(true);
            btnDone.setText(R.string.publicgroup_create_commit);
        }
    }
}
