/*
 * Lets the signed-in user complete their profile: nickname, gender and avatar. Fields are
 * prefilled from the cached UserInfo. The avatar can be picked from the album or the camera, with
 * camera permission requested first, and the picked file is uploaded as soon as the picker returns
 * OK. The done action validates the nickname and sends a SetUserInfoRequest; on success it copies
 * the same values into the user cache, returns RESULT_OK and finishes. A new avatar is only sent
 * if its upload finished before done was tapped, because setUserInfo reads uploadedAvatarUri at
 * call time.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.Gender;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetUserInfoCommand;
import com.taltevo.rest.user.UserInfo;

import java.io.File;
import java.util.ArrayList;

public class AccountInfoCompleteActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback, PermissionUtils.PermissionListener {

    /**
     * Built on the first avatar tap and reused after that.
     */
    private BottomDialog avatarDialog;
    private RadioGroup radioGroup;
    private CircleImageView imgAvatar;
    private CleanableEditText etAlias;
    /**
     * Both this and REST_UPDATE_USER_INFO equal 1, but they belong to different id spaces:
     * activity result codes and REST request ids.
     */
    private static final int REQUEST_CODE_PORTRAIT = 1;
    /**
     * Set by onUploadComplete and read by setUserInfo and onRestComplete, then cleared after a
     * successful save; null means the avatar is left unchanged.
     */
    private UploadedUri uploadedAvatarUri;
    /**
     * Temp path chosen on each album or camera choice. The picker is given this path and
     * uploadAvatar reads it. onPermissionGranted reuses it, so a camera launched after a
     * permission prompt uses the path chosen before the prompt.
     */
    private String avatarPath;
    private static final int REST_UPDATE_USER_INFO = 1;
    /**
     * Dialog item ids: the album item is added first although its id is 1, so the listener tests
     * ids, not list positions.
     */
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_CANCEL = 2;
    /**
     * Opens this screen for a result; the caller gets RESULT_OK only after the profile has been
     * saved.
     */
    public static void request(Activity activity, int requestCode){
        Intent intent = new Intent(activity, AccountInfoCompleteActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_accomplete);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        imgAvatar.setDefaultImageResId(R.drawable.default_avatar_person);
        etAlias = (CleanableEditText) findViewById(R.id.et_alias);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        // Clears any error shown on the alias field once it regains focus.
        etAlias.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    etAlias.setError(null);
                }
            }
        });

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(avatarDialog==null){
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                    items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                    items.add(new BottomDialogItem(INDEX_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                    avatarDialog = new BottomDialog(AccountInfoCompleteActivity.this, items, new AvatarListener());
                }
                avatarDialog.show();
            }
        });
        // Runs after the views are bound, because it writes into etAlias and radioGroup.
        fillInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_action_done){
            // check shows its own toast; returning true still consumes the menu event when
            // validation fails.
            if (!check())
                return true;
            setUserInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillInfo(){
        // With no cached user the form keeps its empty defaults.
        UserInfo user = UserCacheSupport.get(this);
        if (user == null) {
            return;
        }
        String nickname = user.getNickName();
        if (!Utils.isNullString(nickname)) {
            etAlias.setText(nickname.trim());
            // Puts the caret at the end of the trimmed text, e.g. " Ann " becomes "Ann" with the
            // selection at 3.
            etAlias.setSelection(nickname.trim().length());
        }

        Byte gender = user.getGender();
        if (gender != null) {
            // Only FEMALE and MALE check a button; other values leave the group unchecked, which
            // getGender later sends as SECRET.
            switch (Gender.fromCode(gender)) {
                case FEMALE:
                    radioGroup.check(R.id.rbtn_female);
                    break;
                case MALE:
                    radioGroup.check(R.id.rbtn_male);
                    break;
            }
        }
        if (null != user.getAvatarUrl()) {
            RequestManager.applyPortrait(imgAvatar, user.getAvatarUrl());
        }
    }

    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            if(item.id == INDEX_CANCEL)
                return;

            // A timestamped name gives each pick its own temp file.
            avatarPath = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg").toString();
            if(item.id == INDEX_CAMERA){
                if(!PermissionUtils.hasPermissionForCamera(AccountInfoCompleteActivity.this)){
                    // Camera launch is deferred; onPermissionGranted starts it once the permission
                    // result arrives.
                    PermissionUtils.requestPermissions(AccountInfoCompleteActivity.this, PermissionUtils.PERMISSION_CAMERA, null, null, 0);
                    return;
                }
                // Same call as the album branch except for the source type.
                PicturePicker.action(AccountInfoCompleteActivity.this, REQUEST_CODE_PORTRAIT,
                        PicturePicker.TYPE.TYPE_CAMERA,
                        400, 400, avatarPath);
            }else if(item.id == INDEX_ALBUM) {
                PicturePicker.action(AccountInfoCompleteActivity.this, REQUEST_CODE_PORTRAIT,
                        PicturePicker.TYPE.TYPE_ALBUM,
                        400, 400, avatarPath);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Resumes the camera choice that waited for permission, using the avatarPath set before
        // the request.
        PicturePicker.action(AccountInfoCompleteActivity.this, REQUEST_CODE_PORTRAIT,
                PicturePicker.TYPE.TYPE_CAMERA,
                400, 400, avatarPath);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports the result as handled, the superclass is skipped; this
        // activity is passed as the listener for the grant and deny callbacks.
        if(PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)){
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean check() {
        // Rejects a missing nickname or one that Utils.isNullString treats as empty.
        if (null == etAlias.getText() || Utils.isNullString(etAlias.getText().toString())) {
            ToastManager.showToastShort(this, getString(R.string.nick_name_empty_hint));
            return false;
        }
        // The 32 limit counts the untrimmed text, so a 30-letter name followed by three spaces
        // (33) fails.
        if(etAlias.getText().toString().length() > 32){
            ToastManager.showToastShort(this, getString(R.string.info_editor_error));
            return false;
        }
        return true;
    }

    private byte getGender(){
        byte gender;
        // Returns -1 when nothing is checked, which falls through to SECRET.
        int radioId = radioGroup.getCheckedRadioButtonId();
        if (radioId == R.id.rbtn_male){
            gender = Gender.MALE.getCode();
        } else if (radioId == R.id.rbtn_female){
            gender = Gender.FEMALE.getCode();
        } else {
            gender = Gender.SECRET.getCode();
        }
        return gender;
    }

    private void uploadAvatar(){
        // Nothing is uploaded when no pick was made or the picker left no file behind.
        if (avatarPath==null)
            return;
        if (!new File(avatarPath).exists())
            return;
        UploadRequest uploadRequest = new UploadRequest(this, avatarPath, this);
        uploadRequest.setNeedCompress(true);
        uploadRequest.call();
        // The progress dialog is hidden by onUploadComplete or onUploadFailed.
        showProgressDialog(2);
    }

    private void setUserInfo(){
        SetUserInfoCommand command = new SetUserInfoCommand();
        // Avatar fields are set only after a finished upload; otherwise the command leaves them
        // unset.
        if (uploadedAvatarUri!=null){
            command.setAvatarUri(uploadedAvatarUri.getUri());
            command.setAvatarUrl(uploadedAvatarUri.getUrl());
        }
        // The nickname is sent as typed, untrimmed, matching what check measured.
        command.setNickName(etAlias.getText().toString());
        command.setGender(getGender());
        SetUserInfoRequest request = new SetUserInfoRequest(this, command);
        request.setId(REST_UPDATE_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case REST_UPDATE_USER_INFO:
                // The cached copy is updated with the values that were sent, read again from the
                // form, not taken from the response.
                UserInfo userInfo = UserCacheSupport.get(this);
                userInfo.setGender(getGender());
                userInfo.setNickName(etAlias.getText().toString());
                if (uploadedAvatarUri!=null){
                    userInfo.setAvatarUri(uploadedAvatarUri.getUri());
                    userInfo.setAvatarUrl(uploadedAvatarUri.getUrl());
                }
                UserCacheSupport.update(this, userInfo);
                // Cleared so that a later save does not resend the same avatar.
                uploadedAvatarUri = null;
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String msg) {
        // Every error shows the same toast and the screen stays open, so the user can tap done
        // again.
        ToastManager.showToastShort(this, R.string.info_editor_update_error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                // Shown while the save runs; QUIT and DONE both hide it, so it closes on success
                // or failure.
                showProgressDialog(3);
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // Kept for the next save and shown in place of the old portrait right away.
        uploadedAvatarUri = response.getResponse();
        RequestManager.applyPortrait(imgAvatar, uploadedAvatarUri.getUrl());
        hideProgress();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        hideProgress();
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker starts no upload; avatarPath keeps its value until the next choice.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PORTRAIT:
                uploadAvatar();
                break;
            default:
                break;
        }

    }

}
