/*
 * Shows the video conference home screen and turns each tap into a chain of REST calls whose
 * results pick a dialog or the next screen. Taps on the appoint and held areas first request the
 * user's related enterprises and then, if any come back, verify the user's video conference
 * account; taps on buy and renew verify the enterprise's purchase authority instead. Each request
 * carries an id naming its kind, and all but the cancel request also carry a request type naming
 * the tap that started it. The activity is the callback for every request it sends, so responses
 * arrive in onRestComplete, which switches on both values, and progress changes arrive in
 * onRestStateChanged.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyPurchaseAuthorityRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.rest.enterprise.ListUserRelatedEnterprisesRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesCommand;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesRestResponse;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityCommand;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityResponse;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityRestResponse;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import org.apache.commons.collections.CollectionUtils;

/**
 * Video conference main activity
 */

public class VmMainActivity extends BaseFragmentActivity implements View.OnClickListener,RestCallback {

    private static final String TAG = VmMainActivity.class.getSimpleName();
    /**
     * Ids stamped on each request with setId; onRestComplete and onRestStateChanged switch on them
     * to tell responses apart, so each must stay distinct from the others.
     */
    private static final int REQUEST_CHECK_MEETING = 1;
    private static final int REQUEST_CHECK_PURCHASE = 2;
    private static final int REQUEST_CANCEL_MEETING = 3;
    private static final int REQUEST_LIST_USER_RELATED_ENTERPRISES = 4;
    /**
     * Request types for the enterprise list and account check chains, recording which tap started
     * the chain. They share numeric values with TYPE_BUY and TYPE_CONTINUE, which only works
     * because those are read on purchase-check requests, under a different request id.
     */
    private static final int TYPE_JOIN_MEETING = 1;
    private static final int TYPE_HELD_MEETING = 2;
    private static final int TYPE_APPOINT_MEETING = 3;
    /**
     * Request types for the purchase-authority check, read back in the REQUEST_CHECK_PURCHASE
     * branch to choose between buy and renew handling.
     */
    private static final int TYPE_BUY = 1;
    private static final int TYPE_CONTINUE = 2;

    /**
     * Clickable views bound in initView; all five share this activity as their listener, so
     * onClick routes them by view id.
     */
    private LinearLayout mAppointContainer;
    private LinearLayout mJoinContainer;
    private LinearLayout mHeldContainer;
    private TextView mTvMainBuy;
    private TextView mTvMainDelay;

