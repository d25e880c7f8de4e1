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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class ConversationAttachFragment extends Fragment implements View.OnClickListener {
    private static transient boolean[] $jacocoData;
    public static final int ACTION_TYPE_COMMENT = 2;
    public static final int ACTION_TYPE_CONVERSATION = 1;
    private static final int IMG_MAX_NUM = 1;
    public static final String INDEX_CAMERA_PATH = "camera_image_path";
    public static final int REQUEST_CODE_ALBUM = 1002;
    public static final int REQUEST_CODE_CAMERA = 1001;
    boolean addressFlag;
    private String cameraPicturePath;
    private EditText mHandleView;
    private LinearLayout mLlAlbum;
    private LinearLayout mLlCamera;
    private LinearLayout mLlPhoneNum;
    boolean phoneFlag;

    public ConversationAttachFragment() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        super.onCreate(savedInstanceState);
        $jacocoInit[1] = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        View layout = inflater.inflate(R.layout.conversation_fragment_others, container, false);
        $jacocoInit[2] = true;
        this.mLlAlbum = (LinearLayout) layout.findViewById(R.id.conversation_ll_album);
        $jacocoInit[3] = true;
        this.mLlCamera = (LinearLayout) layout.findViewById(R.id.conversation_ll_camera);
        $jacocoInit[4] = true;
        this.mLlPhoneNum = (LinearLayout) layout.findViewById(R.id.conversation_ll_phone_num);
        $jacocoInit[5] = true;
        this.mLlAlbum.setOnClickListener(this);
        $jacocoInit[6] = true;
        this.mLlCamera.setOnClickListener(this);
        $jacocoInit[7] = true;
        this.mLlPhoneNum.setOnClickListener(this);
        if (this.phoneFlag) {
            $jacocoInit[8] = true;
            this.mLlPhoneNum.setVisibility(View.VISIBLE);
            $jacocoInit[9] = true;
        } else {
            this.mLlPhoneNum.setVisibility(View.GONE);
            $jacocoInit[10] = true;
        }
        $jacocoInit[11] = true;
        return layout;
    }

    public void onClick(View v) {
        boolean[] $jacocoInit = $jacocoInit();
        if (v.getId() == R.id.conversation_ll_album) {
            $jacocoInit[12] = true;
            Intent intent = new Intent(getActivity(), ImageChooserActivity.class);
            $jacocoInit[13] = true;
            intent.putExtra("img_request_num", 1);
            $jacocoInit[14] = true;
            getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
            $jacocoInit[15] = true;
            $jacocoInit[16] = true;
        } else if (v.getId() == R.id.conversation_ll_camera) {
            $jacocoInit[17] = true;
            this.cameraPicturePath = FileManager.createImagePath(getActivity());
            $jacocoInit[18] = true;
            Intent chooseCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            $jacocoInit[19] = true;
            chooseCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.cameraPicturePath)));
            $jacocoInit[20] = true;
            getActivity().startActivityForResult(chooseCameraIntent, REQUEST_CODE_CAMERA);
            $jacocoInit[21] = true;
            $jacocoInit[22] = true;
        } else if (v.getId() == R.id.conversation_ll_phone_num) {
            $jacocoInit[23] = true;
            UserInfo userInfo = UserCacheSupport.get(getActivity());
            if (userInfo == null) {
                $jacocoInit[24] = true;
            } else {
                $jacocoInit[25] = true;
                List<String> list = userInfo.getPhones();
                $jacocoInit[26] = true;
                if (list == null) {
                    $jacocoInit[27] = true;
                } else if (list.size() > 0) {
                    $jacocoInit[29] = true;
                    Iterator<String> iterator = list.iterator();
                    $jacocoInit[30] = true;
                    // Append the account once at least one non-empty phone number exists
                    while (true) {
                        if (!iterator.hasNext()) {
                            $jacocoInit[31] = true;
                            break;
                        }
                        String string = iterator.next();
                        $jacocoInit[32] = true;
                        if (Utils.isNullString(string)) {
                            $jacocoInit[35] = true;
                        } else {
                            $jacocoInit[33] = true;
                            this.mHandleView.setText(this.mHandleView.getText().toString() + LocalPreferences.getAccount(getActivity()));
                            $jacocoInit[34] = true;
                            break;
                        }
                    }
                } else {
                    $jacocoInit[28] = true;
                }
            }
            $jacocoInit[36] = true;
        } else if (v.getId() == R.id.conversation_ll_address) {
            $jacocoInit[38] = true;
            if (EntityHelper.isCurrentMemberActive()) {
                $jacocoInit[39] = true;
                long buildingId = EntityHelper.getEntityContextId();
                if (0 != buildingId) {
                    $jacocoInit[40] = true;
                    this.mHandleView.setText(this.mHandleView.getText().toString() + SceneHelper.getDisplay());
                    $jacocoInit[41] = true;
                } else {
                    this.mHandleView.setText(this.mHandleView.getText().toString());
                    $jacocoInit[42] = true;
                }
                $jacocoInit[43] = true;
            } else {
                this.mHandleView.setText(this.mHandleView.getText().toString() + EntityHelper.getCurrentCommunityName());
                $jacocoInit[44] = true;
            }
        } else {
            $jacocoInit[37] = true;
        }
        $jacocoInit[45] = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        $jacocoInit()[46] = true;
    }

    public void onAttach(Activity activity) {
        boolean[] $jacocoInit = $jacocoInit();
        super.onAttach(activity);
        $jacocoInit[47] = true;
    }

    public String getCameraPicturePath() {
        boolean[] $jacocoInit = $jacocoInit();
        String str = this.cameraPicturePath;
        $jacocoInit[48] = true;
        return str;
    }

    public void setCameraPicturePath(String picturePath) {
        boolean[] $jacocoInit = $jacocoInit();
        this.cameraPicturePath = picturePath;
        $jacocoInit[49] = true;
    }

    public void setHandleView(EditText editText) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mHandleView = editText;
        $jacocoInit[50] = true;
    }

    public void setItemVisibility(boolean phoneFlag, boolean addressFlag) {
        boolean[] $jacocoInit = $jacocoInit();
        this.phoneFlag = phoneFlag;
        this.addressFlag = addressFlag;
        $jacocoInit[51] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit != null) {
            return $jacocoInit;
        }
        $jacocoData = Offline.getProbes(10254570498044106L, "com/taltevo/android/message/conversation/ui/ConversationAttachFragment", 52);
        return $jacocoData;
    }
}
