/*
 * Shows the detail of one approval request, named by a request token from the launching intent. On
 * start, on swipe and on retry, two REST calls run together, for the basic info and for the log
 * and flow list. Their answers meet in one callback that is split by request id. Basic info sets
 * the status badge, the title and either a leave summary or a punch-exception summary; the log
 * list feeds the adapter. For a rejected request an action button is shown; it opens the leave
 * form, or first loads that day's punch logs and then opens the punch-exception form with them.
 */
package com.taltevo.android.vendor.modual.approval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.approval.GetApprovalBasicInfoOfRequestBySceneRequest;
import com.taltevo.android.rest.approval.ListApprovalLogAndFlowOfRequestBySceneRequest;
import com.taltevo.android.rest.techpark.punch.GetDayPunchLogsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.approval.adapter.ExamineApproveAdapter;
import com.taltevo.android.vendor.modual.punch.AskingForLeavesActivity;
import com.taltevo.android.vendor.modual.punch.PunchAbnormalApplyActivity;
import com.taltevo.android.vendor.modual.punch.PunchUtils;
import com.taltevo.android.vendor.modual.punch.widget.EhActionView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.AbsenceBasicDescription;
import com.taltevo.rest.approval.ApprovalBasicInfoOfRequestDTO;
import com.taltevo.rest.approval.ApprovalLogAndFlowOfRequestDTO;
import com.taltevo.rest.approval.ApprovalStatus;
import com.taltevo.rest.approval.ApprovalType;
import com.taltevo.rest.approval.ExceptionRequestBasicDescription;
import com.taltevo.rest.approval.GetApprovalBasicInfoOfRequestBySceneCommand;
import com.taltevo.rest.approval.GetApprovalBasicInfoOfRequestBySceneResponse;
import com.taltevo.rest.approval.ListApprovalLogAndFlowOfRequestBySceneCommand;
import com.taltevo.rest.approval.ListApprovalLogAndFlowOfRequestBySceneResponse;
import com.taltevo.rest.approval.TimeRange;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchGetDayPunchLogsRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.ui.approval.ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse;
import com.taltevo.rest.ui.approval.ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * 审批详情
 */

public class ExamineApproveActivity extends BaseFragmentActivity implements RestCallback, EhActionView.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UiSceneView.OnUiSceneRetryListener {

    /**
     * Ids given to each request so the shared callbacks can tell the answers apart; the values
     * only need to differ from one another.
     */
    private static final int BASE_INFO = 0;//基本请求信息
    private static final int LOG_AND_FLOW = 3;//工作流及审批流
    private static final int PUNCH_LOG = 4;//打卡记录信息---补打卡
    /**
     * Extra key written by both launch helpers and read back in initIntent, so all three must use
     * this same constant.
     */
    private static final String REQUEST_TOKEN = "requseToken";//审批请求本身的token

    /**
     * Null or empty if the activity was started without the extra; both load methods then send
     * nothing.
     */
    private String mRequstToken;
    /**
     * Approval type from the last basic-info answer; stays null until one arrives, and the action
     * button that reads it is only made visible by that same answer.
     */
    private Byte mType;
    /**
     * Each basic-info answer parses just one of these two descriptions, chosen by type; the other
     * keeps whatever it held before.
     */
    private AbsenceBasicDescription mAbsence;
    private ExceptionRequestBasicDescription mForgot;

    private static final String TAG = ExamineApproveActivity.class.getSimpleName();
    private ExamineApproveActivity mActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UiSceneView mUiSceneView;
    private FrameLayout mFrameContainer;
    private LinearLayout mLinearReason;
    private TextView mTvReason;
    private TextView mTvDate;
    private TextView mTvStatus;
    private EhActionView mEavApprove;
    private RecyclerView mRecyclerView;
    private ExamineApproveAdapter mExamineApproveAdapter;

