/*
 * Shows one day's attendance: a header with the weekday and date, the day's punch records in a
 * list, and status and action buttons that depend on the day's punch pattern. The date arrives as
 * an Intent extra, and initData uses it to start the GetDayPunchLogsRequest; onRestComplete then
 * fills the views and configActionView sets up the buttons. The same reload runs on a retry from
 * the scene view and when a launched screen returns RESULT_OK. Button clicks read the tag that
 * updateActionViewItem stored to choose between opening the approval detail and starting an
 * exception application.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.punch.GetDayPunchLogsRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.approval.ExamineApproveActivity;
import com.taltevo.android.vendor.modual.punch.adapter.PunchDateAttendAdapter;
import com.taltevo.android.vendor.modual.punch.widget.EhActionView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ExceptionRequestType;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchGetDayPunchLogsRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogDTO;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.techpark.punch.PunchTimesPerDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

/**
 * <ul>
 * 1.考勤详情页
 * <li>上下班{@link PunchTimesPerDay#TWICE}：上下班状态，提交异常申请按钮</li>
 * <li>上下午{@link PunchTimesPerDay#FORTH}：上下午状态，申请异常申请按钮</li>
 * </ul>
 * <ul>
 * 2.逻辑
 * <ol>
 * 按钮状态与上下班状态相关联，与申请异常状态相关联
 * <li>正常无按钮</li>
 * <li>异常无申请，显示申请异常按钮</li>
 * <li>异常已申请，显示查看审批按钮</li>
 * </ol>
 * </ul>
 * <ul>
 * 详情页按钮：
 * <ol>文案
 * <li>正常  隐藏</li>
 * <li>异常未申请  申请异常</li>
 * <li>异常已申请  查看审批</li>
 * </ol>
 * </ul>
 *
 * */
public class PunchDateAttendanceActivity extends BaseFragmentActivity implements RestCallback, UiSceneView.OnUiSceneRetryListener, EhActionView.OnClickListener {

    /**
     * Shared pattern used for the header text, the query date sent to the server and each reload,
     * so all of them name the same day.
     */
    private static final SimpleDateFormat YYYYMMDD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Sent with every launch of PunchAbnormalApplyActivity; onActivityResult does not check it, so
     * any RESULT_OK triggers a reload.
     */
    private static final int REQUEST_CODE_ABNORMAL_APPLY = 1;

    private TextView tvDayOfWeek;
    private TextView tvWeek;
    private TextView tvDate;
    private ViewStub forthPerDayViewStub;
    private ViewStub twicePerDayViewStub;
    private ListView list;
    private FrameLayout layoutRoot;
    private RelativeLayout rlPunchStatusContent;
    private UiSceneView mUiSceneView;
    private EhActionView mEhActionView;

    /**
     * Set only by the ViewStub inflate listeners. A ViewStub can be inflated once, because it
     * leaves its parent, so onRestComplete checks these flags before calling inflate again on a
     * reload.
     */
    private boolean isForthPerDayViewInflated = false;
    private boolean isTwicePerDayViewInflated = false;

    /**
     * Read from the Intent in initData and reused for every reload, for the today check and for
     * the apply screen.
     */
    private Date date;
    /**
     * Latest server response. It is null until the first success and may stay null if the server
     * returns none; configActionView and both click handlers read it.
     */
    private PunchLogsDay punchLogsDay;

    /**
     * Request flags copied from the response by configActionView; a byte value of 1 means an
     * exception application already exists.
     */
    private Byte mRequestFlag;
    private Byte mMorningRequestFlag;
    private Byte mAfternoonRequestFlag;

    /**
     * The "date" key must match the one initData reads; Date is Serializable, so it travels
     * through the Intent unchanged.
     */
    public static void actionActivity(Context context, Date date){
        Intent intent = new Intent(context, PunchDateAttendanceActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_punch_date_attendance);

        tvDayOfWeek = (TextView) findViewById(R.id.tv_day_of_week);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvDate = (TextView) findViewById(R.id.tv_date);
        list = (ListView) findViewById(R.id.list);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        rlPunchStatusContent = (RelativeLayout) findViewById(R.id.rl_punch_status_content);
        forthPerDayViewStub = (ViewStub) findViewById(R.id.vs_forth_per_day);
        twicePerDayViewStub = (ViewStub) findViewById(R.id.vs_twice_per_day);

        // The scene view wraps the status content and is added to the root layout; the loading
        // result is reported to it through updateUIStatus.
        mUiSceneView = new UiSceneView(PunchDateAttendanceActivity.this, rlPunchStatusContent);
        mUiSceneView.setOnRetryListener(this);
        layoutRoot.addView(mUiSceneView.getView());

        mEhActionView = (EhActionView) findViewById(R.id.eh_action_view);
        mEhActionView.setOnClickListener(this);

        // Mark the stub as used so a second response does not inflate it again.
        forthPerDayViewStub.setOnInflateListener(new ViewStub.OnInflateListener() { //防止重复调用
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isForthPerDayViewInflated = true;
            }
        });

        twicePerDayViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isTwicePerDayViewInflated = true;
            }
        });

        // Runs after every view and listener is set up, because the response handler needs the
        // stubs, list and action view.
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        date = (Date) intent.getSerializableExtra("date");
        // "%ta" with the English locale gives the short weekday, e.g. "Mon", shown upper-cased as
        // "MON"; tvWeek gets the Chinese full name from getWeek.
        tvDayOfWeek.setText(String.format(Locale.ENGLISH, "%ta", date).toUpperCase());
        tvDate.setText(YYYYMMDD_FORMAT.format(date));
        tvWeek.setText(getWeek(date));
        getDayPunchLogs(YYYYMMDD_FORMAT.format(date));
    }

    /**
     * Queries the current enterprise context for one day; the string must be in yyyy-MM-dd form,
     * as produced by YYYYMMDD_FORMAT.
     */
    private void getDayPunchLogs(String date) {
        GetDayPunchLogsCommand cmd = new GetDayPunchLogsCommand();
        cmd.setEnterpirseId(EntityHelper.getEntityContextId());
        cmd.setQueryDate(date);
        GetDayPunchLogsRequest request = new GetDayPunchLogsRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Repeats the same query for the same date after a failed load.
     */
    @Override
    public void onUiSceneRetry() {
        getDayPunchLogs(YYYYMMDD_FORMAT.format(date));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast assumes this activity only issues GetDayPunchLogsRequest, whose callback is set
        // to this activity.
        PunchGetDayPunchLogsRestResponse restResponse = (PunchGetDayPunchLogsRestResponse) response;
        punchLogsDay = restResponse.getResponse();

        if(punchLogsDay != null){
            //当天的记录不显示状态
            if(punchLogsDay.getPunchTimesPerDay() != null && !date.equals(CalendarDay.today().getDate())){
                // Four punches per day gives separate morning and afternoon rows; twice per day
                // gives one row. Any other code leaves the status area unchanged.
                if(punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode().byteValue()){
                    if(!isForthPerDayViewInflated){
                        forthPerDayViewStub.inflate();
                    }
                    // These ids exist only inside the inflated stub layout, so the lookups must
                    // follow the inflate call.
                    TextView tvMorningPunchStatus = (TextView) findViewById(R.id.tv_morning_punch_status);
                    TextView tvMorningApprovalStatus = (TextView) findViewById(R.id.tv_morning_approval_status);
                    TextView tvAfternoonPunchStatus = (TextView) findViewById(R.id.tv_afternoon_punch_status);
                    TextView tvAfternoonApprovalStatus = (TextView) findViewById(R.id.tv_afternoon_approval_status);
                    View layoutMorningStatus = findViewById(R.id.layout_morning_approval_status);
                    View layoutAfternoonStatus = findViewById(R.id.layout_afternoon_approval_status);
                    showPunchAndApprovalStatus(layoutMorningStatus, tvMorningPunchStatus, tvMorningApprovalStatus, punchLogsDay.getMorningPunchStatusNew(), punchLogsDay.getMorningApprovalStatusNew());
                    showPunchAndApprovalStatus(layoutAfternoonStatus, tvAfternoonPunchStatus, tvAfternoonApprovalStatus, punchLogsDay.getAfternoonPunchStatusNew(), punchLogsDay.getAfternoonApprovalStatusNew());

                }else  if(punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode().byteValue()){
                    if(!isTwicePerDayViewInflated){
                        twicePerDayViewStub.inflate();
                    }
                    TextView tvPunchStatus = (TextView) findViewById(R.id.tv_punch_status);
                    TextView tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
                    View layoutStatus = findViewById(R.id.layout_approval_status);
                    showPunchAndApprovalStatus(layoutStatus, tvPunchStatus, tvApprovalStatus, punchLogsDay.getPunchStatusNew(), punchLogsDay.getApprovalStatusNew());
                }
            }
            // An empty or null list sets no adapter, so an adapter from an earlier load stays in
            // place.
            List<PunchLogDTO> punchLogs = punchLogsDay.getPunchLogs();
            if(CollectionUtils.isNotEmpty(punchLogs)){
                list.setAdapter(new PunchDateAttendAdapter(punchLogs));
            }
        }

        // Success is reported even when the response body is null; configActionView then hides the
        // buttons.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        configActionView();
        return true;
    }

    /**
     * 1.基本数据合法性校验
     * 2.根据打卡状态，确定显示打卡状态文案
     * 3.根据审批状态，确定显示审批状态文案
     * 4.根据审批状态文案，控制是否显示审批状态布局
     * */
    public void showPunchAndApprovalStatus(View layoutStatus, TextView tvPunchStatus, TextView tvApprovalStatus, Byte punchStatus, Byte approvalStatus){
        //基本校验 + 打卡状态
        if(punchStatus != null && tvPunchStatus != null){
            // Each status is handled on its own: a null punch status leaves the punch text as it
            // was, while the approval layout is always shown or hidden.
            String statusText = PunchUtils.getPunchStatus(punchStatus);
            tvPunchStatus.setText(statusText);
        }

        //审批状态
        String approvalStatusText = "";
        // A null approval status keeps the text empty, which hides the layout below.
        if(approvalStatus == null){
            //审批状态为空时，不显示审批状态
        }else {
            approvalStatusText = PunchUtils.getPunchApprovalStatus(approvalStatus);
        }

        //审批状态布局
        if(Utils.isNullString(approvalStatusText)){
            // Hidden whenever Utils.isNullString reports the text as empty, including when
            // PunchUtils maps a status to an empty string.
            layoutStatus.setVisibility(View.GONE);
        }else {
            layoutStatus.setVisibility(View.VISIBLE);
            tvApprovalStatus.setText(approvalStatusText);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Only the loading state changes; punchLogsDay and the buttons keep the values from the
        // last success.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                break;
            // A request that quits is shown as a failure, so the user gets the retry option.
            // RUNNING needs no action.
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }

    //根据时间返回星期
    public static String getWeek(Date date) {
        // A new formatter is built on each call. With Locale.CHINA "EEEE" gives the full Chinese
        // weekday, e.g. 星期一 for a Monday.
        SimpleDateFormat format = new SimpleDateFormat("EEEE",Locale.CHINA);
        String week = format.format(date);
        return week;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An apply screen that finished with RESULT_OK may have changed the flags and tokens, so
        // the day is fetched again to refresh the statuses and button texts.
        if(resultCode == RESULT_OK){
            getDayPunchLogs(YYYYMMDD_FORMAT.format(date));
        }
    }

    /**
     * 控制actionView的显示/隐藏
     * */
    private void configActionView(){
        // Hides the whole action view for no data, an unknown pattern or today, so the click
        // handlers run only with a usable punchLogsDay.
        if(!isPunchLogValid()){
            mEhActionView.setVisibility(View.GONE);
            return;
        }
        // Twice per day uses one button for the whole day and hides the second. Four per day uses
        // FIRST for the morning and SECOND for the afternoon. Any other code changes neither
        // button.
        if(punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode().byteValue()){
            mRequestFlag = punchLogsDay.getRequestFlag();
            mEhActionView.setVisibility(EhActionView.Position.SECOND, false);
            updateActionViewItem(
                    EhActionView.Position.FIRST,
                    punchLogsDay.getPunchStatusNew(),
                    mRequestFlag,
                    R.string.punch_abnormal_apply,
                    R.string.punch_abnormal_apply_detail
            );
        }else  if(punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode().byteValue()){
            mMorningRequestFlag = punchLogsDay.getMorningRequestFlag();
            mAfternoonRequestFlag = punchLogsDay.getAfternoonRequestFlag();
            updateActionViewItem(
                    EhActionView.Position.FIRST,
                    punchLogsDay.getMorningPunchStatusNew(),
                    mMorningRequestFlag,
                    R.string.punch_abnormal_apply_am,
                    R.string.punch_abnormal_apply_am_detail
            );
            updateActionViewItem(
                    EhActionView.Position.SECOND,
                    punchLogsDay.getAfternoonPunchStatusNew(),
                    mAfternoonRequestFlag,
                    R.string.punch_abnormal_apply_pm,
                    R.string.punch_abnormal_apply_pm_detail
            );
        }
    }
    /**
     * 当punchLog有效时，才显示actionView
     * */
    private boolean isPunchLogValid(){
        if(punchLogsDay == null){
            return false;
        }
        if(punchLogsDay.getPunchTimesPerDay() == null){
            return false;
        }
        //当天的记录不显示actionView
        if(date.equals(CalendarDay.today().getDate())){
            return false;
        }
        return true;
    }
    /**
     * A normal punch status hides the button. Otherwise the button shows the detail text with
     * GOTO_DETAIL once an application exists, or the apply text with EXCEPTION_REQUEST when none
     * does; the click handlers read this tag back.
     */
    private void updateActionViewItem(EhActionView.Position position, Byte punchStatus, Byte appliedFlag, int appliedTextRId, int detailTextRId){
        if(PunchUtils.isPunchNormal(punchStatus)){
            mEhActionView.setVisibility(position, false);
        }else {
            mEhActionView.setVisibility(position, true);
            if(isExceptionApplyRequested(appliedFlag)){
                mEhActionView.setText(position, detailTextRId);
                mEhActionView.setTag(position, ActionTag.GOTO_DETAIL);
            }else {
                mEhActionView.setText(position, appliedTextRId);
                mEhActionView.setTag(position, ActionTag.EXCEPTION_REQUEST);
            }
        }
    }
    private boolean isExceptionApplyRequested(Byte appliedFlag){
        // Only a byte value of exactly 1 counts as applied; null, 0 or any other value means not
        // applied.
        return appliedFlag == null ? false : appliedFlag.byteValue() == 1 ? true : false;
    }

    @Override
    public void onFirstActionClick(TextView textView) {
        // A button with no tag is treated as an apply request. A tag set by updateActionViewItem
        // is an int stored as an Integer, so the cast reads it back.
        int tag = textView.getTag() == null ? ActionTag.EXCEPTION_REQUEST : (int) textView.getTag();
        String requestToken = "";
        // The default is a whole-day request. Four punches per day changes this to a morning
        // request with the morning token; any other pattern keeps ALL_DAY with an empty token.
        // This needs punchLogsDay and its punch pattern to be non-null, which configActionView
        // ensures before the button becomes visible.
        byte exceptionRequestType = ExceptionRequestType.ALL_DAY.getCode();
        if(punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode().byteValue()){
            requestToken = punchLogsDay.getRequestToken();
        }else if(punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode().byteValue()){
            exceptionRequestType = ExceptionRequestType.MORNING.getCode();
            requestToken = punchLogsDay.getMorningRequestToken();
        }
        switch (tag){
            case ActionTag.GOTO_DETAIL:
                ExamineApproveActivity.actionActivity(
                        PunchDateAttendanceActivity.this,
                        requestToken
                );
                break;
            case ActionTag.EXCEPTION_REQUEST:
            default:
                // The whole day record is passed as JSON together with the date and request type;
                // the result comes back through onActivityResult.
                PunchAbnormalApplyActivity.actionActivityForResult(
                        PunchDateAttendanceActivity.this,
                        REQUEST_CODE_ABNORMAL_APPLY,
                        date,
                        exceptionRequestType,
                        GsonHelper.toJson(punchLogsDay)
                );
                break;
        }
    }
    @Override
    public void onSecondActionClick(TextView textView) {
        // The second button is only shown for four punches per day, so it always refers to the
        // afternoon token and type.
        int tag = textView.getTag() == null ? ActionTag.EXCEPTION_REQUEST : (int) textView.getTag();
        switch (tag){
            case ActionTag.GOTO_DETAIL:
                ExamineApproveActivity.actionActivity(
                        PunchDateAttendanceActivity.this,
                        punchLogsDay.getAfternoonRequestToken()
                );
                break;
            case ActionTag.EXCEPTION_REQUEST:
            default:
                PunchAbnormalApplyActivity.actionActivityForResult(
                        PunchDateAttendanceActivity.this,
                        REQUEST_CODE_ABNORMAL_APPLY,
                        date,
                        ExceptionRequestType.AFTERNOON.getCode(),
                        GsonHelper.toJson(punchLogsDay)
                );
                break;
        }
    }

    @Override
    public void onThirdActionClick(TextView textView) {

    }

    /**
     * Values stored as view tags on the action buttons to choose what a click opens: 1 starts an
     * exception application, 2 opens the existing approval.
     */
    private interface ActionTag{
        int EXCEPTION_REQUEST = 1;
        int GOTO_DETAIL = 2;
    }





}
