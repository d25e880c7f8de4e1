/*
 * Shows a live clock and an attendance punch button, sends punches to the server and reports each
 * outcome as tip text. On create it starts a one-second timer that repaints the time and date,
 * restores a recent success tip from local preferences, and asks the server for new attendance
 * exceptions to toggle a red indicator. A tap first checks the network, shows a progress dialog
 * and punches without coordinates; if the server answers with error 13000, the activity locates
 * the device and repeats the punch with latitude and longitude. Both requests report back through
 * this activity's RestCallback methods, told apart by the ids 999 and 1000, and a successful punch
 * disables the button and stores its tip with a timestamp.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.punch.GetPunchNewExceptionRequest;
import com.taltevo.android.rest.techpark.punch.PunchClockRequest;
import com.taltevo.android.rest.techpark.punch.PunchClockRestResponse;
import com.taltevo.android.sdk.map.LocateErrorCode;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.punch.widget.ProgressingDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.ClockCode;
import com.taltevo.rest.techpark.punch.ExceptionStatus;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommand;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommandResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchClockResponse;
import com.taltevo.rest.techpark.punch.PunchGetPunchNewExceptionRestResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PunchActivity extends BaseFragmentActivity implements RestCallback, View.OnClickListener, LocateErrorCode {

    private Toolbar mToolbar;
    private Button btnPunchClock;
    private TextView tvPunchTips;
    private RelativeLayout layoutRecord;
    private ImageView ivMsgTips;
    /**
     * Updated every second from the runnable that showTime posts, never from the timer thread
     * itself.
     */
    TextView tvTime;
    TextView tvDate;

    private MapHelper mMapHelper;

    /**
     * Created in onCreate before initData, because showTime schedules on it; cancelled in
     * onDestroy, which ends the clock ticks.
     */
    private Timer mTimer;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so runnables posted from the Timer thread may touch views.
     */
    Handler mHandler = new Handler();

    /**
     * Shared by all instances; Locale.CHINA fixes the weekday name that the E pattern in
     * MMDDE_FORMAT prints.
     */
    static final SimpleDateFormat HHMMSS_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    static final SimpleDateFormat MMDDE_FORMAT = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);

    /**
     * Created lazily by showPunchProgress and reused; between punches it is only hidden, and it is
     * dismissed in onDestroy.
     */
    private ProgressingDialog progressDialog;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, PunchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as the plain launcher, but also passes a toolbar title as a string extra under
     * key_actionbar_title.
     */
    public static void actionActivity(Context context, String actionbarTitle) {
        Intent intent = new Intent(context, PunchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_actionbar_title", actionbarTitle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);

        // Must precede initData, whose showTime call schedules on this timer.
        mTimer = new Timer();
        initToolbar();
        initView();
        initListener();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_punch_ask_for_leaves, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The leave item opens the leave applications list and consumes the event; every other
        // item, including home-as-up, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_ask_for_leaves:
                MyApplyOfLeavesActivity.actionActivity(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0.3f);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.sdk_color_002)));
    }

    private void initView() {
        // mActionBarTitle is inherited; the toolbar title is replaced only when that value is
        // non-empty.
        if (!Utils.isNullString(mActionBarTitle)) {
            mToolbar.setTitle(mActionBarTitle);
        }
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnPunchClock = (Button) findViewById(R.id.btn_punch_clock);
        tvPunchTips = (TextView) findViewById(R.id.text_punch_tips);
        layoutRecord = (RelativeLayout) findViewById(R.id.layout_record);
        ivMsgTips = (ImageView) findViewById(R.id.iv_msg_tips);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // The button becomes a square three fifths of the screen width, e.g. 1080 pixels wide
        // gives 1080*3/5 = 648 pixels per side; multiplying before dividing keeps integer rounding
        // small.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth*3/5, screenWidth*3/5);
        // -1 is the value RelativeLayout uses for TRUE, which switches the centering rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        btnPunchClock.setLayoutParams(layoutParams);
    }

    private void initListener() {
        btnPunchClock.setOnClickListener(this);
        layoutRecord.setOnClickListener(this);
    }

    private void initData() {
        //获取打卡成功提示的时间戳
        long lastTime = LocalPreferences.getLong(this,
                "key_punch_last_time", 0L);
        // With no saved timestamp lastTime is 0, so the difference is huge and the tip is cleared;
        // a punch 30 minutes ago gives 1,800,000 ms, under 3,600,000, so the saved tip is
        // restored.
        long currentTime = System.currentTimeMillis();

        //打卡成功后 1小时内，oncreate的时候显示打卡成功。
        if (currentTime - lastTime > 1*60*60*1000) {
            tvPunchTips.setText("");
        } else {
            tvPunchTips.setText(LocalPreferences.getString(this,
                    "key_punch_time", ""));
        }
        // The first tick runs at once (delay 0), so the clock shows before the first full second
        // passes.
        showTime();

        //请求考勤异常
        getPunchNewException();
    }

    /**
     * Reached only when the server answers a punch with error 13000. A new MapHelper is made on
     * every call and the locate type decides the next step: three types send the punch again with
     * coordinates, two show a location failure, one offers the location settings, and any other
     * type just closes the progress dialog.
     */
    private void punchClockWithLocation() {

        mMapHelper = new MapHelper(this);
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg msg) {
                switch (msg.getLocateType()) {
                    case 61:
                    case 66:
                    case 161:
                        // The progress dialog from onPunchClick is still showing here, since error
                        // 13000 left it open; the second request's result closes it.
                        punchClock(msg.getLatitude(), msg.getLongitude());
                        break;
                    case 62:
                    case 63:
                        hidePunchProgress();
                        tvPunchTips.setText("定位失败");
                        break;
                    case 167:
                        hidePunchProgress();
                        AlertDialog alertDialog = new AlertDialog.Builder(PunchActivity.this)
                                .setTitle(R.string.punch_location)
                                .setMessage(R.string.punch_get_location_failed)
                                .setNegativeButton(R.string.punch_not_now,
                                        new DialogInterface.OnClickListener() {
                                            // Does nothing beyond the dialog closing itself on a
                                            // button press.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .setPositiveButton(R.string.punch_go_to_setting,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                try {
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    //没有定位设置页时打开系统设置
                                                    intent.setAction(Settings.ACTION_SETTINGS);
                                                    try {
                                                        startActivity(intent);
                                                    } catch (Exception e1) {
                                                    }
                                                }
                                            }
                                        })
                                .create();
                        alertDialog.show();
                        break;
                    default:
                        hidePunchProgress();
                        break;
                }

                // Runs after every locate type, so only the first result is used and a single
                // located punch is sent.
                mMapHelper.stopLocate();
            }
        });

    }

    @Override
    protected void onStop() {
        // mMapHelper stays null until the first location attempt, hence the check.
        if (mMapHelper != null) {
            mMapHelper.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog window while the activity still exists; elsewhere it is only hidden.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Stops the timer thread so no further ticks post to the views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The ids are the ones set in getPunchNewException (999) and punchClock (1000).
        switch (request.getId()) {
            case 999: {
                PunchGetPunchNewExceptionRestResponse exceptionResponse = (PunchGetPunchNewExceptionRestResponse) response;
                // Only error code 200 is acted on; any other code leaves the indicator as it was.
                if (response.getErrorCode().intValue() == 200) {
                    GetPunchNewExceptionCommandResponse exceptionMessage = exceptionResponse.getResponse();
                    if (exceptionMessage.getExceptionCode() == ExceptionStatus.NORMAL.getCode()) {
                        ivMsgTips.setVisibility(View.GONE);
                    } else {
                        //显示红灯
                        ivMsgTips.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 1000: {
                // Hidden first so the dialog closes whatever the punch outcome.
                hidePunchProgress();
                PunchClockRestResponse punchResponse = (PunchClockRestResponse) response;
                if (punchResponse.getErrorCode().intValue() == 200) {
                    PunchClockResponse punchMessage = punchResponse.getResponse();
                    if (punchMessage.getPunchCode() == ClockCode.SUCESS.getCode()) {
                        btnPunchClock.setBackgroundResource(R.drawable.btn_punch_success);
                        // Disabling the button blocks a second punch from this activity instance.
                        btnPunchClock.setEnabled(false);
                        // Only the second space-separated piece of the punch time goes into the
                        // tip, e.g. a value "X 09:01:33" yields "09:01:33".
                        String[] messages = punchMessage.getPunchTime().split(" ");
                        tvPunchTips.setText(getString(R.string.punch_success, messages[1]));

                        //打卡成功的提示语保存到本地，打卡成功那小时内，重新进入app oncreate的时候显示打卡成功的文字提示
                        LocalPreferences.saveString(this, "key_punch_time",
                                getString(R.string.punch_success, messages[1]));
                        //保存时间戳
                        LocalPreferences.saveLong(this, "key_punch_last_time",
                                System.currentTimeMillis());
                    } else {
                        tvPunchTips.setText(getString(R.string.punch_fail));
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors from the exception query return false, so they are not marked handled here.
        if (request.getId() == 1000) {
            // Error 13000 keeps the progress dialog open because a located punch follows at once.
            if (errorCode != 13000) {
                hidePunchProgress();
            }
            switch (errorCode) {
                case 10010:
                    tvPunchTips.setText(R.string.punch_exception_rule_unset);
                    return true;
                case 13000:
                    //开始定位后再打卡
                    punchClockWithLocation();
                    return true;
                case 10006:
                    tvPunchTips.setText(R.string.punch_exception_wifi_unconnected);
                    return true;
                case 10007:
                    tvPunchTips.setText(R.string.punch_exception_wifi_wrong);
                    return true;
                case 10008:
                    tvPunchTips.setText(R.string.punch_exception_wifi_wrong_and_out_of_range);
                    return true;
                case 10001:
                    tvPunchTips.setText(R.string.punch_fail);
                    return true;
                // Sets the general failure text, yet control falls out of the switch to return
                // false, unlike the listed codes, which return true.
                default:
                    tvPunchTips.setText(R.string.punch_fail_normal);
            }
            return false;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any request reaching DONE hides progress, including the exception query;
        // hidePunchProgress does nothing when no dialog is showing.
        switch (state) {
            case DONE:
                hidePunchProgress();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_punch_clock:
                onPunchClick();
                break;
            case R.id.layout_record:
                PunchRecordActivity.actionActivity(this);
                // The record page slides in from the bottom while this screen stays put.
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing_anim);
                break;
            default:
                break;
        }
    }

    private void showPunchProgress(int strId) {
        if (progressDialog == null) {
            // Double-checked creation so only one dialog is ever built; show comes before the text
            // update so the shown dialog gets the new text.
            synchronized (this) {
                if (progressDialog == null) {
                    progressDialog = new ProgressingDialog(this);
                }
            }
        }
        progressDialog.show();
        progressDialog.updateProgressingText(strId);
    }

    private void hidePunchProgress() {
        // Returning early when no dialog exists or it is already hidden lets several callbacks for
        // one punch call this in turn.
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            return;
        }

        progressDialog.hide();
    }

    private void showTime() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the view updates are
                // posted to mHandler; the time is read once per tick so time and date agree.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long current = Calendar.getInstance().getTimeInMillis();
                        tvTime.setText(HHMMSS_FORMAT.format(current));
                        tvDate.setText(MMDDE_FORMAT.format(current));
                    }
                });
            }
        }, 0, 1000);
    }

    private void onPunchClick() {
        // Without a network only a toast appears; no dialog opens and no request is sent.
        if (!NetHelper.isNetworkConnected(this)) {
            ToastManager.showToastShort(this, R.string.punch_network_unavailable);
        } else {
            showPunchProgress(R.string.waiting);
            // The first attempt sends null coordinates; a 13000 reply triggers the located retry.
            punchClock(null, null);
        }
    }

    private void getPunchNewException() {
        GetPunchNewExceptionCommand command = new GetPunchNewExceptionCommand();
        // The enterprise id comes from the current entity context, the same source punchClock
        // uses.
        command.setEnterpriseId(EntityHelper.getEntityContextId());
        GetPunchNewExceptionRequest request = new GetPunchNewExceptionRequest(this, command);
        request.setId(999);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Boxed Double parameters let the first attempt send null coordinates. Every attempt also
     * sends the stored device id and the MAC of the current Wi-Fi connection, and all results
     * reach onRestComplete or onRestError under id 1000.
     */
    private void punchClock(Double latitude, Double longitude) {
        PunchClockCommand command = new PunchClockCommand();
        command.setEnterpriseId(EntityHelper.getEntityContextId());
        command.setIdentification(LocalPreferences.getDeviceID(this));
        command.setLatitude(latitude);
        command.setLongitude(longitude);
        command.setWifiMac(NetHelper.getCurrentWifiMacAddress(this));
        PunchClockRequest request = new PunchClockRequest(this, command);
        request.setId(1000);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
