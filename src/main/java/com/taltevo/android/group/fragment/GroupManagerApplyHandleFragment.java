/*
 * Shows one cached alert about group membership and sends the user's answer to it. actionActivity
 * opens the screen with the alert's key. onViewCreated then loads the alert from the alert cache,
 * taking the group id from its object id and the requestor from its meta object. A tap on agree or
 * refuse leads to answer, which builds the request that matches the alert's scene and sends it.
 * This fragment is that request's callback: success shows a toast, deletes the cached alert and
 * closes the screen, while the state callbacks drive the progress indicator.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.Alert;
import com.taltevo.android.rest.group.AcceptJoinInvitationRequest;
import com.taltevo.android.rest.group.ApproveAdminRoleRequest;
import com.taltevo.android.rest.group.ApproveJoinRequest;
import com.taltevo.android.rest.group.RejectAdminRoleRequest;
import com.taltevo.android.rest.group.RejectJoinInvitationRequest;
import com.taltevo.android.rest.group.RejectJoinRequest;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.AcceptJoinGroupInvitation;
import com.taltevo.rest.group.ApproveAdminRoleCommand;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;
import com.taltevo.rest.group.RejectAdminRoleCommand;
import com.taltevo.rest.group.RejectJoinGroupInvitation;
import com.taltevo.rest.group.RejectJoinGroupRequestCommand;
import com.taltevo.rest.messaging.QuestionMetaObject;

/**
 * A group alert of the session list: a user's request to join a group or to be its admin (approve or
 * reject), or an invitation to join one (accept or reject). The alert is dropped once answered.
 */
public class GroupManagerApplyHandleFragment extends BaseFragment implements View.OnClickListener, RestCallback {

    private static final String KEY_ALERT_KEY = "alert_key";

    private long mAlertKey;
    /**
     * Null when the key is not in the cache; the agree and refuse buttons check it before
     * answering.
     */
    private Alert mAlert;
    /**
     * The alert's object id, used as the group in every request; it stays 0 when the alert could
     * not be read.
     */
    private long mGroupId;
    /**
     * Zero when the alert or its requestor uid is missing.
     */
    private long mRequestorUid;

    /**
     * The fragment is named by class for FragmentLaunch to host, and the alert key travels as an
     * extra.
     */
    public static void actionActivity(Context context, long alertKey) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", GroupManagerApplyHandleFragment.class.getName());
        intent.putExtra(KEY_ALERT_KEY, alertKey);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enterprise_member_apply_handle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.notice_apply_title_invite);
        findViewById(R.id.notice_apply_btn_agree).setOnClickListener(this);
        findViewById(R.id.notice_apply_btn_refuse).setOnClickListener(this);
        findViewById(R.id.apply_item_portrait).setOnClickListener(this);

        // The key is read from the fragment's arguments; a missing key reads as 0.
        mAlertKey = getArguments().getLong(KEY_ALERT_KEY);
        mAlert = AlertCacheSupport.getByKey(getActivity(), mAlertKey);
        // Without the alert or its meta object the views stay empty. If the alert exists but has
        // no meta object, mAlert stays set, so the buttons still send requests with the group and
        // requestor left at 0.
        if (null == mAlert || null == mAlert.getMetaObject()) {
            return;
        }
        QuestionMetaObject metaObject = mAlert.getMetaObject();
        mGroupId = mAlert.getObjectId();
        // The getter gives a boxed value, and a null is turned into 0 here instead of failing on
        // unboxing.
        mRequestorUid = metaObject.getRequestorUid() == null ? 0 : metaObject.getRequestorUid();
        RequestManager.applyPortrait((NetworkImageView) findViewById(R.id.apply_item_portrait), R.color.bg_transparent,
                R.drawable.default_avatar_person, metaObject.getRequestorAvatarUrl());
        ((TextView) findViewById(R.id.apply_item_user_name)).setText(metaObject.getRequestorNickName());
        ((TextView) findViewById(R.id.apply_item_content)).setText(mAlert.getBody());
    }

    @Override
    public void onClick(View v) {
        // The portrait opens the requestor's profile even when no alert was loaded, with uid 0 in
        // that case.
        if (v.getId() == R.id.apply_item_portrait) {
            UserInfoActivity.actionActivity(getActivity(), mRequestorUid);
        } else if (mAlert != null && v.getId() == R.id.notice_apply_btn_agree) {
            answer(true);
        } else if (mAlert != null && v.getId() == R.id.notice_apply_btn_refuse) {
            answer(false);
        }
    }

    /**
     * Picks one of six requests from the scene and the choice. Requests to join or to become admin
     * name both the group and the requestor, while an invitation names only the group. Any other
     * scene returns without sending anything.
     */
    private void answer(boolean agree) {
        RestRequestBase request;
        switch (mAlert.getSence()) {
            case GROUP_REQUEST_TO_JOIN:
                if (agree) {
                    ApproveJoinGroupRequestCommand cmd = new ApproveJoinGroupRequestCommand();
                    cmd.setGroupId(mGroupId);
                    cmd.setUserId(mRequestorUid);
                    request = new ApproveJoinRequest(getActivity(), cmd);
                } else {
                    RejectJoinGroupRequestCommand cmd = new RejectJoinGroupRequestCommand();
                    cmd.setGroupId(mGroupId);
                    cmd.setUserId(mRequestorUid);
                    request = new RejectJoinRequest(getActivity(), cmd);
                }
                break;
            case GROUP_REQUEST_TO_BE_ADMIN:
                if (agree) {
                    ApproveAdminRoleCommand cmd = new ApproveAdminRoleCommand();
                    cmd.setGroupId(mGroupId);
                    cmd.setUserId(mRequestorUid);
                    request = new ApproveAdminRoleRequest(getActivity(), cmd);
                } else {
                    RejectAdminRoleCommand cmd = new RejectAdminRoleCommand();
                    cmd.setGroupId(mGroupId);
                    cmd.setUserId(mRequestorUid);
                    request = new RejectAdminRoleRequest(getActivity(), cmd);
                }
                break;
            case GROUP_INVITE_TO_JOIN:
                if (agree) {
                    AcceptJoinGroupInvitation cmd = new AcceptJoinGroupInvitation();
                    cmd.setGroupId(mGroupId);
                    request = new AcceptJoinInvitationRequest(getActivity(), cmd);
                } else {
                    RejectJoinGroupInvitation cmd = new RejectJoinGroupInvitation();
                    cmd.setGroupId(mGroupId);
                    request = new RejectJoinInvitationRequest(getActivity(), cmd);
                }
                break;
            default:
                return;
        }
        // This fragment receives the outcome, so the three callbacks below all serve this request.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.toast(getActivity(), R.string.toast_do_success);
        // The answered alert is removed from the cache by its key.
        AlertCacheSupport.deleteByKey(getActivity(), mAlertKey);
        // Closes the hosting activity once the answer has gone through.
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On error the alert is kept and the screen stays open, so the user can answer again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows the progress indicator, and DONE and QUIT both hide it, so it goes away
        // whether the request finished or stopped; other states change nothing.
        switch (restState) {
            case RUNNING:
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
