/*
 * Attachment panel shown under a conversation input, with album, camera and phone-number entries.
 * Album and camera clicks launch an image picker or the camera through the host activity. The
 * phone and address branches append text to an EditText that the host supplies.
 * startActivityForResult is called on the activity, so results reach the activity and not this
 * fragment's empty onActivityResult. The host reads getCameraPicturePath to find the photo. The
 * host should call setItemVisibility before the view is created and setHandleView before any
 * text-appending click.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.user.UserInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ConversationAttachFragment extends Fragment implements View.OnClickListener {
    public static final int ACTION_TYPE_COMMENT = 2;
    public static final int ACTION_TYPE_CONVERSATION = 1;
    private static final int IMG_MAX_NUM = 1;
    public static final String INDEX_CAMERA_PATH = "camera_image_path";
    /**
     * The host activity must match these codes in its own onActivityResult, because the requests
     * are started from the activity.
     */
    public static final int REQUEST_CODE_ALBUM = 1002;
    public static final int REQUEST_CODE_CAMERA = 1001;
    boolean addressFlag;
    /**
     * Set just before the camera launches and read back by the host once the result arrives.
     * setCameraPicturePath lets the host put back a saved value.
     */
    private String cameraPicturePath;
    /**
     * Null until setHandleView is called, and the phone and address branches dereference it
     * without a check.
     */
    private EditText mHandleView;
    private LinearLayout mLlAlbum;
    private LinearLayout mLlCamera;
    private LinearLayout mLlPhoneNum;
    /**
     * Read only in onCreateView, so changing it after the view exists does not change visibility.
     */
    boolean phoneFlag;

    public ConversationAttachFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.conversation_fragment_others, container, false);
        this.mLlAlbum = (LinearLayout) layout.findViewById(R.id.conversation_ll_album);
        this.mLlCamera = (LinearLayout) layout.findViewById(R.id.conversation_ll_camera);
        this.mLlPhoneNum = (LinearLayout) layout.findViewById(R.id.conversation_ll_phone_num);
        this.mLlAlbum.setOnClickListener(this);
        this.mLlCamera.setOnClickListener(this);
        this.mLlPhoneNum.setOnClickListener(this);
        if (this.phoneFlag) {
            this.mLlPhoneNum.setVisibility(View.VISIBLE);
        } else {
            this.mLlPhoneNum.setVisibility(View.GONE);
        }
        return layout;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.conversation_ll_album) {
            Intent intent = new Intent(getActivity(), ImageChooserActivity.class);
            // Asks the chooser for at most one image.
            intent.putExtra("img_request_num", 1);
            getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } else if (v.getId() == R.id.conversation_ll_camera) {
            // The path is created before launch so the camera writes its full image to that file
            // through EXTRA_OUTPUT.
            this.cameraPicturePath = FileManager.createImagePath(getActivity());
            Intent chooseCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            chooseCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.cameraPicturePath)));
            getActivity().startActivityForResult(chooseCameraIntent, REQUEST_CODE_CAMERA);
        } else if (v.getId() == R.id.conversation_ll_phone_num) {
            // If the cached user or its phone list is null or empty, nothing is appended.
            UserInfo userInfo = UserCacheSupport.get(getActivity());
            if (userInfo != null) {
                List<String> list = userInfo.getPhones();
                if (list != null && list.size() > 0) {
                    Iterator<String> iterator = list.iterator();
                    // Append the account once at least one non-empty phone number exists
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String string = iterator.next();
                        if (!Utils.isNullString(string)) {
                            // Appends the stored account, not the phone number itself. For phones
                            // ["", "x"], the empty entry is skipped, then "x" triggers exactly one
                            // append and the loop stops.
                            this.mHandleView.setText(this.mHandleView.getText().toString() + LocalPreferences.getAccount(getActivity()));
                            break;
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.conversation_ll_address) {
            // An active member gets the scene display text only when the context id is non-zero; a
            // zero id leaves the text as it was. An inactive member gets the current community
            // name.
            if (EntityHelper.isCurrentMemberActive()) {
                long buildingId = EntityHelper.getEntityContextId();
                if (0 != buildingId) {
                    this.mHandleView.setText(this.mHandleView.getText().toString() + SceneHelper.getDisplay());
                } else {
                    this.mHandleView.setText(this.mHandleView.getText().toString());
                }
            } else {
                this.mHandleView.setText(this.mHandleView.getText().toString() + EntityHelper.getCurrentCommunityName());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public String getCameraPicturePath() {
        return this.cameraPicturePath;
    }

    public void setCameraPicturePath(String picturePath) {
        this.cameraPicturePath = picturePath;
    }

    public void setHandleView(EditText editText) {
        this.mHandleView = editText;
    }

    /**
     * Takes effect only if called before onCreateView, where phoneFlag is read.
     */
    public void setItemVisibility(boolean phoneFlag, boolean addressFlag) {
        this.phoneFlag = phoneFlag;
        this.addressFlag = addressFlag;
    }
}
