/*
 * Shows one family member's profile inside the FragmentLaunch host activity, which receives this
 * class's name and a user id as extras. Once the activity exists, the views are bound, the id is
 * read back from the host's intent and a family-member request is sent with this fragment as its
 * callback. A returned profile fills the text fields and avatar and sets the UiSceneView to its
 * success state. An error, a quit state or an unexpected response type sets it to failed, and its
 * retry listener sends the same request again. Tapping the avatar row opens the avatar URL in an
 * image viewer, and tapping the phone row opens a dialog for the shown number.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.user.GetFamilyMemberInfoRequest;
import com.taltevo.android.sdk.widget.dialog.PhoneDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.Gender;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetFamilyMemberInfoCommand;
import com.taltevo.rest.user.GetFamilyMemberInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

public class FamilyMemberInfoFragment extends BaseFragment implements View.OnClickListener, RestCallback, UiSceneView.OnUiSceneRetryListener{

    /**
     * Extra key written by actionActivity and read back in initData from the hosting activity's
     * intent.
     */
    private static final String KEY_USER_ID = "key_user_id";
    private NetworkImageView avatar;
    private TextView name;
    private TextView phone;
    private TextView birthday;
    private TextView gender;
    private TextView profession;
    private TextView signature;
    private LinearLayout mLlPhone;
    private LinearLayout mLlAvatar;

    private ScrollView layoutContent;
    private FrameLayout mFrameRoot;
    private UiSceneView mUiSceneView;

    private long userId;
    /**
     * Last profile returned by a successful response; null until then, and the avatar click does
     * nothing while it is null.
     */
    private UserInfo userInfo;

    /**
     * Launches the generic host activity, passing this class name under "fragment-name" and the
     * user id under KEY_USER_ID.
     */
    public static void actionActivity(Context context, long userId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", FamilyMemberInfoFragment.class.getName());
        intent.putExtra(KEY_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_member_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because the request started there calls back into
        // display and mUiSceneView, which initView creates.
        this.initView();
        this.initData();
    }

    private void initView() {
        mFrameRoot = (FrameLayout) findViewById(R.id.frame_root);
        layoutContent = (ScrollView) findViewById(R.id.layout_content);
        avatar = (NetworkImageView) findViewById(R.id.user_info_iv_avatar);
        name = (TextView) findViewById(R.id.user_info_tv_name);
        phone = (TextView) findViewById(R.id.user_info_tv_phone);
        birthday = (TextView) findViewById(R.id.user_info_tv_birthday);
        gender = (TextView) findViewById(R.id.user_info_tv_genger);
        profession = (TextView) findViewById(R.id.user_info_tv_profession);
        signature = (TextView) findViewById(R.id.user_info_tv_signature);
        mLlPhone = (LinearLayout) findViewById(R.id.user_info_ll_phone);
        mLlAvatar = (LinearLayout) findViewById(R.id.user_info_ll_avatar);
        // The scene view is built around the scroll content and added to the root frame; the REST
        // callbacks switch its loading state.
        mUiSceneView = new UiSceneView(getActivity(), layoutContent);
        mFrameRoot.addView(mUiSceneView.getView());

        mLlPhone.setOnClickListener(this);
        mLlAvatar.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);

    }

    private void initData() {
        // A missing extra yields 0, and that 0 is still sent as the uid.
        userId = getActivity().getIntent().getLongExtra(KEY_USER_ID, 0L);
        getActivity().setTitle(R.string.left_family_member);
        getFamilyMemberInfo();
    }

    private void getFamilyMemberInfo() {
        GetFamilyMemberInfoCommand cmd = new GetFamilyMemberInfoCommand();
        cmd.setUid(userId);
        GetFamilyMemberInfoRequest request = new GetFamilyMemberInfoRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // The result comes back through onRestComplete, onRestError or onRestStateChanged on this
        // fragment.
        executeRequest(request.call());
    }

    private void display(UserInfo userInfo) {
        if(userInfo == null)
            return;
        RequestManager.applyPortrait(avatar, R.color.bg_transparent, R.drawable.default_avatar_person, userInfo.getAvatarUrl());
        // A null nickname, or the literal text "null" in any letter case, shows as empty.
        name.setText(userInfo.getNickName() == null ? "" : userInfo.getNickName().equalsIgnoreCase("null") ? "" : userInfo.getNickName());
        // If the list is null, empty or holds only null strings, the phone text is left unchanged.
        // On first load the phone click handler then finds nothing to open.
        if (null == userInfo.getPhones()) {

        } else if (userInfo.getPhones().size() > 0) {
            // Show the first non-empty phone number
            for (String iterable_element : userInfo.getPhones()) {
                if (!Utils.isNullString(iterable_element)) {
                    phone.setText(iterable_element);
                    break;
                }
            }
        }
        birthday.setText(Utils.isNullString(userInfo.getBirthday()) ? "" : userInfo.getBirthday());
        profession.setText(Utils.isNullString(userInfo.getOccupation()) ? "" : userInfo.getOccupation());
        signature.setText(Utils.isNullString(userInfo.getStatusLine()) ? "" : userInfo.getStatusLine());
        // Gender.fromCode maps the stored code. Any result other than MALE or FEMALE shows the
        // secret label.
        switch (Gender.fromCode(userInfo.getGender())) {
            case MALE:
                gender.setText(R.string.male);
                break;
            case FEMALE:
                gender.setText(R.string.female);
                break;
            default:
                gender.setText(R.string.secret);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_info_ll_avatar) {
            if (userInfo == null)
                return;
            ImageViewerActivity.activeActivity(getActivity(), userInfo.getAvatarUrl());
        } else if (v.getId() == R.id.user_info_ll_phone) {
            // The dialog opens only when display has put a non-empty number into the phone field.
            if (phone == null)
                return;
            if (Utils.isNullString(phone.getText().toString())) {
                return;
            }
            PhoneDialog phoneDialog = new PhoneDialog(getActivity(), phone.getText().toString());
            phoneDialog.show();
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Retry reuses the same userId, so it repeats the original request.
        getFamilyMemberInfo();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request or response returns false without changing the scene state.
        if (request == null || response == null) {
            return false;
        }
        // A null profile body is still stored and marked as success; display returns early for it
        // and leaves the fields as they were.
        if (response instanceof GetFamilyMemberInfoRestResponse) {
            GetFamilyMemberInfoRestResponse getFamilyResponse = (GetFamilyMemberInfoRestResponse) response;
            userInfo = getFamilyResponse.getResponse();
            display(userInfo);
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            return true;
        }
        // Any other response type is treated as a failed load.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Every error shows the failed state, whatever the code or message, and the method reports
        // it as handled.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only QUIT changes the view here; the outcome of RUNNING and DONE is left to
        // onRestComplete and onRestError.
        switch (restState) {
            case RUNNING:
                break;
            case DONE:
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }
    }
}