    /**
     * Starts the screen without the title extra.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, VmMainActivity.class);
        context.startActivity(intent);
    }
    /**
     * Puts the title under the key "key_actionbar_title"; initData applies the inherited
     * mActionBarTitle only when Utils.isNullString says it is not empty.
     */
    public static void actionActivity(Context context,String title) {
        Intent intent = new Intent(context, VmMainActivity.class);
        intent.putExtra("key_actionbar_title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_videomeeting_main);
        // initView must run after setContentView, because findViewById searches the inflated
        // layout, and initListener must follow initView or the view fields are still null.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        mAppointContainer = (LinearLayout)findViewById(R.id.linear_appoint);
        mJoinContainer = (LinearLayout)findViewById(R.id.linear_join);
        mHeldContainer = (LinearLayout)findViewById(R.id.linear_held);
        mTvMainBuy = (TextView)findViewById(R.id.tv_main_buy);
        mTvMainDelay = (TextView)findViewById(R.id.tv_main_delay);
    }

    private void initListener(){
        mAppointContainer.setOnClickListener(this);
        mJoinContainer.setOnClickListener(this);
        mHeldContainer.setOnClickListener(this);
        mTvMainBuy.setOnClickListener(this);
        mTvMainDelay.setOnClickListener(this);
    }

    /**
     * Styles the action bar only if one exists; with no action bar neither the title nor the up
     * button nor the color is set.
     */
    private void initData(){
        if (getSupportActionBar() != null){
            if(!Utils.isNullString(mActionBarTitle)){
                getSupportActionBar().setTitle(mActionBarTitle);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_002)));
            getSupportActionBar().setElevation(1);
        }
    }


    @Override
    public void onClick(View v) {
        // Join opens its screen directly with no check, while appoint and held start with the
        // enterprise lookup and buy and renew go straight to the purchase check.
        switch (v.getId()){
            case R.id.linear_appoint:
                // The value 999985 is passed through unchanged as the namespace id together with
                // the current community id; the request type attached here is what onRestComplete
                // later hands to checkIsInMeeting.
                listUserRelatedEnterprises(999985, EntityHelper.getCurrentCommunityId(),TYPE_APPOINT_MEETING);
                break;
            case R.id.linear_join:
                VmJoinmeetingActivity.actionActivity(this);
                break;
            case R.id.linear_held:
                listUserRelatedEnterprises(999985, EntityHelper.getCurrentCommunityId(),TYPE_HELD_MEETING);
                break;
            case R.id.tv_main_buy:
                // Purchase checks send the current entity context id as the enterprise, the same
                // id checkIsInMeeting sends for the account check.
                checkPurchasePermissions(EntityHelper.getEntityContextId(),TYPE_BUY);
                break;
            case R.id.tv_main_delay:
                checkPurchasePermissions(EntityHelper.getEntityContextId(),TYPE_CONTINUE);
                break;
        }
    }

    /**
     * Builds and sends the enterprise lookup. The request type is stored on the request object
     * itself, so the response branch recovers it by casting back to
     * ListUserRelatedEnterprisesRequest; no progress indicator is shown for this request id.
     */
    private void listUserRelatedEnterprises(Integer namespaceId,Long communityId,int requestType){
        ListUserRelatedEnterprisesCommand cmd = new ListUserRelatedEnterprisesCommand();
        cmd.setNamespaceId(namespaceId);
        cmd.setCommunityId(communityId);
        ListUserRelatedEnterprisesRequest request = new ListUserRelatedEnterprisesRequest(this, cmd);
        request.setRequestType(requestType);
        request.setId(REQUEST_LIST_USER_RELATED_ENTERPRISES);
        request.setRestCallback(this);
        // request.call() yields what executeRequest from the base class runs; the results reach
        // this activity only because setRestCallback was called before sending.
        executeRequest(request.call());
    }

    /**
     * Second step of the appoint and held chains, reached only after the enterprise list came back
     * non-empty; it asks for the current user's account in the current enterprise and passes the
     * originating type along.
     */
    private void checkIsInMeeting(int requestType){
        VerifyVideoConfAccountCommand cmd = new VerifyVideoConfAccountCommand();
        cmd.setUserId(UserCacheSupport.get(this).getId());
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        VerifyVideoConfAccountRequest request = new VerifyVideoConfAccountRequest(this, cmd);
        request.setRequestType(requestType);
        request.setId(REQUEST_CHECK_MEETING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Entry point for buy and renew; the response's authority flag and its two account counts
     * decide which dialog or screen follows.
     */
    private void checkPurchasePermissions(Long enterpriseId,int requestType){
        VerifyPurchaseAuthorityCommand cmd = new VerifyPurchaseAuthorityCommand();
        cmd.setEnterpriseId(enterpriseId);
        VerifyPurchaseAuthorityRequest request = new VerifyPurchaseAuthorityRequest(this, cmd);
        request.setRequestType(requestType);
        request.setId(REQUEST_CHECK_PURCHASE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sends only the conference id and sets no request type; the matching branch shows a short
     * toast and does not read the response.
     */
    private void cancelMeeting(Long confId){
        CancelVideoConfCommand cmd = new CancelVideoConfCommand();
        cmd.setConfId(confId);
        CancelVideoConfRequest request = new CancelVideoConfRequest(this, cmd);
        request.setId(REQUEST_CANCEL_MEETING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each branch casts the response to the type paired with its request id, so a new request
        // needs both a new id constant and a new branch. Null responses and null payloads return
        // early without any dialog.
        switch (request.getId()){
            case REQUEST_LIST_USER_RELATED_ENTERPRISES:
                if (response == null){
                    return false;
                }
                ListUserRelatedEnterprisesRestResponse restResponse = (ListUserRelatedEnterprisesRestResponse) response;
                // A null or empty list, as judged by CollectionUtils.isNotEmpty, leads to the
                // dialog whose positive button opens AllAddressFragment; a non-empty list
                // continues to the account check.
                if (CollectionUtils.isNotEmpty(restResponse.getResponse())){
                    // Only the held and appoint types are handled; any other type ends the chain
                    // with nothing shown.
                    int requestType = ((ListUserRelatedEnterprisesRequest)request).getRequestType();
                    switch (requestType){
                        case TYPE_HELD_MEETING:
                            checkIsInMeeting(TYPE_HELD_MEETING);
                            break;
                        case TYPE_APPOINT_MEETING:
                            checkIsInMeeting(TYPE_APPOINT_MEETING);
                            break;
                    }
                }else {
                    //提示去认证
                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                            .setMessage("您还没有进行企业认证，马上前往认证？")
                            .setNegativeButton(R.string.dialog_cancel,null)
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AllAddressFragment.actionActivity(VmMainActivity.this);
                                }
                            }).create().show();
                }
                break;
            case REQUEST_CHECK_MEETING:
                if (response == null){
                    return false;
                }
                // Read before the payload null check, so the cast to VerifyVideoConfAccountRequest
                // happens even when the payload turns out to be missing.
                int requestType = ((VerifyVideoConfAccountRequest)request).getRequestType();
                UserAccountDTO msg = ((VerifyVideoConfAccountRestResponse)response).getResponse();
                if (msg == null){
                    return false;
                }

                // Response fields are copied to locals so that accountId and conferenceId can be
                // captured by the dialog listeners further down.
                java.lang.Long accountId = msg.getAccountId();
                java.lang.Long conferenceId = msg.getConfId();
                byte occupyFlag = msg.getOccupyFlag();
                byte status = msg.getStatus();
                // An account id of 0 takes the no-account path, where the dialog depends only on
                // isPurchaseAuthority: with authority its positive button opens
                // VmBuyaccountActivity, without it the dialog has just an acknowledgement button.
                if (accountId == 0l){
                    //提示购买或分配账号
                    if (msg.isPurchaseAuthority()){
                        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                .setMessage("您无此操作权限，请确认是否已购买会议账号:\n如果是，请前往企业管理后台进行账号分配；\n如果否，请先购买账号。")
                                .setNegativeButton(R.string.dialog_cancel,null)
                                .setPositiveButton("线上购买", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                    }
                                }).create().show();
                    }else {
                        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                .setMessage("您无此操作权限，请联系您所在企业的管理员购买会议账号。")
                                .setPositiveButton("好的", null).create().show();
                    }
                }else {
                    // A nonzero account is dispatched on status 0, 1 or 2, and any other status
                    // shows nothing. For example status 1 with the held type and occupyFlag 0
                    // opens VmHeldmeetingActivity directly, while occupyFlag 1 first asks whether
                    // to end the other meeting.
                    switch (status){
                        case 0:
                            //过期
                            if (msg.isPurchaseAuthority()){
                                // With purchase authority the positive button opens
                                // VmContinueActivity; without it the next dialog is a one-button
                                // notice.
                                new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                        .setMessage("您的视频会议账号已过期，是否前往续费？")
                                        .setNegativeButton(R.string.dialog_cancel,null)
                                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                VmContinueActivity.actionActivity(VmMainActivity.this);
                                            }
                                        }).create().show();
                            }else {
                                new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                        .setMessage("您的视频会议账号已过期，请联系您所在企业的管理员续费。")
                                        .setPositiveButton("好的", null).create().show();
                            }
                            break;
                        // Status 1 and status 2 both open VmAppointmentActivity for the appoint
                        // type; they differ only for the held type.
                        case 1:
                            //进入会议
                            switch (requestType){
                                case TYPE_APPOINT_MEETING:
                                    //预约 跳到预约
                                    VmAppointmentActivity.actionActivity(this,accountId);
                                    break;
                                case TYPE_HELD_MEETING:
                                    //开启 跳转开启
                                    switch (occupyFlag){
                                        case 0:
                                            //未占用 可以开
                                            VmHeldmeetingActivity.actionActivity(this,accountId);
                                            break;
                                        case 1:
                                            //占用 提示 是否开启
                                            final Long meetingId = conferenceId;
                                            new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                                    .setMessage(R.string.meeting_occupy_dialog_hint)
                                                    .setNegativeButton(R.string.button_cancel,null)
                                                    .setPositiveButton("结束其他会议", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //结束其他会议,开启自己的会
                                                            cancelMeeting(meetingId);
                                                            // The cancel request has only been sent at this
                                                            // point; the held-meeting screen opens at once
                                                            // without waiting for the REQUEST_CANCEL_MEETING
                                                            // result, which later arrives as a toast.
                                                            VmHeldmeetingActivity.actionActivity(VmMainActivity.this,accountId);
                                                        }
                                                    }).create().show();
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case 2:
                            //有效
                            switch (requestType){
                                case TYPE_APPOINT_MEETING:
                                    //预约
                                    VmAppointmentActivity.actionActivity(this,accountId);
                                    break;
                                // With status 2 a held tap only shows an informational dialog with
                                // meeting_tips2 and opens no screen.
                                case TYPE_HELD_MEETING:
                                    //开会 以启动会议
                                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                            .setMessage(R.string.meeting_tips2)
                                            .setPositiveButton(R.string.button_confirm, null).create().show();

                                    break;
                            }
                            break;
                    }
                }
                break;
            case REQUEST_CHECK_PURCHASE:
                if (response == null){
                    return false;
                }
                // Named apart from requestType because both locals share the scope of the outer
                // switch block, where declaring the same name twice would not compile.
                int switchRequestType = ((VerifyPurchaseAuthorityRequest)request).getRequestType();
                VerifyPurchaseAuthorityResponse verifyPurchaseAuthorityResponse = ((VerifyPurchaseAuthorityRestResponse)response).getResponse();
                if (verifyPurchaseAuthorityResponse == null){
                    return false;
                }
                // Decision table for this branch: with authority and active accounts, buy asks for
                // confirmation and renew checks isAllTrial; with authority but no active accounts,
                // buy opens the purchase screen at once and renew depends on
                // enterpriseAccountCount; without authority both show a notice only.
                boolean isPurchaseAuthority = verifyPurchaseAuthorityResponse.isPurchaseAuthority();
                int enterpriseActiveAccountCount = verifyPurchaseAuthorityResponse.getEnterpriseActiveAccountCount();
                int enterpriseAccountCount = verifyPurchaseAuthorityResponse.getEnterpriseAccountCount();
                if (isPurchaseAuthority){
                    //是否有当前会议账号
                    if (enterpriseActiveAccountCount > 0){
                        //已有可用账号
                        switch (switchRequestType){
                            // Example: authority true and 3 active accounts with TYPE_BUY gives
                            // the confirmation dialog, whose positive button opens
                            // VmBuyaccountActivity.
                            case TYPE_BUY:
                                //提示是否继续购买
                                new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                        .setMessage("您的企业当前仍有账号可用，是否继续购买？")
                                        .setNegativeButton(R.string.button_cancel,null)
                                        .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                            }
                                        }).create().show();

                                break;
                            // When isAllTrial is true renewal is refused with a notice; otherwise
                            // VmContinueActivity opens directly.
                            case TYPE_CONTINUE:
                                //是否都为6方测试账户
                                if (verifyPurchaseAuthorityResponse.isAllTrial()){
                                    //提示不可续期
                                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                            .setMessage("6方测试账号不可续期。")
                                            .setPositiveButton("确定",null)
                                            .create().show();
                                }else {
                                    //跳转 续期
                                    VmContinueActivity.actionActivity(this);
                                }
                                break;
                        }
                    }else {
                        //无可用账号
                        switch (switchRequestType){
                            case TYPE_BUY:
                                //跳转 购买
                                VmBuyaccountActivity.actionActivity(this);
                                break;
                            // Example: authority true, 0 active and 2 total accounts leads to the
                            // same trial check as the active-account case; 0 total accounts
                            // instead shows a dialog whose positive button opens
                            // VmBuyaccountActivity.
                            case TYPE_CONTINUE:
                                //是否有账号
                                if (enterpriseAccountCount > 0){
                                    if (verifyPurchaseAuthorityResponse.isAllTrial()){
                                        //提示不可续期
                                        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                                .setMessage("6方测试账号不可续期。")
                                                .setPositiveButton("确定",null)
                                                .create().show();
                                    }else {
                                        //跳转 续期
                                        VmContinueActivity.actionActivity(this);
                                    }
                                }else {
                                    //提示购买
                                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                            .setMessage("您的企业还没有购买过视频会议正式账号，请先购买。")
                                            .setNegativeButton(R.string.button_cancel,null)
                                            .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                                }
                                            }).create().show();
                                }
                                break;
                        }
                    }
                }else {
                    //无操作权限
                    switch (switchRequestType){
                        // Without authority nothing opens; buy and renew differ only in the dialog
                        // text.
                        case TYPE_BUY:
                            //提示无操作权限，请联系您所在企业的管理员购买账号
                            new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                    .setMessage("您无此操作权限，请联系您所在企业的管理员购买账号。")
                                    .setPositiveButton("好的",null)
                                    .create().show();
                            break;
                        case TYPE_CONTINUE:
                            //提示无操作权限，请联系您所在企业的管理员进行账号延期
                            new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                    .setMessage("您无此操作权限，请联系您所在企业的管理员进行账号延期。")
                                    .setPositiveButton("好的",null)
                                    .create().show();
                            break;
                    }
                }
                break;
            // The toast appears whenever a cancel response arrives here, with no check of whether
            // the response is null or what it contains.
            case REQUEST_CANCEL_MEETING:
                ToastManager.showToastShort(this,R.string.meeting_main_tips0);
                break;
        }
        // Every path through this method, including the early null exits, returns false.
        return false;
    }

    /**
     * Errors return false and show nothing from this class, so a failed check leaves the user on
     * the home screen without a dialog.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is shown while a request runs and hidden on DONE or QUIT. The enterprise lookup
        // is left out of both, so the indicator only tracks the account, purchase and cancel
        // requests, and show and hide stay paired for each id.
        switch (state){
            case RUNNING:
                if (request.getId()==REQUEST_LIST_USER_RELATED_ENTERPRISES){
                    //do nothing
                }else {
                    showProgress();
                }
                break;
            // DONE and QUIT share the hide path, so a request that quits does not leave the
            // progress indicator visible.
            case DONE:
            case QUIT:
                if (request.getId()==REQUEST_LIST_USER_RELATED_ENTERPRISES){
                    //DO nothing
                }else {
                    hideProgress();
                }
                break;
        }
    }
}