    /**
     * An empty token shows a toast instead of opening a screen that would have nothing to load.
     */
    public static void actionActivity(Context context,String requestToken){
        if (TextUtils.isEmpty(requestToken)) {
            ToastManager.showToastShort(context, R.string.punch_non_existent_data);
        }else {
            Intent intent = new Intent();
            intent.putExtra(REQUEST_TOKEN,requestToken);
            intent.setClass(context,ExamineApproveActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Same guard as actionActivity, but the caller gets a result back; this screen sets RESULT_OK
     * when a leave resubmission succeeds.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, String requestToken){
        if (TextUtils.isEmpty(requestToken)) {
            ToastManager.showToastShort(activity, R.string.punch_non_existent_data);
        }else {
            Intent intent = new Intent();
            intent.putExtra(REQUEST_TOKEN,requestToken);
            intent.setClass(activity,ExamineApproveActivity.class);
            activity.startActivityForResult(intent,requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_approve);
        mActivity = this;

        init();
    }

    /**
     * Any non-OK result re-enables the action button that onFirstActionClick disabled, and returns
     * before the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            mEavApprove.setEnabled(true);
            return;
        }

        switch (requestCode){
            // 2001 is the leave form: on success the OK result is passed on and this screen
            // closes. Any other code, such as 2002 from the punch-exception form, re-enables the
            // button and reloads.
            case 2001://请假
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                mEavApprove.setEnabled(true);
                onRefresh();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: the token must be read before any load, views must exist before listeners
     * attach, and initData runs last because its refresh touches the adapter and the views.
     */
    private void init() {
        initIntent();
        initView();
        initListener();
        initData();
    }

    private void initIntent(){
        Intent intent = getIntent();
        mRequstToken = intent.getStringExtra(REQUEST_TOKEN);
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mLinearReason = (LinearLayout) findViewById(R.id.linear_reason);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mEavApprove = (EhActionView) findViewById(R.id.eav_approve);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mFrameContainer = (FrameLayout) findViewById(R.id.frame_container);
        // The scene view wraps the swipe layout and is added to the frame, so it can show the
        // loading, empty or failed state in its place.
        mUiSceneView = new UiSceneView(mActivity, mSwipeRefreshLayout);
        mUiSceneView.setEmptyImage(R.drawable.ic_empty_page_yeah);
        mUiSceneView.setEmptyMsg(R.string.meeting_appointment_tips0);
        mFrameContainer.addView(mUiSceneView.getView());
    }

    private void initListener() {
        mEavApprove.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {
        // The adapter is attached before onRefresh because the callbacks call notifyDataSetChanged
        // on it.
        mExamineApproveAdapter = new ExamineApproveAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mExamineApproveAdapter);
        onRefresh();
    }

    /**
     * 查询审批的一些信息
     */
    private void loadApprovalBasicInfo(){

        // With no token nothing is sent, and the scene view keeps its current state.
        if(TextUtils.isEmpty(mRequstToken)){
            return;
        }

        GetApprovalBasicInfoOfRequestBySceneCommand command = new GetApprovalBasicInfoOfRequestBySceneCommand();
        // The server looks up the request by the current scene token together with the request's
        // own token.
        command.setSceneToken(SceneHelper.getToken());
        command.setRequestToken(mRequstToken);
        GetApprovalBasicInfoOfRequestBySceneRequest request = new GetApprovalBasicInfoOfRequestBySceneRequest(this, command);
        request.setId(BASE_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 查询审批的打卡记录信息  每天的打卡记录信息
     * @param date 时间
     */
    private void getDayPunchLogs(String date){
        GetDayPunchLogsCommand cmd = new GetDayPunchLogsCommand();
        // Asks for the enterprise's punch logs on one day; the date string comes from the punch
        // date in onFirstActionClick.
        cmd.setEnterpirseId(EntityHelper.getEntityContextId());
        cmd.setQueryDate(date);
        GetDayPunchLogsRequest request = new GetDayPunchLogsRequest(this, cmd);
        request.setId(PUNCH_LOG);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 加载备注和日志流内容
     */
    private void loadDataForLogAndFlow(){

        if(TextUtils.isEmpty(mRequstToken)){
            return;
        }

        ListApprovalLogAndFlowOfRequestBySceneCommand command = new ListApprovalLogAndFlowOfRequestBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());
        command.setRequestToken(mRequstToken);
        ListApprovalLogAndFlowOfRequestBySceneRequest request = new ListApprovalLogAndFlowOfRequestBySceneRequest(this, command);
        request.setId(LOG_AND_FLOW);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case BASE_INFO:
                ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse restResponse = (ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse) response;
                if(restResponse == null){
                    break;
                }
                GetApprovalBasicInfoOfRequestBySceneResponse infoResponse = restResponse.getResponse();
                if(infoResponse == null){
                    break;
                }
                ApprovalBasicInfoOfRequestDTO approvalBasicInfoOfRequest = infoResponse.getApprovalBasicInfoOfRequest();
                if(approvalBasicInfoOfRequest == null){
                    break;
                }
                updateBaseInfo(approvalBasicInfoOfRequest);
                // The adapter is refreshed here even though updateBaseInfo changes only views
                // outside the list.
                mExamineApproveAdapter.notifyDataSetChanged();
                break;

            case LOG_AND_FLOW:
                ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse listApprovalLogAndFlowOfRequestRestResponse = (ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse)response;
                if(listApprovalLogAndFlowOfRequestRestResponse == null){
                    break;
                }
                ListApprovalLogAndFlowOfRequestBySceneResponse listApprovalLogAndFlowOfRequestResponse = listApprovalLogAndFlowOfRequestRestResponse.getResponse();
                if(listApprovalLogAndFlowOfRequestResponse == null){
                    break;
                }
                List<ApprovalLogAndFlowOfRequestDTO> Lists = listApprovalLogAndFlowOfRequestResponse.getApprovalLogAndFlowOfRequestList();
                if(Lists == null){
                    break;
                }
                updateDataForLogAndFlow(Lists);
                mExamineApproveAdapter.notifyDataSetChanged();
                break;

            case PUNCH_LOG:
                PunchGetDayPunchLogsRestResponse getDayPunchLogsRepsonse = (PunchGetDayPunchLogsRestResponse)response;
                PunchLogsDay punchLogsDay = getDayPunchLogsRepsonse.getResponse();
                // Opens the punch-exception form with code 2002, passing the punch date and
                // exception type from the parsed description and the day's logs as JSON. Its
                // result comes back through the default branch of onActivityResult.
                PunchAbnormalApplyActivity.actionActivityForResult(mActivity,2002,new Date(mForgot.getPunchDate().getTime()),mForgot.getExceptionRequestType(), GsonHelper.toJson(punchLogsDay));
                break;
        }
        return false;
    }

    /**
     * The status text is always set first; visibility then depends on the status. Waiting hides
     * the badge, agreement colours it, and rejection colours it red and shows the action button.
     * Any other status leaves the badge visible with its old background and the button hidden.
     */
    private void updateBaseInfo(ApprovalBasicInfoOfRequestDTO approvalBasicInfoOfRequestDTO){

        Byte status = approvalBasicInfoOfRequestDTO.getApprovalStatus();
        mTvStatus.setText(PunchUtils.getApprovalStatus(status));
        mTvStatus.setVisibility(View.VISIBLE);
        mEavApprove.setVisibility(View.GONE);

        if(status.byteValue() == ApprovalStatus.WAITING_FOR_APPROVING.getCode()){//待审批
            mTvStatus.setVisibility(View.GONE);
        }else if(status.byteValue() == ApprovalStatus.AGREEMENT.getCode()){//审批通过
            mTvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.sdk_color_014));
            mTvStatus.setVisibility(View.VISIBLE);
        }else if(status.byteValue() == ApprovalStatus.REJECTION.getCode()){//审批驳回
            mTvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_red));
            mTvStatus.setVisibility(View.VISIBLE);
            mEavApprove.setVisibility(View.VISIBLE);
        }

        // The type picks the title and which description class the JSON is parsed into; other
        // types set neither.
        mType = approvalBasicInfoOfRequestDTO.getApproveType();
        String descriptionJson = approvalBasicInfoOfRequestDTO.getDescriptionJson();
        if(mType.byteValue() == ApprovalType.ABSENCE.getCode()){ //请假
            setTitle(R.string.punch_asking_for_leaves_table);
            mAbsence = GsonHelper.fromJson(descriptionJson, AbsenceBasicDescription.class );
            updateAbsence();
        }else if(mType.byteValue() == ApprovalType.EXCEPTION.getCode()){//补卡申请
            setTitle(R.string.punch_abnormal_apply);
            mForgot = GsonHelper.fromJson(descriptionJson, ExceptionRequestBasicDescription.class );
            updateForgot();
        }

        // Only this basic-info path ends the swipe spinner and marks the scene loaded; the log
        // answer never does.
        mSwipeRefreshLayout.setRefreshing(false);
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
    }

