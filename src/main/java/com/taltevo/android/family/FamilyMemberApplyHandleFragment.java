/*
 * Shows one family-join application, read from the local alert cache by key, and lets the user
 * approve or reject it. actionActivity opens FragmentLaunch for this fragment with the alert key.
 * onViewCreated binds the views and then loads the alert, falling back to an error view when the
 * alert or its meta object is missing or the requestor is the current user. Approve and reject
 * each send a command holding the family id and requestor uid, with this fragment as the callback.
 * Success deletes the cached alert and closes the activity, and request state changes show or hide
 * the progress indicator.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.Alert;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.family.ApproveMemberRequest;
import com.taltevo.android.rest.family.RejectMemberRequest;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.ApproveMemberCommand;
import com.taltevo.rest.family.RejectMemberCommand;
import com.taltevo.rest.messaging.QuestionMetaObject;

/**
 * 处理加入家庭申请
 */
public class FamilyMemberApplyHandleFragment extends BaseFragment implements View.OnClickListener, RestCallback {

    /**
     * Job ids tag each request so both requests can share one callback; the callbacks below treat
     * both jobs the same way.
     */
    private static final int NET_JOB_AGREE = 1;
    private static final int NET_JOB_REFUSE = 2;

    private Button mBtnRefuse;
    private Button mBtnAgree;
    private TextView mTvUserName;
    private NetworkImageView mIvUserPortrait;
    private TextView mTvApplyContent;
    private TextView mTvTime;
    private TextView mApproveStatus;

    private Alert mAlert;
    private static final String KEY_ALERT_KEY = "alert_key";
    /**
     * Cache key of the shown alert, kept so that a successful request can delete that alert.
     */
    private long mAlertKey;
    private long mRequestorUid;//申请人uid
    private long mFamilyId;//家庭id

