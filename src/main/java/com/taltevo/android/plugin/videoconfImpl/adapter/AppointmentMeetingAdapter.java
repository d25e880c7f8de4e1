/*
 * Lists video-conference reservations row by row and lets the user start one from its row. Tapping
 * a row's start button shows progress and sends an account check. The reply's purchase authority,
 * account id, status and occupy flag decide whether a dialog appears or StartVideoConfRequest
 * runs. After a meeting starts, the adapter registers itself with VideoMeeting as the state
 * listener. The fields meetingId and accountId are shared state: REST callbacks write them, and
 * later dialogs, onCancel and cancelThenStart read them. The context must be a
 * VmAppointmentActivity, because every progress call and request execution casts it to that type.
 */
package com.taltevo.android.plugin.videoconfImpl.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.VmAppointmentActivity;
import com.taltevo.android.plugin.videoconfImpl.VmBuyaccountActivity;
import com.taltevo.android.plugin.videoconfImpl.VmContinueActivity;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.StartVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.ConfReservationsDTO;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfResponse;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts both as the list adapter and as the VideoStateListener for a meeting it started, so the row
 * click, the REST replies and the meeting callbacks all meet in this one object.
 */
public class AppointmentMeetingAdapter extends BaseAdapter implements VideoStateListener{
    private final String TAG = AppointmentMeetingAdapter.class.getName();
    /**
     * The list is kept as passed in; getView, bindView and startMeeting read it by position each
     * time, so positions must stay valid until the callbacks finish.
     */
    private ArrayList<ConfReservationsDTO> confReservationsDTOs;
    private Context context;
    /**
     * Renders a start time as year-month-day, 24-hour hour:minute and the weekday abbreviation for
     * the Chinese locale.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm E", Locale.CHINA);
    /**
     * Written from the start reply's meeting number or the account check's conference id; onCancel
     * and cancelThenStart read it to choose which conference to cancel.
     */
    private Long meetingId;
    /**
     * Written from each account-check reply, where 0 means no account is assigned; the
     * occupied-meeting dialog reads it again when its confirm button is pressed.
     */
    private Long accountId;
    public AppointmentMeetingAdapter(Context context, ArrayList<ConfReservationsDTO> confReservationsDTOs) {
        this.context = context;
        this.confReservationsDTOs = confReservationsDTOs;
    }


    @Override
    public int getCount() {
        return confReservationsDTOs.size();
    }

    @Override
    public Object getItem(int position) {
        return confReservationsDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only inflates when the ListView offers no recycled row, and passes false so the ListView
        // attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vm_appointment_item, parent, false);
        }

