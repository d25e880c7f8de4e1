/*
 * Shows one pending contact application, stored as a cached alert, and lets the viewer approve or
 * reject it. actionActivity opens it with the alert's key. Once the view exists, the views are
 * bound and the alert is looked up by that key. The alert fills in the requester's name, avatar
 * and message and supplies the requester and enterprise ids. Agree and refuse each send a REST
 * command built from those two ids, with this fragment as the callback. State changes drive the
 * progress indicator, and a completed request removes the cached alert and closes the host
 * activity.
 */
package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.Alert;
import com.taltevo.android.rest.contact.ApproveContactRequest;
import com.taltevo.android.rest.contact.RejectContactRequest;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.ApproveContactCommand;
import com.taltevo.rest.enterprise.RejectContactCommand;
import com.taltevo.rest.messaging.QuestionMetaObject;

public class EnterpriseMemberApplyHandleFragment extends BaseFragment implements View.OnClickListener, RestCallback {
    public static final String TAG = EnterpriseMemberApplyHandleFragment.class
            .getSimpleName();
    /**
     * Extra name for the alert key; initData reads it back from the fragment arguments under the
     * same constant.
     */
    private static final String KEY_MSG_KEY = "msg_key";
    /**
     * Tags the two requests; onRestComplete does not look at them, so approve and reject end the
     * same way.
     */
    public static final int REST_ID_APPROVE = 1;
    public static final int REST_ID_REJECT = 2;
    /**
     * Kept after loading so the same alert can be deleted once a request completes.
     */
    private long mKey;
    /**
     * Filled from the alert's object id; it keeps its default of 0 when the alert or its meta
     * object is missing.
     */
    private long mEnterpriseId;
    private long mRequesterUid;//申请用户的id
    private TextView mTvApplyContent;//申请内容
    private TextView mTvUserName;//申请用户的姓名
    private Button mBtnAgree;//同意按钮
    private Button mBtnRefuse;//拒绝按钮
    private NetworkImageView mIvUserPortrait;//申请用户的头像

    private Alert mAlert;//存储数据库拿到的alert

    public EnterpriseMemberApplyHandleFragment() {
    }

    /**
     * Launches FragmentLaunch with this class's name so the host builds this fragment; the key
     * travels as a long extra.
     */
    public static void actionActivity(Context context, long key) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", EnterpriseMemberApplyHandleFragment.class.getName());
        intent.putExtra(KEY_MSG_KEY, key);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mShowView = inflater.inflate(R.layout.fragment_enterprise_member_apply_handle, container, false);
        return mShowView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置标题
        setTitle("申请");
        // Views must be bound before initData, because updateUI writes into them.
        initViews();
        initData();
    }

    private void initViews() {
        mBtnAgree = (Button) findViewById(R.id.notice_apply_btn_agree);
        mBtnRefuse = (Button) findViewById(R.id.notice_apply_btn_refuse);
        mTvUserName = (TextView) findViewById(R.id.apply_item_user_name);
        mIvUserPortrait = (NetworkImageView) findViewById(R.id.apply_item_portrait);
        mTvApplyContent = (TextView) findViewById(R.id.apply_item_content);
        mBtnAgree.setOnClickListener(this);
        mBtnRefuse.setOnClickListener(this);
        mIvUserPortrait.setOnClickListener(this);
    }

    private void initData() {
        //根据intent里面的key获得alert
        mKey = getArguments().getLong(KEY_MSG_KEY);
        mAlert = AlertCacheSupport.getByKey(getActivity(), mKey);
        // If the alert or its meta object is absent, the screen stays blank and both ids stay at
        // their defaults.
        if (null == mAlert) {
            return;
        }
        if (null == mAlert.getMetaObject()) {
            return;
        }
        QuestionMetaObject metaObject = mAlert.getMetaObject();
        mRequesterUid = metaObject.getRequestorUid();
        mEnterpriseId = mAlert.getObjectId();
        //更新UI
        updateUI(metaObject.getRequestorNickName(), metaObject.getRequestorAvatarUrl(), mAlert.getBody(), mAlert.getCreateTime());
    }

    private void updateUI(String nickName, String avatarUrl, String body, Long createTime) {
        RequestManager.applyPortrait(mIvUserPortrait, R.color.bg_transparent, R.drawable.default_avatar_person, avatarUrl);
        mTvUserName.setText(nickName);
        mTvApplyContent.setText(body);
    }

    @Override
    public void onClick(View v) {
        // The portrait opens the requester's profile, and the two buttons send the decision.
        switch (v.getId()) {
            case R.id.apply_item_portrait:
                UserInfoActivity.actionActivity(getActivity(), mRequesterUid);
                break;
            case R.id.notice_apply_btn_agree:
                approveContact();
                break;
            case R.id.notice_apply_btn_refuse:
                rejectContact();
                break;
            default:
                break;
        }
    }

    /**
     * Approve and reject send the same pair, the enterprise id and the requester uid; only the
     * command type, request type and rest id differ.
     */
    private void approveContact() {
        ApproveContactCommand cmd = new ApproveContactCommand();
        cmd.setEnterpriseId(mEnterpriseId);
        cmd.setUserId(mRequesterUid);
        ApproveContactRequest request = new ApproveContactRequest(getActivity(), cmd);
        request.setId(REST_ID_APPROVE);
        request.setRestCallback(this);
        // The response comes back later through this fragment's RestCallback methods, because
        // setRestCallback was given this.
        executeRequest(request.call());
    }

    private void rejectContact() {
        RejectContactCommand cmd = new RejectContactCommand();
        cmd.setEnterpriseId(mEnterpriseId);
        cmd.setUserId(mRequesterUid);
        RejectContactRequest request = new RejectContactRequest(getActivity(), cmd);
        request.setId(REST_ID_REJECT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Runs for both approve and reject. It shows a success toast, deletes the cached alert by
        // mKey, and then finishes the host activity.
        ToastManager.toast(getActivity(), R.string.toast_do_success);
        //删除数据库中的字段
        AlertCacheSupport.deleteByKey(getActivity(), mKey);
        //关闭activity
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors get no handling here: nothing is deleted and the screen stays open.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows the progress indicator, and both DONE and QUIT hide it, so either end
        // state clears it.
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
