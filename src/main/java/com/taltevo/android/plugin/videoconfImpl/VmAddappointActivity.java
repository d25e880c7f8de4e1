/*
 * Runs a screen that creates a new video meeting reservation or edits an existing one, then
 * submits it through a REST request. One launcher passes an existing meeting's values as intent
 * extras; the other passes none. A meeting id of 0 marks a new reservation, and a start time of 0
 * makes the form fill in default times. The form stores its state only as text in the date and
 * time views, in the formats defined below. Validation and submission parse that text back into
 * dates. A non-null response broadcasts an update, shows a toast and closes the screen.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconfImpl.rest.ReserveVideoConfRequest;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.ReserveVideoConfCommand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VmAddappointActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback, DatePickerDialog.OnDateSetListener {

    private static final String TAG = VmAddappointActivity.class.getName();

    /**
     * Joins the date view's text and a time view's text into one instant; parsing ignores the
     * field width, so the unpadded month written by dayFormat still parses under MM.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Writes and reads the date view's text; the month is unpadded and the day is two digits.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-M-dd", Locale.CHINA);
    /**
     * Writes and reads both time views; the time-picker listeners build the same zero-padded
     * 24-hour text by hand so it still parses here.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Extra keys written by the full actionActivity and read back in parseArguments; both sides
     * must use the same keys.
     */
    public static final String MEETING_ID = "meeting_id";
    public static final String MEETING_THEME = "meeting_theme";
    public static final String MEETING_TIMEZONE = "meeting_timezone";
    public static final String MEETING_STARTTIME = "meeting_starttime";
    public static final String MEETING_DURATION = "meeting_duration";
    public static final String MEETING_PWD = "meeting_pwd";
    public static final String MEETING_DESCRIPTION = "meeting_description";

    private long meetingId;
    private String meetingTheme;
    private String meetingTimeZone;
    private long meetingStartTime;
    private int meetingDuration;
    private String meetingPwd;
    private String meetingDescription;

    /**
     * Opens the form prefilled for editing; meetingId and meetingStartTime should be non-zero,
     * because parseArguments treats 0 as absent.
     */
    public static void actionActivity(Context context, long meetingId, String meetingTheme, String meetingTimeZone, long meetingStartTime, int meetingDuration, String meetingPwd, String meetingDescription) {
        Intent intent = new Intent(context, VmAddappointActivity.class);
        intent.putExtra(MEETING_ID, meetingId);
        intent.putExtra(MEETING_THEME, meetingTheme);
        intent.putExtra(MEETING_TIMEZONE, meetingTimeZone);
        intent.putExtra(MEETING_STARTTIME, meetingStartTime);
        intent.putExtra(MEETING_DURATION, meetingDuration);
        intent.putExtra(MEETING_PWD, meetingPwd);
        intent.putExtra(MEETING_DESCRIPTION, meetingDescription);
        context.startActivity(intent);
    }

    /**
     * Opens an empty form for a new reservation, so every field falls back to the defaults in
     * parseArguments.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, VmAddappointActivity.class);
        context.startActivity(intent);
    }

    /**
     * Built on the first date click and reused afterwards, so a reopened dialog keeps its own last
     * selection and range.
     */
    private DatePickerDialog datePickerDialog;

    private EditText inputTheme;
    private EditText inputPwd;
    private TextView showStartTime;
    private TextView showEndTime;
    private TextView showTimeZone;
    private TextView showDate;
    private EditText inputDescription;
    private LinearLayout timezoneLinear;
    private LinearLayout dateLinear;
    private LinearLayout startTimeLinear;
    private LinearLayout endTimeLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_addmeeting);

        // Arguments must be parsed and views bound before initData, which reads both.
        parseArguments();
        initView();
        initListener();
        initData();

    }

    private void parseArguments() {
        Intent intent = getIntent();
        // A missing extra leaves 0, which addMeeting and onRestComplete read as creating a new
        // meeting.
        meetingId = intent.getLongExtra(MEETING_ID, 0L);
        meetingTheme = intent.getStringExtra(MEETING_THEME);
        meetingTimeZone = intent.getStringExtra(MEETING_TIMEZONE);
        // A value of 0 sends initData down the default-time path.
        meetingStartTime = intent.getLongExtra(MEETING_STARTTIME, 0L);
        meetingDuration = intent.getIntExtra(MEETING_DURATION, 0);
        meetingPwd = intent.getStringExtra(MEETING_PWD);
        meetingDescription = intent.getStringExtra(MEETING_DESCRIPTION);
    }

    private void initView() {
        inputTheme = (EditText) findViewById(R.id.inputTheme);
        showTimeZone = (TextView) findViewById(R.id.showTimeZone);
        showDate = (TextView) findViewById(R.id.showDate);
        showStartTime = (TextView) findViewById(R.id.showStartTime);
        showEndTime = (TextView) findViewById(R.id.showEndTime);
        inputDescription = (EditText) findViewById(R.id.inputDescription);
        inputPwd = (EditText) findViewById(R.id.inputPwd);

        timezoneLinear = (LinearLayout) findViewById(R.id.timezoneLinear);
        dateLinear = (LinearLayout) findViewById(R.id.dateLinear);
        startTimeLinear = (LinearLayout)findViewById(R.id.starttimeLinear);
        endTimeLinear = (LinearLayout) findViewById(R.id.endtimeLinear);
    }

    private void initListener() {
        timezoneLinear.setOnClickListener(this);
        dateLinear.setOnClickListener(this);
        startTimeLinear.setOnClickListener(this);
        endTimeLinear.setOnClickListener(this);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void initData() {

        inputTheme.setText(null == meetingTheme  ? "" : meetingTheme);
        inputPwd.setText(null == meetingPwd ? "" : meetingPwd);
        inputDescription.setText(null == meetingDescription ? "" : meetingDescription);

        Calendar calendar = Calendar.getInstance();
        // With no start time given, start at the next full hour and end one hour later. Example:
        // at 22:15 the start is 23:00, and the end rolls to 00:00 of the next day, so one minute
        // is taken off to show 23:59.
        if( 0L == meetingStartTime ) {
            //默认时间：下一个整点开始，持续一小时（结束时间不跨天）
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
            calendar.set(Calendar.MINUTE, 0);
            showDate.setText(dayFormat.format(calendar.getTime()));
            showStartTime.setText(timeFormat.format(calendar.getTime()));
            int startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
            // checkTime uses one date for both times, so an end time past midnight could not
            // follow the start time; staying at 23:59 keeps it valid.
            if (calendar.get(Calendar.DAY_OF_YEAR) != startDayOfYear) {
                calendar.add(Calendar.MINUTE, -1);
            }
            showEndTime.setText(timeFormat.format(calendar.getTime()));
        } else {
            setTitle("修改预约");

            // Only the clock time of the end is shown. The date view holds the start's day, so
            // start 23:30 with 60 minutes shows an end of 00:30.
            calendar.setTimeInMillis(meetingStartTime);
            showDate.setText(dayFormat.format(calendar.getTime()));
            showStartTime.setText(timeFormat.format(calendar.getTime()));
            calendar.add(Calendar.MINUTE, meetingDuration);
            showEndTime.setText(timeFormat.format(calendar.getTime()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dateLinear:
                // Nothing to open while the date view is still empty.
                if(TextUtils.isEmpty(showDate.getText().toString())){
                    return;
                }
                if(null == datePickerDialog){
                    Calendar calendar = Calendar.getInstance();
                    try {
                        // If parsing fails, the calendar keeps today's date and the dialog opens
                        // on it.
                        calendar.setTime(dayFormat.parse(showDate.getText().toString()));
                    } catch (Exception e) {
                        ELog.i(TAG, "dateLinear..." + e.toString());
                    }
                    datePickerDialog = new DatePickerDialog(VmAddappointActivity.this, VmAddappointActivity.this,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    //自己处理时间范围
                    Calendar minCalendar = Calendar.getInstance();
                    // Range runs from 1 January 2000 to the last day of December of the year given
                    // by TimeUtils.getYear(); getActualMaximum picks day 31.
                    minCalendar.set(2000, 0, 1);
                    Calendar maxCalendar = Calendar.getInstance();
                    maxCalendar.set(TimeUtils.getYear(), 11, 1);
                    maxCalendar.set(Calendar.DATE, maxCalendar.getActualMaximum(Calendar.DATE));

                    datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                }
                // Guards against showing the reused dialog twice on repeated taps.
                if(datePickerDialog.isShowing()){
                    return;
                }
                datePickerDialog.show();
                break;
            case R.id.starttimeLinear:
                String startDay = showStartTime.getText().toString();
                if( ! TextUtils.isEmpty(startDay) ) {
                    try {
                        Calendar startTime = Calendar.getInstance();
                        // Parsing "HH:mm" yields only the hour and minute, which is all the picker
                        // needs.
                        startTime.setTime(timeFormat.parse(startDay));
                        // A new 24-hour dialog is built on each tap, opening on the time currently
                        // shown.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(VmAddappointActivity.this, mOnStarttimeLinearSetListener,
                                startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                    } catch (Exception e) {
                        ELog.i(2, TAG, "starttimeLinear..." + e.toString());
                    }
                }
                break;
            case R.id.endtimeLinear:
                String endDay = showEndTime.getText().toString();
                if( ! TextUtils.isEmpty(endDay) ) {
                    try {
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(timeFormat.parse(endDay));
                        TimePickerDialog timePickerDialog = new TimePickerDialog(VmAddappointActivity.this, mOnEndtimeLinearSetListener,
                                endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                    } catch (Exception e) {
                        ELog.i(2, TAG, "endtimeLinear..." + e.toString());
                    }
                }
                break;
            case R.id.btn_confirm:
                addMeeting();
                break;
        }
    }

    private TimePickerDialog.OnTimeSetListener mOnStarttimeLinearSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Pads hour and minute by hand to match timeFormat. Example: 9 and 5 become "09:05".
            showStartTime.setText(new StringBuilder().append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay).append(":").append(minute < 10 ? "0" + minute : minute).toString());
        }
    };

    private TimePickerDialog.OnTimeSetListener mOnEndtimeLinearSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            showEndTime.setText(new StringBuilder().append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay).append(":").append(minute < 10 ? "0" + minute : minute).toString());
        }
    };

    /**
     * Returns true only if the start is in the future and strictly before the end, both on the
     * shown date; each failure shows its own toast. A parse failure only logs, with no toast.
     */
    private boolean checkTime() {
        boolean isCorrect = false;
        try {
            String day = showDate.getText().toString();
            String starytime = day + " " + showStartTime.getText().toString();
            String endtime = day + " " + showEndTime.getText().toString();

            Date start = dateFormat.parse(starytime);
            Date end = dateFormat.parse(endtime);

            Calendar calendar = Calendar.getInstance();
            Date now = calendar.getTime();
            // A start equal to the current instant is also rejected, because before() is strict.
            boolean flag = now.before(start);
            if(!flag){
                ToastManager.showToastShort(this, R.string.meeting_addappoint_tips1);
                return isCorrect;
            }

            // Equal start and end times fail too, so a meeting needs at least one minute.
            flag = start.before(end);
            if (!flag){
                ToastManager.showToastShort(this, R.string.meeting_addappoint_tips0);
                return isCorrect;
            }
            isCorrect = true;
        } catch (Exception e) {
            ELog.i(TAG, "onClick()" + e.toString());
        }
        return isCorrect;
    }

    private void addMeeting() {

        // The theme is checked before the times, and it is sent untrimmed, so whitespace alone
        // passes.
        if (TextUtils.isEmpty(inputTheme.getText())) {
            ToastManager.toast(this, R.string.meeting_addappoint_tips2);
            return;
        }

        if( ! checkTime() ) {
            return;
        }

        try {
            String theme = inputTheme.getText().toString();
            // The time zone sent is this fixed string, whatever the device's zone or the
            // meetingTimeZone extra.
            String timezone = "GMT+8:00,中国标准时间";
            String day = showDate.getText().toString();
            String starytime = day + " " + showStartTime.getText().toString();
            String endtime = day + " " + showEndTime.getText().toString();
            String description = inputDescription.getText().toString().trim();
            String pwd = inputPwd.getText().toString().trim();

            // The same text checkTime accepted is parsed again, so these parses should succeed
            // here.
            Date start = dateFormat.parse(starytime);
            Date end = dateFormat.parse(endtime);

            ReserveVideoConfCommand cmd = new ReserveVideoConfCommand();
            // Leaving the id unset makes the command a new reservation; a non-zero id marks it as
            // an update of that meeting.
            if(meetingId != 0L){
                cmd.setId(meetingId);
            }
            // The fields read from views are already non-null strings, so these checks only turn
            // empty text into "".
            cmd.setSubject(TextUtils.isEmpty(theme) ? "" : theme);
            cmd.setTimeZone(TextUtils.isEmpty(timezone) ? "" : timezone);
            cmd.setStartTime(start.getTime());
            cmd.setEndTime(end.getTime());
            cmd.setDescription(TextUtils.isEmpty(description) ? "" : description);
            cmd.setHostKey(TextUtils.isEmpty(pwd) ? "" : pwd);
            cmd.setEnterpriseId(EntityHelper.getEntityContextId());

            // The result arrives through onRestComplete or onRestError on this activity.
            ReserveVideoConfRequest request = new ReserveVideoConfRequest(this, cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        } catch (Exception e) {
            ELog.i(TAG, "addMeeting()" + e.toString());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        showDate.setText(dayFormat.format(calendar.getTime()));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        boolean isSuccess = false;
        // A null request is reported as not handled and changes nothing.
        if (request == null) {
            return isSuccess;
        }

        // Any non-null response counts as success here; a null response leaves the form open.
        if (response != null) {
            isSuccess = true;

            // Local broadcast so other screens in the app can reload their meeting lists after a
            // create or edit.
            Intent intent = new Intent("com.taltevo.android.officeasy.localaction.videomeeting_update");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // The toast depends on whether the form was opened for a new meeting (id 0) or an
            // existing one.
            if (meetingId == 0L) {
                ToastManager.showToastShort(this, R.string.meeting_addappoint_tips3);
            }else{
                ToastManager.showToastShort(this, R.string.meeting_addappoint_tips4);
            }

            finish();
        }
        return isSuccess;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false and takes no action on error; the form stays open for another try.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

}