    /**
     * Names this fragment through the "fragment-name" extra and passes alertKey under
     * KEY_ALERT_KEY, which initData later reads back from the arguments.
     */
    public static void actionActivity(Context context, long alertKey) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", FamilyMemberApplyHandleFragment.class.getName());
        intent.putExtra(KEY_ALERT_KEY, alertKey);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_handle, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound before initData, because initData fills them or switches to the
        // error view.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_item_portrait) {//查看头像
            UserInfoActivity.actionActivity(getActivity(), mRequestorUid);
        } else if (v.getId() == R.id.notice_apply_btn_agree) {//点击同意
            approveMember();
        } else if (v.getId() == R.id.notice_apply_btn_refuse) {//点击拒绝
            RejectMember();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mBtnRefuse = (Button) findViewById(R.id.notice_apply_btn_refuse);
        mBtnAgree = (Button) findViewById(R.id.notice_apply_btn_agree);
        mTvUserName = (TextView) findViewById(R.id.apply_item_user_name);
        mIvUserPortrait = (NetworkImageView) findViewById(R.id.apply_item_portrait);
        mApproveStatus = (TextView) findViewById(R.id.apply_item_approve_status);
        mTvApplyContent = (TextView) findViewById(R.id.apply_item_content);
        mTvTime = (TextView) findViewById(R.id.apply_item_time);

        mIvUserPortrait.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
        mBtnRefuse.setOnClickListener(this);
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        getActivity().setTitle(R.string.notice_apply_title_invite);
        // Bundle.getLong returns 0 when the key is absent.
        mAlertKey = getArguments().getLong(KEY_ALERT_KEY);

        // Each check below shows the error view and returns, so updateUI and setButtonStatus run
        // only for a complete alert from another user.
        mAlert = AlertCacheSupport.getByKey(getActivity(), mAlertKey);
        if (mAlert == null) {
            showErrorUI();
            return;
        }
        if (mAlert.getMetaObject() == null) {
            showErrorUI();
            return;
        }
        // The alert's object id is the family id sent by both commands and also used to pick the
        // portrait background.
        mFamilyId = mAlert.getObjectId();//家庭id
        QuestionMetaObject metaObject = mAlert.getMetaObject();
        // A null requestor uid is stored as 0.
        mRequestorUid = metaObject == null?0:metaObject.getRequestorUid()==null?0:metaObject.getRequestorUid();//申请人id

        // An application made by the logged-in user is not handled on this page.
        if (mRequestorUid == LocalPreferences.getUid(getActivity()))
        {
            showErrorUI();
            return;
        }

        //更新界面
        updateUI(metaObject.getRequestorNickName(), metaObject.getRequestorAvatarUrl(), mAlert.getBody(), mAlert.getCreateTime());
        setButtonStatus();
    }

    /**
     * 显示错误界面
     */
    private void showErrorUI() {
        // Hiding the whole content layout also hides both action buttons.
        findViewById(R.id.layout_content).setVisibility(View.GONE);
        findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
    }

    /**
     * 更新UI
     *
     * @param userName   申请人姓名
     * @param portraitUri    申请人头像URL
     * @param applyContent   申请人发的请求信息
     * @param timesamp   发起请求的时间
     */
    private void updateUI(String userName, String portraitUri, String applyContent, Long timesamp) {
        // The background index is the family id modulo the array length; for example, with 4
        // backgrounds, family id 10 gives index 2.
        RequestManager.applyPortrait(mIvUserPortrait, Constant.BACKGROUNDS[(int) (mFamilyId % Constant.BACKGROUNDS.length)], R.drawable.default_avatar_family, portraitUri);
        mTvUserName.setText(userName);
        mTvApplyContent.setText(applyContent);
        // A missing timestamp shows empty text instead of being formatted.
        if (timesamp == null) {
            mTvTime.setText("");
        } else {
            mTvTime.setText(DateUtils.formatTime(timesamp, getActivity()));
        }

    }

    /**
     * 通过加入家庭申请
     */
    private void approveMember(){
        // Approve and reject send the same family id and uid and differ only in command, request
        // type and job id.
        ApproveMemberCommand cmd = new ApproveMemberCommand();
        cmd.setId(mFamilyId);
        cmd.setMemberUid(mRequestorUid);
        ApproveMemberRequest request = new ApproveMemberRequest(getActivity(), cmd);
        request.setId(NET_JOB_AGREE);
        request.setRestCallback(this);
        // The request is built by call() and then handed to the base fragment's executeRequest.
        executeRequest(request.call());
    }

    /**
     * 拒绝加入家庭申请
     */
    private void RejectMember(){
        RejectMemberCommand cmd = new RejectMemberCommand();
        cmd.setId(mFamilyId);
        cmd.setMemberUid(mRequestorUid);
        RejectMemberRequest request = new RejectMemberRequest(getActivity(), cmd);
        request.setId(NET_JOB_REFUSE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Both jobs succeed the same way: a toast, removal of the alert from the cache so it is
        // not offered again, and the host activity is closed.
        ToastManager.showToastShort(getActivity(), R.string.toast_do_success);
        AlertCacheSupport.deleteByKey(getActivity(), mAlertKey);
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Error code 10005 returns false without a toast, and any other code shows the failure
        // toast and returns true; in both cases the page stays open, so the user can try again.
        if (errorCode != 10005)
            ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
        else
            return false;
        return true;
    }
   
     @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator, DONE and QUIT hide it, and any other state is
        // ignored.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * 设置按钮为可点击，并显示未处理状态
     */
    private void setButtonStatus(){
        // Runs only after initData has validated the alert, enabling both buttons and marking the
        // application unhandled in the untreated colour.
        mBtnRefuse.setEnabled(true);
        mBtnAgree.setEnabled(true);
        mApproveStatus.setText(R.string.notice_apply_unhandle);
        mApproveStatus.setTextColor(ContextCompat.getColor(getContext(),R.color.text_untreated));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