    private void updateAbsence(){
        if(mAbsence == null){
            return;
        }
        // The reason shows the category name alone when the formatted total is empty, and
        // otherwise both are put into the punch_leave_item_title string.
        String reason = mAbsence.getCategoryName();
        String timeTotal = mAbsence.getTimeTotal();
        timeTotal = PunchUtils.formatTotalTime(timeTotal);
        if(Utils.isNullString(timeTotal)){
            mTvReason.setText(reason);
        }else {
            mTvReason.setText(getString(R.string.punch_leave_item_title,reason,timeTotal));
        }

        // A null or empty range list leaves the date text unchanged from any earlier load.
        List<TimeRange> timeRanges = mAbsence.getTimeRangeList();
        if(timeRanges == null){
            return;
        }
        if(timeRanges.size() <= 0){
            return;
        }
        // Only the first range is shown, as start "至" end, both formatted without year or
        // milliseconds.
        TimeRange time = timeRanges.get(0);
        StringBuffer sb = new StringBuffer();
        sb.append(DateUtils.getTimeWithOutYearAndMillis(time.getFromTime().longValue())).append("至").append(DateUtils.getTimeWithOutYearAndMillis(time.getEndTime().longValue()));
        mTvDate.setText(sb.toString());
    }

    private void updateForgot(){
        if(mForgot == null){
            return;
        }
        mForgot.getExceptionRequestType();
        String status = mForgot.getPunchStatusName();
        String punchDetail = mForgot.getPunchDetail();
        // The punch date drives both lines: the reason gets the first five characters of the
        // formatted time plus the weekday in brackets.
        Timestamp punchDate = mForgot.getPunchDate();
        StringBuffer sb = new StringBuffer();
        String formatTime = DateUtils.getTimeWithOutYearAndMillis(punchDate.getTime());
        String week = DateUtils.getWeekOfDate(new Date(punchDate.getTime()));
        sb.append(formatTime.substring(0,5)).append("(").append(week).append(")");
        mTvReason.setText(sb);
        // A missing punch detail shows "无/无"; three spaces then separate it from the punch status
        // name.
        mTvDate.setText((punchDetail == null? "无/无" : punchDetail) + "   " + status);
    }