        // The holder cached on the row's tag means findViewById runs once per inflated row, not on
        // every bind.
        ViewHolder holder =this.getHolder(convertView);
        final ConfReservationsDTO confReservationsDTO = confReservationsDTOs.get(position);
        holder.bindView(position, confReservationsDTO);
        return convertView;
    }
    
    /**
     * Creates a holder on a row's first bind and stores it in the tag, so later binds of the
     * recycled view reuse it.
     */
    private ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }
    
    /**
     * 根据accountId开启列表中指定位置的预定会议
     * @param position 会议在列表中的位置
     * @param aId 账号id
     */
    private void startMeeting(int position, final Long aId){

        ((VmAppointmentActivity) context).showProgress();
        // Builds the start command from the reservation at this position; a null subject or null
        // host key is sent as an empty string.
        StartVideoConfCommand cmd =new StartVideoConfCommand();
        cmd.setAccountId(aId);

        String subject = "";
        if (confReservationsDTOs.get(position).getSubject() == null){
        }else{
            subject = confReservationsDTOs.get(position).getSubject();
        }

        cmd.setConfName(subject);

        String hostPassword = "";
        if (confReservationsDTOs.get(position).getConfHostKey() == null){
        }else {
            hostPassword = confReservationsDTOs.get(position).getConfHostKey();
        }
        cmd.setPassword(hostPassword);
        // Sends the start time as epoch milliseconds, so the reservation must carry a non-null
        // start time.
        cmd.setStartTime(confReservationsDTOs.get(position).getStartTime().getTime());
        cmd.setDuration(confReservationsDTOs.get(position).getDuration());

        StartVideoConfRequest request = new StartVideoConfRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // With no request object, progress is hidden and false is returned.
                if (request == null) {
                    ((VmAppointmentActivity) context).hideProgress();
                    return false;
                }
                if (null != response) {
                    StartVideoConfRestResponse res = (StartVideoConfRestResponse) response;
                    StartVideoConfResponse responseData = res.getResponse();
                    // A reply with no payload hides progress and returns true without starting
                    // anything.
                    if (responseData == null){
                        ((VmAppointmentActivity) context).hideProgress();
                        return true;
                    }

                    String meetingNo = responseData.getMeetingNo();
                    String meetingHostId = responseData.getConfHostId();
                    String token = responseData.getToken();
                    // A meeting starts only when the meeting number is non-empty; it must also be
                    // numeric, since Long.parseLong throws otherwise.
                    if(!Utils.isNullString(meetingNo)) {
                        meetingId = Long.parseLong(meetingNo);
                        VideoMeeting.getInstance().start(context, meetingHostId, token, meetingNo, UserCacheSupport.get(context).getNickName());
                        // The listener is set after start, so later onCancel, onError and
                        // onInitialDone callbacks reach this adapter.
                        VideoMeeting.getInstance().setVideoStateListener(AppointmentMeetingAdapter.this);
                    }else{
                        ToastManager.showToastShort(context,context.getString(R.string.meeting_id_acquire_failure));
                    }
                    ((VmAppointmentActivity)context).hideProgress();
                    return true;
                }
                ((VmAppointmentActivity)context).hideProgress();
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                ((VmAppointmentActivity)context).hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        ((VmAppointmentActivity) context).executeRequest(request.call());
    }

    /**
     *判断accountId
     * 根据accountId和会议状态判断判断具体是是哪一个提示
     */
    private void checkIsInMeeting(final int position){

        // Asks the server about the current user's conference account within the current
        // enterprise context.
        VerifyVideoConfAccountCommand cmd = new VerifyVideoConfAccountCommand();
        cmd.setUserId(UserCacheSupport.get(context).getId());
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        VerifyVideoConfAccountRequest request = new VerifyVideoConfAccountRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ((VmAppointmentActivity) context).hideProgress();
                if (request == null) {
                    return false;
                }
                if (null != response) {
                    VerifyVideoConfAccountRestResponse res = (VerifyVideoConfAccountRestResponse) response;
                    UserAccountDTO dto = res.getResponse();
                    if(dto == null) {
                        return true;
                    }

                    // The account id is stored on the adapter so that the dialog's confirm handler
                    // can use it later.
                    accountId = dto.getAccountId();
                    byte status = dto.getStatus();
                    byte occupyFlag = dto.getOccupyFlag();
                    boolean flag = dto.isPurchaseAuthority();

                    // Purchase authority picks the dialog set: with it, the dialogs can open the
                    // buy or renewal screens; without it, they only tell the user to contact the
                    // enterprise admin. Within each set, account 0, then status 0, 1 or 2, are
                    // tested in order. Example: authority true, account 5, status 1 and occupy
                    // flag 0 calls startMeeting(position, 5). Any other status shows nothing but
                    // still returns true.
                    if (flag){
                        if ( 0l == accountId){
                            AlertDialog alertDialog =new AlertDialog.Builder(context)
                                    .setTitle("提示").setMessage("您的账号无法使用该功能，是否前往购买?")
                                    .setNegativeButton("取消",null)
                                    .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens VmBuyaccountActivity.
                                            VmBuyaccountActivity.actionActivity(context);
                                        }
                                    }).create();
                            alertDialog.show();

                        } else if(status == 0){
                            AlertDialog alertDialog =new AlertDialog.Builder(context)
                                    .setTitle("提示").setMessage("您的账号已过期，是否前往续期?")
                                    .setNegativeButton("取消",null)
                                    .setPositiveButton("去续期", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens VmContinueActivity.
                                            VmContinueActivity.actionActivity(context);
                                        }
                                    }).create();
                            alertDialog.show();
                        } else if(1 == status){
                            // Occupy flag 0 means no conference is running, so the meeting starts
                            // at once; flag 1 asks for confirmation first.
                            if(occupyFlag == 0){
                                startMeeting(position,accountId);
                            }else if(1 == occupyFlag){

                                // The running conference's id overwrites meetingId so
                                // cancelThenStart cancels that conference; a null id ends handling
                                // silently.
                                meetingId = dto.getConfId();
                                if(meetingId == null){
                                    return true;
                                }
                                AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您当前有一场会议正在召开，如果想召开一场新的会议，请点击结束按钮将当前会议结束")
                                        .setNegativeButton(R.string.button_cancel,null)
                                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Reads the accountId field at the moment confirm is
                                                // pressed, not the value from this reply.
                                                cancelThenStart(position, accountId);
                                            }
                                        }).create();
                                alertDialog.show();
                            }
                        } else if(2 == status){
                            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您的账号被锁定，无法使用该功能")
                                    .setPositiveButton(R.string.button_confirm,null)
                                    .create();
                            alertDialog.show();
                        }
                    } else {
                        // Without purchase authority, the dialogs have only a confirm button and
                        // open no screen.
                        if(0l == accountId){
                            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您的账号无法使用该功能，请联系企业管理员购买")
                                    .setPositiveButton(R.string.button_confirm,null)
                                    .create();
                            alertDialog.show();

                        } else if(status == 0){
                            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您的账号已过期，请联系企业管理员进行续期")
                                    .setPositiveButton(R.string.button_confirm,null)
                                    .create();
                            alertDialog.show();

                        } else if(1 == status){
                            if(occupyFlag == 0){
                               // Same start path as with purchase authority; the two sets of
                               // dialogs differ only in text and navigation.
                               startMeeting(position, accountId);
                            }else if(1 == occupyFlag){

                                meetingId = dto.getConfId();
                                if(meetingId == null){
                                    return true;
                                }
                                AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您当前有一场会议正在召开，如果想召开一场新的会议，请点击结束按钮将当前会议结束")
                                        .setNegativeButton(R.string.button_cancel,null)
                                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                cancelThenStart(position, accountId);
                                            }
                                        }).create();
                                alertDialog.show();
                            }
                        } else if(2 == status){
                            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您的账号被锁定，无法使用该功能,请联系企业管理员")
                                    .setPositiveButton(R.string.button_confirm,null)
                                    .create();
                            alertDialog.show();
                        }

                    }
                    // Any reply with a payload counts as handled, even when no branch matched.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                ((VmAppointmentActivity) context).hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        ((VmAppointmentActivity) context).executeRequest(request.call());
    }
    
    /**
     * Inner, not static, because bindView reads the adapter's list and context.
     */
    class ViewHolder {
        TextView showTime;
        TextView showTheme;
        View downDivider;
        TextView beginTv;
        public ViewHolder(View view) {
            showTime = (TextView) view.findViewById(R.id.tv_showtime);
            showTheme = (TextView) view.findViewById(R.id.tv_showtheme);
            downDivider = view.findViewById(R.id.view_down_divider);
            beginTv = (TextView) view.findViewById(R.id.tv_add_appointmeeting);
        }
        
        /**
         * The position is captured so the click starts the reservation this row showed when it was
         * bound.
         */
        public void bindView(final int position,ConfReservationsDTO confReservationsDTO) {
            String time = FORMAT.format(confReservationsDTO.getStartTime());
            showTime.setText(time);
            String theme = confReservationsDTO.getSubject();
            // Cleared first so a recycled row never keeps the previous row's subject when this
            // subject is null.
            showTheme.setText("");
            if (theme == null ){
                
            }else{
              showTheme.setText(theme);
            }
            
            // The divider is hidden only under the last row; INVISIBLE keeps its space so all rows
            // have the same height.
            if (position != confReservationsDTOs.size()-1){
                downDivider.setVisibility(View.VISIBLE);
            }else {
                downDivider.setVisibility(View.INVISIBLE);
            }
            /**
             * 预定会议的开始按钮
             */
            beginTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VmAppointmentActivity)context).showProgress();
                    // The progress shown here is hidden by the account-check callback on both
                    // success and error.
                    checkIsInMeeting(position);
                }
            });
        }
    }

    @Override
    public void onInitial() {

    }

    /**
     * Progress left from the start path ends when the meeting reports that initialization is done.
     */
    @Override
    public void onInitialDone() {
        ((VmAppointmentActivity)context).hideProgress();
    }

    /**
     * When the meeting is cancelled, the stored conference is also cancelled on the server; with
     * no stored id, a toast is shown instead.
     */
    @Override
    public void onCancel() {
        ((VmAppointmentActivity)context).hideProgress();
        if (meetingId != null) {
            cancelMeeting(meetingId);
        }else {
            ToastManager.toast(context, "无效的会议号");
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        ((VmAppointmentActivity) context).hideProgress();
        // Shows the meeting's error message directly as a toast.
        ToastManager.toast(context, message);
    }

    @Override
    public void onStatusSync(int status, int waitingRoomStatus, String url, int videoStatus) {

    }

    /**cancel的方法
     *
     * @param meetingId 会议id，为0时不做处理
     */
    private void cancelMeeting(long meetingId){
        // Sends the cancel without a callback, so the result is not observed.
        cancelMeeting(meetingId, null);
    }

    /**
     * An id of 0 sends no request; the callback may be null, as it is from the one-argument
     * overload.
     */
    private void cancelMeeting(long meetingId, RestCallback callback){
        if(0l == meetingId){
            return;
        }
        CancelVideoConfCommand cmd = new CancelVideoConfCommand();
        cmd.setConfId(meetingId);
        CancelVideoConfRequest request = new CancelVideoConfRequest(context,cmd);
        request.setRestCallback(callback);
        ((VmAppointmentActivity)context).executeRequest(request.call());
    }

    /**
     * Starts at once when meetingId is 0; otherwise the start request is sent only after the
     * cancel request completes.
     */
    private void cancelThenStart(final int position, final Long aId){
        if(0l == meetingId){
            startMeeting(position, aId);
            return;
        }
        cancelMeeting(meetingId, new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // The new meeting starts on any completed cancel reply, whatever its content; on a
                // cancel error nothing starts and progress is not hidden here.
                startMeeting(position, aId);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
    }

    /**
     * Opens a fixed web page through ACTION_VIEW, using the given context rather than the
     * adapter's.
     */
    public void invalidHint(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://meeting.company.example/mobile/static/access-control/access-control.html"));
        context.startActivity(intent);
    }
}
