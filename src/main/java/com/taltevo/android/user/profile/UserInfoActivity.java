/*
 * Shows another user's profile, identified by a user id passed in the launch intent. initData
 * reads the id and starts a REST snapshot request. A successful reply is kept in userInfo and
 * drawn into the views by updateUI, while a null reply or an error switches the scene overlay to
 * its failed state, whose retry sends the same request again. The click handlers read userInfo, so
 * what they do depends on whether a profile has arrived yet.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.user.GetUserSnapshotInfoRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    /**
     * The extra key written by actionActivity and read back by initData.
     */
    private static final String KEY_USER_ID = "key_user_id";

    private ScrollView mContentView;
    private ViewGroup mRoot;
    private UiSceneView mUiSceneView;

    private NetworkImageView avatar;
    private TextView name;
    private TextView address;
    private TextView profession;
    private TextView signature;
    private ImageView gender;

    private long userId;
    private UserInfo userInfo;

    /**
     * Launch helper. The id it stores is the only input that chooses which profile is requested.
     */
    public static void actionActivity(Context context, long userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_info);
        initView();
        initData();
    }

    private void initView() {
        mRoot = (FrameLayout) findViewById(R.id.layout_root);
        mContentView = (ScrollView) findViewById(R.id.layout_content);
        avatar = (NetworkImageView) findViewById(R.id.user_info_iv_avatar);
        name = (TextView) findViewById(R.id.user_info_tv_name);
        address = (TextView) findViewById(R.id.user_info_tv_address);
        profession = (TextView) findViewById(R.id.user_info_tv_profession);
        signature = (TextView) findViewById(R.id.user_info_tv_signature);
        gender = (ImageView) findViewById(R.id.user_info_iv_gender);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.user_info_iv_avatar).setOnClickListener(this);
        findViewById(R.id.btn_msg_private).setOnClickListener(this);

        // The scene view wraps the scroll content to show loading and failed states, and sends
        // retries back through onUiSceneRetry.
        mUiSceneView = new UiSceneView(this, mContentView);
        mUiSceneView.setOnRetryListener(this);

        // With no overlay view nothing is added to the root, but updateUI and onRestError still
        // call updateUIStatus on it.
        if (mUiSceneView.getView() == null) return;
        mRoot.addView(mUiSceneView.getView());
    }


    private void initData() {
        // A missing extra yields 0, and that 0 is still sent as the uid.
        userId = getIntent().getLongExtra(KEY_USER_ID, 0);
        getUserSnapShotInfo();
    }


    /**
     * Builds a new command and request on each call, from both initData and retry. The answer
     * comes back through onRestComplete or onRestError.
     */
    private void getUserSnapShotInfo() {
        GetUserSnapshotInfoCommand command = new GetUserSnapshotInfoCommand();
        command.setUid(userId);
        GetUserSnapshotInfoRequest request = new GetUserSnapshotInfoRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateUI(UserInfo response) {
        // A reply that succeeded but has no user info is shown as a failure, not as an empty
        // profile.
        if (response == null) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
            return;
        }
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        RequestManager.applyPortrait(avatar, R.color.bg_transparent, R.drawable.default_avatar_person, response.getAvatarUrl());
        // Falls back to the account name when the nickname is null or empty. A present nickname is
        // trimmed first.
        if (Utils.isNullString(response.getNickName())) {
            name.setText(response.getAccountName());
        } else {
            name.setText(response.getNickName().trim());
        }
        String communityName = response.getCommunityName();
        // A missing community name clears the field instead of leaving earlier text in it.
        address.setText(Utils.isNullString(communityName) ? "" : communityName);
        profession.setText(response.getOccupation());
        signature.setText(response.getStatusLine());
        // A null mapping, or any constant other than MALE or FEMALE, hides the gender icon.
        Gender sex = Gender.fromCode(response.getGender());
        if (sex == null){
            gender.setVisibility(View.GONE);
        }else {
            switch (sex){
                case MALE:
                    gender.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gender_male));
                    break;
                case FEMALE:
                    gender.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gender_female));
                    break;
                default:
                    gender.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_info_iv_avatar:
                // Before a profile has loaded, the viewer is opened with an empty URL.
                ImageViewerActivity.activeActivity(this, userInfo == null ? "" : userInfo.getAvatarUrl());
                break;
            case R.id.btn_msg_private:
                // Without a loaded profile, or with an empty nickname, the overload without a
                // nickname is used, passing the same leading 5 and the user id.
                if (userInfo == null) {
                    ConversationActivity.actionConversation(this, 5, userId);
                    return;
                }
                if (!Utils.isNullString(userInfo.getNickName())) {
                    ConversationActivity.actionConversation(this, 5, userId, userInfo.getNickName());
                } else {
                    ConversationActivity.actionConversation(this, 5, userId);
                }
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Casts the reply to the snapshot response type. Storing it before updateUI means the
        // click handlers see the newest result, even a null one.
        userInfo = ((GetUserSnapshotInfoRestResponse)response).getResponse();
        updateUI(userInfo);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // On error only the scene changes, so userInfo keeps whatever an earlier successful call
        // stored.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Both branches do nothing, so state changes have no effect here.
        switch (state){
            case RUNNING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Retries with the same userId read at creation.
        getUserSnapShotInfo();
    }
}