    private void updateDataForLogAndFlow(List<ApprovalLogAndFlowOfRequestDTO> approvalLogAndFlowOfRequests){
        // The whole log and flow list is handed to the adapter on each answer.
        mExamineApproveAdapter.setLogAndFlowList(approvalLogAndFlowOfRequests,true);
        mExamineApproveAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case LOG_AND_FLOW:
                ToastManager.showToastShort(mActivity,R.string.meeting_appointment_tips0);
                break;
            case PUNCH_LOG:
                mEavApprove.setEnabled(true);
                ToastManager.showToastShort(mActivity,R.string.meeting_appointment_tips0);
                break;
            default:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A request that ends in QUIT is shown as a failed load, whichever request it was.
        switch (state) {
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadApprovalBasicInfo();
        loadDataForLogAndFlow();
    }

    @Override
    public void onUiSceneRetry() {
        onRefresh();
    }

    @Override
    public void onFirstActionClick(TextView view) {
        mEavApprove.setEnabled(false);
        if(mType.byteValue() == ApprovalType.ABSENCE.getCode()){ //请假
            if(mAbsence == null){
                return;
            }
            // A leave simply reopens the leave form. A punch exception needs the day's logs first,
            // so it sends the punch-log request, and the form opens from onRestComplete.
            AskingForLeavesActivity.actionActivityForResult(mActivity,2001);
        }else if(mType.byteValue() == ApprovalType.EXCEPTION.getCode()){//补卡申请
            if(mForgot == null){
                return;
            }
            getDayPunchLogs(DateUtils.changeDate2String1(new Date(mForgot.getPunchDate().getTime())));
        }
    }

    @Override
    public void onSecondActionClick(TextView view) {

    }

    @Override
    public void onThirdActionClick(TextView view) {

    }
}
