/*
 * Shows a public group's details to its creator and lets them change the keywords, description and
 * avatar, open the QR code, manager and member screens, and delete the group. The group id arrives
 * in the host activity's intent. The cached group is drawn first, then a GET request refreshes the
 * view and the cache. Edited text comes back through onActivityResult. A new avatar is picked,
 * uploaded, and its URL is stored before update() sends the whole group. Every successful update
 * triggers a reload, and a successful delete closes the host activity. onRestStateChanged shows a
 * progress dialog for every request except the GET.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.DeleteGroupByIdRequest;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.UpdateRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.DeleteGroupByIdCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.launchpad.ActionType;

import java.io.File;
import java.util.ArrayList;

public class PublicGroupInfoForCreatorFragment extends BaseFragment implements View.OnClickListener, RestCallback, UploadRestCallback, Constant, PermissionUtils.PermissionListener {

    /**
     * Written by actionActivity and read back by parseArguments, so the id travels in the host
     * activity's intent rather than in fragment arguments.
     */
    private static final String KEY_PNC_ID = "key_pnc_id";
    /**
     * Request codes matched in onActivityResult; REQUEST_PORTRAIT is also handed to PicturePicker,
     * so both the camera and album results land in the same case.
     */
    private static final int REQUEST_PORTRAIT = 1;
    private static final int REQUEST_NAME = 2;
    private static final int REQUEST_KEY_WORDS = 3;
    private static final int REQUEST_DESC = 4;

    private CircleImageView imgAvatar;
    private TextView tvName;
    private TextView tvCategory;
    private TextView tvKeywords;
    private TextView tvDesc;
    private TextView tvSubscribedCount;
    /**
     * Built on the first tap of the avatar row and reused on later taps.
     */
    private BottomDialog avatarDialog;

    /**
     * Group id for every request on this screen; it is 0 when the intent has no extra, because
     * that is the default given to getLongExtra.
     */
    private long mNcId;
    /**
     * Stays null until the cache or the GET response supplies a group, so several click handlers
     * return early while it is null.
     */
    private GroupDTO mGroupDTO;

    /**
     * Temp file path chosen before the picker starts; the picker writes the image here and
     * applyPortrait reads it back.
     */
    private String picPath;
    /**
     * URL returned by the last successful upload; once set, it replaces the DTO's avatar in every
     * later update.
     */
    private String portraitKey;

    /**
     * Starts the generic FragmentLaunch host, which is given this class's name under
     * "fragment-name" and the group id under KEY_PNC_ID.
     */
    public static void actionActivity(Context context, long ncId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PublicGroupInfoForCreatorFragment.class.getName());
        intent.putExtra(KEY_PNC_ID, ncId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_uc_manager, container, false);

        // Must run before initData, which runs later in onViewCreated and uses mNcId.
        parseArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after initViews has bound the TextViews, so updateUI can write to them.
        initData();
    }

    private void parseArguments() {
        mNcId = getActivity().getIntent().getLongExtra(KEY_PNC_ID, 0);
    }

    private void initViews(View view) {
        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        tvKeywords = (TextView) view.findViewById(R.id.tv_keywords);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvSubscribedCount = (TextView) view.findViewById(R.id.tv_subscribed_count);


        imgAvatar.setOnClickListener(this);
        view.findViewById(R.id.layout_avatar).setOnClickListener(this);
        view.findViewById(R.id.layout_desc).setOnClickListener(this);
        view.findViewById(R.id.layout_keywords).setOnClickListener(this);
        view.findViewById(R.id.layout_qr).setOnClickListener(this);
        view.findViewById(R.id.layout_managers).setOnClickListener(this);
        view.findViewById(R.id.layout_subscribed_count).setOnClickListener(this);
        view.findViewById(R.id.btn_suggest).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void initData() {
        // May return null when nothing is cached; updateUI then draws nothing and the screen waits
        // for the GET response.
        mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mNcId);

        updateUI();

        //请求获取群组详情
        loadGroupInfo(mNcId);
    }


    /***************************          REST       *****************************/
    private static final int NET_JOB_GET_DETAIL = 1;

    private void loadGroupInfo(long mGroupId) {
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(mGroupId);

        GetRequest request = new GetRequest(getActivity(), cmd);
        // The id lets onRestComplete and onRestStateChanged tell this request apart; it is the one
        // request that shows no progress dialog.
        request.setId(NET_JOB_GET_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /***************************          UI       *****************************/

    private void updateUI() {

        // Each field below is written only when its value is non-empty, so a blank value leaves
        // the text that is already shown.
        if (mGroupDTO == null) return;

        RequestManager.applyPortrait(imgAvatar, R.color.sdk_color_theme, R.drawable.default_avatar_forum_community_around, mGroupDTO.getAvatarUrl());

        if (Utils.isNullString(mGroupDTO.getName())) {
        } else {
            // The screen title follows the group name.
            setTitle(mGroupDTO.getName());
            tvName.setText(mGroupDTO.getName());
        }

        if (Utils.isNullString(mGroupDTO.getDescription())) {
        } else {
            tvDesc.setText(mGroupDTO.getDescription());
        }

        // A null or negative count leaves the view unchanged; a count of 0 shows "0".
        if (mGroupDTO.getMemberCount() == null || mGroupDTO.getMemberCount() < 0) {
        } else {
            tvSubscribedCount.setText(String.valueOf(mGroupDTO.getMemberCount()));
        }

        if (Utils.isNullString(mGroupDTO.getCategoryName())) {
        } else {
            tvCategory.setText(mGroupDTO.getCategoryName());
        }

        if (Utils.isNullString(mGroupDTO.getTag())) {
        } else {
            tvKeywords.setText(mGroupDTO.getTag());
        }

        if (Utils.isNullString(mGroupDTO.getDescription())) {
        } else {
            tvDesc.setText(mGroupDTO.getDescription());
        }

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The avatar image opens a full-screen viewer, while the surrounding row opens the
        // camera/album picker below.
        if (i == R.id.img_avatar) {
            if (mGroupDTO == null) return;
            ImageViewerActivity.activeActivity(getActivity(), mGroupDTO.getAvatarUrl());

        } else if (i == R.id.layout_avatar) {
            if (avatarDialog != null) {
            } else {
                ArrayList<BottomDialogItem> data = new ArrayList<>();
                data.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                data.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                data.add(new BottomDialogItem(INDEX_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                avatarDialog = new BottomDialog(getActivity(), data, new AvatarListener());
            }
            avatarDialog.show();
        } else if (i == R.id.layout_keywords) {
            // The editor is seeded with the text currently shown, and its answer comes back under
            // the "result" extra with REQUEST_KEY_WORDS.
            startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_keywords), tvKeywords.getText() == null ? "" : tvKeywords.getText().toString(), getString(R.string.pnc_keywords_hint), 0), REQUEST_KEY_WORDS);

        } else if (i == R.id.layout_desc) {
            startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_desc), tvDesc.getText() == null ? "" : tvDesc.getText().toString(), getString(R.string.pnc_desc_hint), 0), REQUEST_DESC);

        } else if (i == R.id.layout_qr) {
            if (mGroupDTO == null) {
            } else {
                GroupDetailActionData data = new GroupDetailActionData();
                data.setGroupId(mGroupDTO.getId());
                data.setPrivateFlag(mGroupDTO.getPrivateFlag());
                data.setInviterId(LocalPreferences.getUid(getActivity()));
                // The QR payload is the serialized GroupDetailActionData, carrying the group id,
                // its private flag and the current user's id as inviter, under the GROUP_DETAILS
                // action code.
                QRCodePreviewActivity.action(getActivity(), mGroupDTO.getName(), mGroupDTO.getAvatarUrl(), "", null, ActionType.GROUP_DETAILS.getCode(), data.toString());
            }

        } else if (i == R.id.layout_managers) {
            PublicGroupManagersFragment.actionActivity(getActivity(), mNcId);

        } else if (i == R.id.layout_subscribed_count) {
            PublicGroupMemberListFragment.actionActivity(getActivity(), mNcId);

        } else if (i == R.id.btn_suggest) {
            // Opens the post-scope chooser for this group, passing mNcId as a Long and 0L.
            getActivity().startActivity(PostVisibleScopeChosenFragment.buildIntent(getActivity(), Long.valueOf(mNcId), 0L));

        } else if (i == R.id.btn_delete) {
            if (mGroupDTO == null) return;
            // When the group has no name, a default item name is put into the confirmation
            // message.
            String name = Utils.isNullString(mGroupDTO.getName()) ? getActivity().getString(R.string.pnc_default_item_name) : mGroupDTO.getName();
            String message = getActivity().getString(R.string.pnc_dialog_title_delete_item, name);
            String title = getActivity().getString(R.string.prompt_dialog_title);
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete request is sent only after the user confirms; cancelling
                            // just closes the dialog.
                            delete(mGroupDTO);
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /***************************          REST       *****************************/
    private static final int REST_DELETE_GROUP_BY_ID = 2;

    private void delete(GroupDTO groupDTO) {
        DeleteGroupByIdCommand cmd = new DeleteGroupByIdCommand();
        // Only the id is sent; on success, onRestComplete finishes the host activity.
        cmd.setGroupId(groupDTO.getId());

        DeleteGroupByIdRequest request = new DeleteGroupByIdRequest(getActivity(), cmd);
        request.setId(REST_DELETE_GROUP_BY_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private static final int REST_UPDATE = 3;

    /** Sends the club's fields as the screen shows them (the avatar as last uploaded), as the private group's screen does. */
    private void update() {
        UpdateGroupCommand cmd = new UpdateGroupCommand();
        // Uses mNcId rather than the DTO's id, so the request still names the group when no DTO
        // has loaded.
        cmd.setGroupId(mNcId);
        if (mGroupDTO != null) {
            cmd.setName(mGroupDTO.getName());
            cmd.setAvatar(mGroupDTO.getAvatar());
            cmd.setCategoryId(mGroupDTO.getCategoryId());
        }
        // A freshly uploaded avatar URL overrides the DTO's avatar set just above.
        if (portraitKey != null) {
            cmd.setAvatar(portraitKey);
        }
        // Keywords and description are read from the TextViews, which handleTextChange has already
        // updated, so a new edit goes out in this request.
        cmd.setTag(tvKeywords.getText().toString());
        cmd.setDescription(tvDesc.getText().toString());
        UpdateRequest request = new UpdateRequest(getActivity(), cmd);
        request.setId(REST_UPDATE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /***************************          OTHER       *****************************/


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the host activity; true is returned for every item, so all menu
        // selections are consumed here.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return true;
    }

    /***************************          RESULT CALLBACK       *****************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped for every request code, so the default branch only reaches
        // super for results that are OK.
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PORTRAIT:
                applyPortrait();
                break;

            case REQUEST_NAME:
                // Each text editor returns its value under the "result" extra.
                handleTextChange(tvName, data.getExtras().getString("result"));
                break;

            case REQUEST_KEY_WORDS:
                handleTextChange(tvKeywords, data.getExtras().getString("result"));
                break;

            case REQUEST_DESC:
                handleTextChange(tvDesc, data.getExtras().getString("result"));
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleTextChange(TextView tvText, String text) {
        // An unchanged value sends no request; for example, opening a description "abc" and
        // returning "abc" does nothing.
        if (tvText.getText().toString().equals(text)) {
            return;
        }

        tvText.setError(null);
        // The text is set before update() because update reads the new value from this view.
        tvText.setText(text);
        update();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Called after the camera permission is granted; it uses the picPath chosen before the
        // permission request, with a 400×400 output.
        PicturePicker.action(this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, picPath);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils handles the result it dispatches to onPermissionGranted or
        // onPermissionDenied, and super is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Item ids for the avatar dialog, compared against item.id in AvatarListener.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;

    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // Cancel returns before a temp path is made, so picPath keeps its previous value.
            if (item.id == INDEX_CANCEL) {
                return;
            }

            long current = System.currentTimeMillis();
            // The millisecond timestamp gives each pick its own file name,
            // portrait_tmp_<millis>.jpg.
            File fd = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + current + ".jpg");
            picPath = fd.toString();

            if (item.id == INDEX_CAMERA) {
                if (!PermissionUtils.hasPermissionForCamera(getContext())) {
                    // The permission request returns at once; the camera is opened later from
                    // onPermissionGranted.
                    PermissionUtils.requestPermissions(getActivity(), PermissionUtils.PERMISSION_CAMERA, null, null, 0);
                } else {
                    PicturePicker.action(PublicGroupInfoForCreatorFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, picPath);
                }

            } else if (item.id == INDEX_ALBUM) {
                PicturePicker.action(PublicGroupInfoForCreatorFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, picPath);
            }
        }
    }

    private void applyPortrait() {
        // Relies on the picPath that AvatarListener set before launching the picker.
        File file = new File(picPath);

        //no picture file found
        if (!file.exists()) {
            // Without a file, no preview is drawn and nothing is uploaded.
            return;
        }

        // A local thumbnail at the avatar's height is shown right away, before the upload
        // finishes.
        Bitmap bitmap = ImageUtils.decodeThumbnail(picPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
        imgAvatar.setImageBitmap(bitmap);

        // the picture is uploaded first; onUploadComplete sends the update with its address
        showProgress();
        // The progress shown here is hidden in onUploadFailed or on an empty upload response;
        // otherwise the update request's DONE or QUIT state hides it.
        UploadRequest request = new UploadRequest(getActivity(), picPath, this);
        request.setNeedCompress(true);
        request.call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A response with no body is treated like a failure, and no update is sent.
        if (response.getResponse() == null) {
            hideProgress();
            return;
        }
        // The stored URL is picked up by update() now and by every later update.
        portraitKey = response.getResponse().getUrl();
        update();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        hideProgress();
    }

    /***************************          RESULT         *****************************/
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        switch (request.getId()) {

            case NET_JOB_GET_DETAIL:

                // Any missing or wrong-typed GET response leaves the current data and view
                // untouched.
                if (response == null) return true;

                if (!(response instanceof GetRestResponse)) return true;

                GetRestResponse response2 = (GetRestResponse) response;

                if (response2.getResponse() == null) return true;

                mGroupDTO = response2.getResponse();

                updateUI();

                // The cache is refreshed so the next opening of this screen starts with the new
                // data.
                GroupCacheSupport.update(getActivity(), mGroupDTO);

                break;

            case REST_UPDATE:
                //需要重新获取一次数据
                loadGroupInfo(mNcId);
                break;

            case REST_DELETE_GROUP_BY_ID:

                // Closing the host activity ends this screen once the group is gone.
                getActivity().finish();

                break;

            default:
                break;
        }

        // Every request id ends here with true.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Null requests are ignored before their state is read.
        if (request == null) return;

        switch (restState) {

            case RUNNING:

                // The detail GET runs silently, while update and delete show progress; DONE and
                // QUIT hide it for every request id.
                if (request.getId() == NET_JOB_GET_DETAIL) return;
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
}
