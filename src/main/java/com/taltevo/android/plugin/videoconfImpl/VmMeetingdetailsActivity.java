/*
 * Shows one reserved video meeting, passed in through Intent extras, and offers actions on it:
 * start it, add it to the device calendar, edit it, delete it on the server or share an
 * invitation. Starting chains REST calls. A verify-account request comes first, then optionally a
 * cancel of the conference occupying the account, then a start request whose reply hands meeting
 * number, host id and token to VideoMeeting. Every REST reply lands in onRestComplete and is told
 * apart by the id set on its request, while onRestStateChanged shows or hides progress. The
 * meeting fields are filled once by parseArguments in onCreate and are read, never reassigned, by
 * later requests, calendar writes and share texts.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.DeleteReservationConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.StartVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.plugin.videoconfImpl.share.ShareDialog;
import com.taltevo.android.plugin.videoconfImpl.share.ShareHelper;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.DeleteReservationConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfResponse;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own REST callback, permission listener, start-button click listener and share-target
 * listener, so every result of the flows it starts comes back to methods of this class.
 */
public class VmMeetingdetailsActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener, View.OnClickListener ,ShareDialog.SelectShareListener{

    /**
     * Extra keys written by actionActivity and read by parseArguments; each key must be put and
     * read with the same type, e.g. the duration is put as an int and read with getIntExtra.
     */
    public static final String ACCOUNT_ID = "account_id";
    public static final String MEETING_ID = "meeting_id";
    public static final String MEETING_THEME = "meeting_theme";
    public static final String MEETING_TIMEZONE = "meeting_timezone";
    public static final String MEETING_STARTTIME = "meeting_starttime";
    public static final String MEETING_DURATION = "meeting_duration";
    public static final String MEETING_PWD = "meeting_pwd";
    public static final String MEETING_DESCRIPTION = "meeting_description";
    /**
     * Ids set on each outgoing request and switched on in onRestComplete to route its reply; they
     * must stay distinct.
     */
    private static final int REQUEST_CHECK_MEETING = 1;
    private static final int REQUEST_CANCEL_MEETING = 2;
    private static final int REQUEST_START_VIDEO_CONF = 3;
    private static final int REQUEST_REMOVE_MEETING = 4;
    /**
     * Reservation values copied from the launching Intent; a missing numeric extra reads as 0,
     * which loadData treats as not set and the verify branch treats as having no account.
     */
    private long accountId;
    private long meetingId;
    private String meetingTheme;
    private String meetingTimeZone;
    private long meetingStartTime;
    private int meetingDuration;
    private String meetingPwd;
    private String meetingDescription;
    /**
     * Detail views and the start button, looked up once in initView.
     */
    private TextView showTime;
    private TextView showTheme;
    private TextView showDuration;
    private TextView showPwd;
    private TextView showDesc;
    private Button startBtn;
    /**
     * Raw calendar provider URIs for the calendars, events and reminders tables; the calendar
     * lookups in the menu, onPermissionGranted and lastCalendarId all query the calendars one.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    private final String TAG = VmMeetingdetailsActivity.class.getName();

    /**
     * Packs every reservation field under the keys above and starts this screen from the given
     * context.
     */
    public static void actionActivity(Context context, long accountId,long meetingId, String theme, String timezone, long startTime, int duration, String pwd, String desc) {
        Intent intent = new Intent(context, VmMeetingdetailsActivity.class);
        intent.putExtra(ACCOUNT_ID, accountId);
        intent.putExtra(MEETING_ID, meetingId);
        intent.putExtra(MEETING_THEME, theme);
        intent.putExtra(MEETING_TIMEZONE, timezone);
        intent.putExtra(MEETING_STARTTIME, startTime);
        intent.putExtra(MEETING_DURATION, duration);
        intent.putExtra(MEETING_PWD, pwd);
        intent.putExtra(MEETING_DESCRIPTION, desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and parseArguments must run
        // before loadData reads the fields; reordering would leave null views or unset values.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vm_meetingdetails);

        parseArguments();
        initView();
        initListener();
        loadData();
    }

    private void parseArguments() {

        Intent intent = getIntent();
        accountId = intent.getLongExtra(ACCOUNT_ID, 0);
        meetingId = intent.getLongExtra(MEETING_ID, 0);
        meetingTheme = intent.getStringExtra(MEETING_THEME);
        meetingTimeZone = intent.getStringExtra(MEETING_TIMEZONE);
        meetingStartTime = intent.getLongExtra(MEETING_STARTTIME, 0);
        meetingDuration = intent.getIntExtra(MEETING_DURATION, 0);
        meetingPwd = intent.getStringExtra(MEETING_PWD);
        meetingDescription = intent.getStringExtra(MEETING_DESCRIPTION);

    }

    private void initView() {

        showTime = (TextView) findViewById(R.id.showMeetingTime);
        showTheme = (TextView) findViewById(R.id.showMeetingTheme);
        showDuration = (TextView) findViewById(R.id.showMeetingDuration);
        showPwd = (TextView) findViewById(R.id.showMeetingPwd);
        showDesc = (TextView) findViewById(R.id.showDesc);
        startBtn = (Button) findViewById(R.id.startMeetingBtn);

    }

    private void initListener() {

        startBtn.setOnClickListener(this);

    }

    /**
     * Each view is filled only when its value is present; a zero time or duration, or a null or
     * empty string, leaves whatever the layout already shows.
     */
    private void loadData() {

        if(meetingStartTime == 0) {

        } else {

            // FORMAT prints a month without leading zero and a two-digit day in the zone it had
            // when the class loaded, unlike the invitation text, which forces GMT+08:00.
            showTime.setText(FORMAT.format(meetingStartTime));

        }

        if(TextUtils.isEmpty(meetingTheme)) {

        } else {

            showTheme.setText(meetingTheme);

        }

        if(meetingDuration == 0) {

        } else {

            // The minute count is passed as the format argument of the duration string resource.
            showDuration.setText(getString(R.string.meeting_duration_minute, meetingDuration));

        }

        if(TextUtils.isEmpty(meetingPwd)) {

        } else {

            showPwd.setText(meetingPwd);

        }

        if(TextUtils.isEmpty(meetingDescription)) {

        } else {

            showDesc.setText(meetingDescription);

        }
    }

    /**
     * 监测用户是否在会议中
     */
    private void checkIsInMeeting() {
        // Asks the server for the current user's video account state in the current enterprise
        // context; the REQUEST_CHECK_MEETING branch of onRestComplete decides from the reply
        // whether and how to start.
        VerifyVideoConfAccountCommand command = new VerifyVideoConfAccountCommand();
        command.setUserId(UserCacheSupport.get(this).getId());
        command.setEnterpriseId(EntityHelper.getEntityContextId());

        VerifyVideoConfAccountRequest request = new VerifyVideoConfAccountRequest(this, command);
        request.setId(REQUEST_CHECK_MEETING);
        request.setRestCallback(this);
        executeRequest(request.call());

    }


    /**
     * Sends the stored reservation under the given account; a null theme or password goes out as
     * an empty string, while start time and duration are sent as read, possibly 0. The reply is
     * handled in the REQUEST_START_VIDEO_CONF branch.
     */
    private void startMeeting(Long accountId) {
        StartVideoConfCommand command = new StartVideoConfCommand();
        command.setAccountId(accountId);
        command.setConfName(meetingTheme == null ? "" : meetingTheme);
        command.setPassword(meetingPwd == null ? "" : meetingPwd);
        command.setStartTime(meetingStartTime);
        command.setDuration(meetingDuration);

        StartVideoConfRequest request = new StartVideoConfRequest(this, command);
        request.setId(REQUEST_START_VIDEO_CONF);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Creates a calendar when the provider lists none; the insert is made as sync adapter, with
     * the account name and type given both in the values and as query parameters, as the calendar
     * provider requires for creating calendars.
     */
    private void initCalendars() {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "xxx");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME,"xxx");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,"com.android.exchange");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,"xxx");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR,2073165);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Uses the device time zone id, the same one addEvent writes on each event.
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "xxx");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "xxx")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
                .build();

        getContentResolver().insert(calendarUri, value);
    }

    /**
     * Returns the _id of the row the calendars query lists last, or null when the query returns no
     * cursor or no rows; called right after initCalendars to pick up the calendar just inserted,
     * which this code takes to be the last row.
     */
    private String lastCalendarId() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Uri.parse(CALENDER_URL), null, null, null, null);
            return cursor != null && cursor.moveToLast() ? cursor.getString(cursor.getColumnIndex("_id")) : null;
        } finally {
            // Runs on every exit path, including the return inside try, so the cursor is released.
            Utils.close(cursor);
        }
    }

    /**
     * Inserts one event into the given calendar and then a reminder for it; a null calendar id, as
     * lastCalendarId can return, ends the method before anything is written.
     */
    private void addEvent(String calID, long beginTime, int duration, String eventTitle,String description,String address ) {
        if(calID == null) {
            return ;
        }
        ContentValues event = new ContentValues();

        event.put("title", eventTitle);
        event.put("description", description);
        // 插入账户
        event.put("calendar_id", calID);

        event.put("eventLocation", address);

        event.put("dtstart", beginTime);
        // End time is start plus the duration converted from minutes to milliseconds, e.g. 30
        // minutes adds 30*60*1000 = 1,800,000 ms; a zero duration makes the event end when it
        // starts.
        event.put("dtend", beginTime + duration*60*1000);
       
        event.put("hasAlarm", 1);// 0不提示  1提示
        // The calendar provider needs a time zone on each event; the device default is used,
        // matching the calendar initCalendars creates.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());
        
        Uri newEvent = getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        // A null Uri means no event row was created, so neither the reminder nor the success toast
        // follows.
        if (newEvent == null) {
            return;
        }
       
        // The new event's row id is the last path segment of the returned Uri; it links the
        // reminder to that event.
        long id = Long.parseLong(newEvent.getLastPathSegment());
        ContentValues values = new ContentValues();        
        values.put("event_id", id);
        // A reminder of 0 minutes fires at the event's start time.
        values.put(CalendarContract.Reminders.MINUTES, 0 );
        getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        Toast.makeText(this, R.string.meeting_new_event_success, Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes rows whose _id equals the given value from the table at CALENDER_URL and shows the
     * count the provider reports as removed.
     */
    private void deleteEvent(String eventId) {

        int dataNum = getContentResolver().delete(Uri.parse(CALENDER_URL), "_id=" + eventId, null);
        Toast.makeText(this, getString(R.string.meeting_delete_event_num, dataNum), Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the reservation with meetingId on the server; the REQUEST_REMOVE_MEETING branch then
     * broadcasts an update and closes this screen.
     */
    private void removeMeeting() {

        DeleteReservationConfCommand command = new DeleteReservationConfCommand();
        command.setId(meetingId);
        DeleteReservationConfRequest request = new DeleteReservationConfRequest(this, command);
        request.setId(REQUEST_REMOVE_MEETING);
        request.setRestCallback(this);
        executeRequest(request.call());

    }

    /**
     * Frees the account from the conference occupying it before this one starts: a confId of 0
     * means there is nothing to cancel, so the start request goes out at once, otherwise the start
     * waits for the cancel reply in onRestComplete.
     */
    private void cancelMeeting(long confId) {

        if(0 == confId) {
            startMeeting(accountId);
        } else {

            CancelVideoConfCommand command = new CancelVideoConfCommand();
            command.setConfId(confId);

            CancelVideoConfRequest request = new CancelVideoConfRequest(this, command);
            request.setId(REQUEST_CANCEL_MEETING);
            request.setRestCallback(this);
            executeRequest(request.call());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vm_meetingdetails, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        // Each handled item leaves result true to mark the click consumed; any other item goes to
        // the superclass.
        switch (item.getItemId()) {

            case R.id.action_addCalendar: {
                // Without calendar permission this branch only asks for it; the event is then
                // added by onPermissionGranted, which repeats the lookup below.
                if(!PermissionUtils.hasPermissionForCalendar(this)) {
                    PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CALENDAR, null, null, 0);
                } else {

                    Cursor userCursor = null;
                    // Starting value that the query below always replaces, with a lastCalendarId
                    // result or the last row's _id.
                    String calID = "1";
                    try {
                        userCursor = getContentResolver().query(Uri.parse(CALENDER_URL), null, null, null, null);
                        // An empty calendars table leads to creating one and reading back its id;
                        // otherwise the row the cursor lists last is used, e.g. with calendars 1
                        // and 3 listed in that order, id 3 is chosen.
                        if (userCursor.getCount() == 0) {
                            initCalendars();
                            calID = lastCalendarId();
                        } else {
                            userCursor.moveToLast();
                            calID = userCursor.getString(userCursor.getColumnIndex("_id"));

                        }
                    } finally {
                        Utils.close(userCursor);
                    }

                    // Location is passed as empty; title and description come from the reservation
                    // and may be null.
                    addEvent(calID, meetingStartTime, meetingDuration, meetingTheme, meetingDescription, "");

                }
                break;
            }

            case R.id.action_modify: {
                // Opens the edit screen with every current value and closes this one, whose fields
                // would otherwise keep the values it was opened with.
                VmAddappointActivity.actionActivity(this, meetingId, meetingTheme, meetingTimeZone, meetingStartTime, meetingDuration, meetingPwd, meetingDescription);
                this.finish();
                break;
            }

            case R.id.action_remove: {
                removeMeeting();
                break;
            }

            case R.id.action_addfriend: {
                invitationFriends();
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Same calendar lookup and event insert as the menu branch; requestCode is not checked, and
     * the menu's calendar request is the only permission request this activity makes.
     */
    @Override
    public void onPermissionGranted(int requestCode) {

        Cursor userCursor = null;
        String calID = "1";
        try {
            userCursor = getContentResolver().query(Uri.parse(CALENDER_URL), null, null, null, null);
            if (userCursor.getCount() == 0) {
                initCalendars();
                calID = lastCalendarId();
            } else {
                userCursor.moveToLast();
                calID = userCursor.getString(userCursor.getColumnIndex("_id"));

            }
        } finally {
            Utils.close(userCursor);
        }

        addEvent(calID, meetingStartTime, meetingDuration, meetingTheme, meetingDescription, "");

    }

    /**
     * A denial adds no event and shows no message.
     */
    @Override
    public void onPermissionDenied(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // A true return from PermissionUtils means the result was handled there, so the superclass
        // is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The dialog reports the chosen share target back through selectShareListener.
     */
    private void invitationFriends() {
        ShareDialog shareDialog = new ShareDialog(this, ShareDialog.ShareType.VmShare);
        shareDialog.setSelectShareListener(this);
        shareDialog.show();
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // Every branch returns false, whether the reply was handled or empty.
        switch (restRequestBase.getId()) {
            // A null reply or account ends the check silently; after that, purchasers and other
            // users follow parallel branches on accountId, status and occupyFlag.
            case REQUEST_CHECK_MEETING: {
                if(restResponseBase == null) {
                    return false;
                }

                VerifyVideoConfAccountRestResponse response = (VerifyVideoConfAccountRestResponse)restResponseBase;
                UserAccountDTO userAccountDTO = response.getResponse();
                if(userAccountDTO == null) {
                    return false;
                }

                Byte occupyFlag = userAccountDTO.getOccupyFlag();
                Byte status = userAccountDTO.getStatus();
                // The purchase authority flag picks which set of dialogs and actions follows.
                boolean isCreator = userAccountDTO.isPurchaseAuthority();
                // A null occupyFlag stops the flow with a hint dialog whose buttons only close it.
                if(occupyFlag == null) {

                    new AlertDialog.Builder(VmMeetingdetailsActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.meeting_tips4).setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_confirm, null).create().show();
                    return false;
                }

                if(isCreator) {
                    // accountId 0 means the reservation carries no account, so a purchaser is
                    // offered the purchase screen.
                    if(0 == accountId) {
                        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                .setMessage(R.string.meeting_tips0)
                                .setNegativeButton(R.string.button_cancel, null)
                                .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VmBuyaccountActivity.actionActivity(VmMeetingdetailsActivity.this);
                            }
                        }).create().show();
                    } else if (status == 0) {

                        // For status 0 a purchaser is offered the renewal screen instead of a
                        // start.
                        new AlertDialog.Builder(VmMeetingdetailsActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.meeting_tips1).setNegativeButton(R.string.button_cancel, null).setPositiveButton("去续期", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VmContinueActivity.actionActivity(VmMeetingdetailsActivity.this);

                            }
                        }).create().show();

                    } else {

                        // status 1 with occupyFlag 0 starts at once; occupyFlag 1 asks to end the
                        // occupying conference first, e.g. confirming with confId 88 cancels
                        // conference 88 and its reply starts this meeting; other flag values stop
                        // without a message.
                        if (1 == status) {
                            if (occupyFlag == 0) {
                                startMeeting(accountId);
                            } else {

                                if (1 == occupyFlag) {
                                    // This local shadows the meetingId field and holds the
                                    // occupying conference's id, not the reservation's.
                                    final long meetingId = userAccountDTO.getConfId();

                                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                            .setMessage(R.string.meeting_occupy_dialog_hint)
                                            .setNegativeButton(R.string.button_cancel, null)
                                            .setPositiveButton(R.string.button_confirm,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancelMeeting(meetingId);
                                        }
                                    }).create().show();
                                } else {
                                    return false;
                                }
                            }
                        } else {
                            // status 2 only shows a hint; any status other than 0, 1 or 2 ends
                            // without a message.
                            if (2 == status) {
                                new AlertDialog.Builder(VmMeetingdetailsActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.meeting_tips2).setPositiveButton(R.string.button_confirm, null).create().show();
                            } else {
                                return false;
                            }
                        }
                    }
                } else {
                    // Users without purchase authority get hint-only dialogs where purchasers get
                    // purchase or renewal links.
                    if(0 == accountId) {

                        new AlertDialog.Builder(VmMeetingdetailsActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.meeting_tips3).setPositiveButton("好的", null).create().show();
                    } else if (status == 0) {

                        new AlertDialog.Builder(VmMeetingdetailsActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.meeting_tips7).setPositiveButton("好的", null).create().show();

                    } else {

                        if (1 == status) {
                            if (occupyFlag == 0) {
                                // For these users an idle account opens the held-meeting screen
                                // with the account instead of sending a start request.
                                VmHeldmeetingActivity.actionActivity(this, accountId);
                            } else {

                                if (1 == occupyFlag) {
                                    // Same cancel-then-start path as for purchasers, keyed by the
                                    // occupying conference's id.
                                    final long meetingId = userAccountDTO.getConfId();

                                    new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                            .setMessage(R.string.meeting_occupy_dialog_hint)
                                            .setNegativeButton(R.string.button_cancel, null)
                                            .setPositiveButton(R.string.button_confirm,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancelMeeting(meetingId);
                                        }
                                    }).create().show();
                                } else {
                                    return false;
                                }
                            }


                        } else {
                            if (2 == status) {
                                new AlertDialog.Builder(VmMeetingdetailsActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.meeting_tips8).setPositiveButton(R.string.button_confirm, null).create().show();
                            } else {
                                return false;
                            }
                        }

                    }

                }



                break;
            }

            // Reached once the occupying conference was cancelled; the toast shows regardless of
            // the reply body, then the start request goes out under this reservation's account.
            case REQUEST_CANCEL_MEETING: {
                ToastManager.showToastShort(this, R.string.meeting_main_tips0);
                startMeeting(accountId);
                break;
            }

            case REQUEST_START_VIDEO_CONF: {
                if(restResponseBase == null) {
                    return false;
                }

                // The cast holds because only StartVideoConfRequest is given
                // REQUEST_START_VIDEO_CONF.
                StartVideoConfResponse response = ((StartVideoConfRestResponse)restResponseBase).getResponse();
                if(response == null) {
                    return false;
                }

                String meetingNo = response.getMeetingNo();
                String confHostId = response.getConfHostId();
                String token = response.getToken();

                // Meeting number, host id and token from the reply go to VideoMeeting with the
                // user's nickname; without a meeting number only a toast about the missing meeting
                // id is shown.
                if(!Utils.isNullString(meetingNo)) {
                    VideoMeeting.getInstance().start(this, confHostId, token, meetingNo, UserCacheSupport.get(this).getNickName());
                } else {
                    ToastManager.showToastShort(this, "未能获取到会议ID");
                }
                break;
            }

            case REQUEST_REMOVE_MEETING: {

                // Announces the deletion under this action to in-process receivers registered for
                // it, then closes the screen.
                Intent intent = new Intent("com.taltevo.android.officeasy.localaction.videomeeting_update");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                finish();
                break;
            }
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
        // Errors get no handling of their own here.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // RUNNING shows progress while DONE and QUIT both hide it, so the indicator is dismissed
        // however a request ends.
        switch (restState) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
                hideProgress();
                break;
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.startMeetingBtn: {
                // Progress is shown before the verify request is built; onRestStateChanged hides
                // it when a request finishes or quits.
                showProgress();
                checkIsInMeeting();
                break;
            }

        }
    }

    @Override
    public void selectShareListener(int id) {

        // Without cached user info no invitation is built and only a toast is shown.
        UserInfo userInfo = UserCacheSupport.get(this);
        if(userInfo != null) {

            // Fallback wording for an unknown time, kept when the start time is 0 or when
            // formatting throws.
            String time = "时间尚未确定，请询问邀请人";

            if(0L == meetingStartTime) {
            } else {

                try {
                    Date currentDate = new Date(meetingStartTime);
                    // Forces GMT+08:00 on the shared formatter so the time matches the zone named
                    // in the invitation text whatever the device zone; the setting stays on
                    // DATE_FORMAT afterwards.
                    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    time = DATE_FORMAT.format(currentDate);
                } catch (Exception e) {
                    time = "时间尚未确定，请询问邀请人";
                }
            }

            // The user's first phone number ends the join link in both texts; with a null or empty
            // list the link ends with an empty string.
            String phone = "";

            if(userInfo.getPhones() == null) {

            } else {
                if(userInfo.getPhones().size() <= 0) {

                } else {
                    phone = userInfo.getPhones().get(0);
                }
            }

            // Null nickname, theme and description are swapped for a space or an empty string,
            // since String.format would otherwise print null.
            String shareTitle = String.format("您被 %s 邀请出席左邻视频会议 %s", userInfo.getNickName() == null ? " " : userInfo.getNickName(), meetingTheme == null ? "" : meetingTheme);
            // The share text takes nickname, theme, time, phone, description in that order, while
            // the mail text puts the description before the phone; each argument list must match
            // its own placeholders.
            String shareContent = String.format("您被 %s 邀请出席左邻视频会议 %s \n会议时间：%s，GMT+8:00,中国标准时间 \n点击链接加入：https://meeting.host.example/j/%s \n%s", userInfo.getNickName() == null ? " " : userInfo.getNickName(), meetingTheme == null ? "" : meetingTheme, time, phone, meetingDescription == null ? " " : meetingDescription);
            String mailContent = String.format("您被 %s 邀请出席左邻视频会议 %s\n" +
                    "会议时间：%s，GMT+8:00,中国标准时间 \n %s\n" +
                    "\n" +
                    "入会方式：\n" +
                    "点击链接加入：https://meeting.host.example/j/%s  \n" +
                    "", userInfo.getNickName() == null ? " " : userInfo.getNickName(), meetingTheme == null ? "" : meetingTheme, time, meetingDescription == null ? "" : meetingDescription,phone);
            // Target ids from the share dialog: 3 goes to share2Wechat, 6 to SMS, 0 to the system
            // default share, 7 to mail; any other id does nothing.
            switch (id) {

                case 3: {
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share2Wechat(this, shareTitle, shareContent, null, null, null);
                    break;
                }

                case 6: {
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share2Sms(this, shareContent, null);
                    break;
                }

                case 0: {
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share2SystemDefault(this, shareContent, shareTitle, 0);
                    break;
                }

                case 7: {
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share2Mail(this, shareTitle, mailContent, null);
                    break;
                }
            }
        } else {
            ToastManager.showToastShort(this, "未能获取用户信息");
        }
    }

    /**
     * Static formatters shared by every instance of this screen; FORMAT keeps the zone it had when
     * the class loaded, while DATE_FORMAT is set to GMT+08:00 before each use in
     * selectShareListener.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-M-dd HH:mm", Locale.CHINA);

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);

}
