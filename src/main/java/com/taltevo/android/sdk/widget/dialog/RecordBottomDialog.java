/*
 * Shows a bottom-anchored dialog that walks the user through recording a voice clip, replaying it
 * and handing its file path back. One record button drives a three-step cycle held in recordFlag
 * (start, stop, play), and once a clip exists the same button toggles playback through playFlag. A
 * CircleProgressBarView shows playback progress, and ProgressHandler advances it in timed steps,
 * reading and writing this dialog's fields directly. Send passes the recorded path to OnRecodeDone
 * and dismisses, while cancel discards the clip and returns to the start state.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.CircleProgressBarView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.support.audio.VoAACRecorder;

import java.io.File;

/**
 * 录音对话框
 * */
public class RecordBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * 录音分为 开始 停止 有语音时
     * v 开始1 停止2 播放3
     * */
    public static final int RECORD_STATE_START = 1;
    public static final int RECORD_STATE_STOP = 2;
    public static final int RECORD_STATE_PLAY = 3;

    /**
     * 播放分为 开始 停止状态
     * v 开始1 停止2
     * */
    public static final int PLAY_STATE_START = 1;
    public static final int PLAY_STATE_STOP = 2;

    /**
     * Next action of the record button: 1 starts recording, 2 stops it, and 3 means a clip exists
     * and the button controls playback. Only recordRevert sets it back to 1.
     */
    public int recordFlag = RECORD_STATE_START;
    /**
     * Only meaningful while recordFlag is 3: 1 means the next click starts playback, and 2 means
     * playback is running and the next click stops it. ProgressHandler also resets it to 1 when a
     * progress run ends.
     */
    public int playFlag = PLAY_STATE_START;

    public Chronometer mChronometer;//计时器
    public RecordButton mBtnRecord;
    public TextView  mTvNotice;
    public LinearLayout mLlRecordFunctions;
    public RelativeLayout mLlRecord;
    public Button mCancelButton;
    public Button mSendButton;

    private Window mWindow;
    private Resources mResources;
    public FrameLayout mFrameLayout;
    /**
     * Exists only during a playback run; ProgressHandler treats null as the signal to stop
     * stepping.
     */
    CircleProgressBarView mBarView;
    /**
     * Next progress step to post; it starts at 0 and the run ends once it reaches 101.
     */
    int mProgressCount;

    /**
     * Built with the dialog, so it is bound to the looper of the constructing thread; it carries
     * both the progress steps and the recorder's exception handling.
     */
    Handler mHandler = new ProgressHandler(this);
    Context mContext;

    PlayVoice mPlayVoice;
    private OnRecodeDone mListener;

    /**
     * The context must be an Activity, because initView casts it to read the keyboard height.
     */
    public RecordBottomDialog(Context context, PlayVoice playVoice, OnRecodeDone onRecodeDone) {
        super(context);
        mContext = context;
        mResources = mContext.getResources();
        mPlayVoice = playVoice;
        mListener = onRecodeDone;
        initView();
        initListener();
    }

    private void initView(){
        mWindow = getWindow();
        // The no-title feature has to be requested before setContentView, or the window throws.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(R.layout.record_parent_layout);
        mWindow.setWindowAnimations(R.style.bottom_dialog_anim);
        final WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.x = 0;// 设置x坐标
        layoutParams.y = -1000;//设置y坐标
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The panel takes the height returned by SmileyUtils.getKeyboardHeight for this Activity.
        layoutParams.height = SmileyUtils.getKeyboardHeight((Activity) mContext);
        mWindow.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);

        mLlRecord = (RelativeLayout) findViewById(R.id.conversation_rl_record);
        mLlRecord.setVisibility(View.VISIBLE);
        mChronometer = (Chronometer) findViewById(R.id.chronometer_record);
        mBtnRecord = (RecordButton) findViewById(R.id.btn_record);
        mBtnRecord.setSaveDirPath(new File(FileManager.getPath("taltevo/Android_Officeasy/voice/")).getAbsolutePath());
        mLlRecordFunctions = (LinearLayout) findViewById(R.id.record_ll_functions);
        mCancelButton = (Button) findViewById(R.id.btn_record_cancel);
        mSendButton = (Button) findViewById(R.id.btn_record_send);
        mSendButton.setText(mContext.getString(com.taltevo.android.sdk.widget.R.string.button_done));
        mFrameLayout = (FrameLayout) findViewById(R.id.record_fl_progress_bar);
    }

    private void initListener(){
        mBtnRecord.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        // The reset and toast are posted through mHandler so they run on its looper rather than
        // inside the recorder's callback; outside-touch dismissal is allowed again.
        mBtnRecord.mRecorder.setStateExceptionListener(new VoAACRecorder.OnStateExceptionListener() {
            @Override
            public void onStateException(Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RecordBottomDialog.this.setCanceledOnTouchOutside(true);
                        recordRevert();
                        ToastManager.showToastShort(mContext, R.string.toast_record_fail);
                    }
                });

            }
        });

        // Every dismissal, including an outside touch, settles the clip: a recorded clip goes
        // through finishRecord, running playback is stopped, and anything else is cancelled.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (playFlag == PLAY_STATE_STOP){
                    mPlayVoice.stopPlay();
                    mBarView = null;
                }else if (recordFlag == RECORD_STATE_PLAY){
                    mBtnRecord.finishRecord(RecordBottomDialog.this);
                }else {
                    mBtnRecord.cancelRecord();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_record) {
            switch (recordFlag){
                case RECORD_STATE_START:
                    // Outside touches cannot close the dialog while recording; send, cancel and
                    // the recorder error path turn this back on.
                    setCanceledOnTouchOutside(false);
                    mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_record_stop));
                    recordFlag = RECORD_STATE_STOP;
                    //开始计时、按钮状态改变、开始录制声音
                    mBtnRecord.initDialogAndStartRecord();
                    // Plain %s format and a base of now make the chronometer count up from zero.
                    mChronometer.setFormat("%s");
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    break;
                case RECORD_STATE_STOP:
                    mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_record_play));
                    recordFlag = RECORD_STATE_PLAY;
                    //停止录制声音、计时停止
                    mBtnRecord.finishRecord(RecordBottomDialog.this);
                    mChronometer.stop();
                    break;
                case RECORD_STATE_PLAY:
                    switch (playFlag){
                        // Starting playback also starts a progress run, which greys out send and
                        // cancel until the run ends or playback is stopped.
                        case PLAY_STATE_START:
                            mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_record_stop));
                            playFlag = PLAY_STATE_STOP;
                            //播放语音、播放倒计时
                            mPlayVoice.play(mBtnRecord.getAudioPath(), view, null);
                            playCircleBar();
                            break;
                        case PLAY_STATE_STOP:
                            // Removing the ring and nulling mBarView makes any pending
                            // ProgressHandler step do nothing, which ends the run early.
                            mFrameLayout.removeAllViews();
                            mBarView = null;
                            //按钮可用
                            mSendButton.setClickable(true);
                            mCancelButton.setClickable(true);
                            mSendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_white));
                            mCancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_white));
                            mLlRecordFunctions.setVisibility(View.VISIBLE);
                            //停止播放、更换按钮状态
                            mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_record_play));
                            playFlag = PLAY_STATE_START;
                            mPlayVoice.stopPlay();
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else if (view.getId() == R.id.btn_record_send) {//播放停止 发送
            // Playback is stopped before the path is handed over; with no listener the path is
            // dropped, but the dialog still closes.
            mPlayVoice.stopPlay();
            setCanceledOnTouchOutside(true);
            if (mListener == null) {
                //为空，没有设置回调
            } else {
                mListener.onRecordDone(mBtnRecord.getAudioPath());
            }
            dismiss();
        } else if (view.getId() == R.id.btn_record_cancel) {//播放停止 取消
            // Cancel discards the recording and resets the button, chronometer and action row,
            // leaving the dialog open for a new take.
            mPlayVoice.stopPlay();
            setCanceledOnTouchOutside(true);
            mBtnRecord.cancelRecord();
            recordRevert();
        }
    }

    public interface OnRecodeDone {
        void onRecordDone(String audioPath);
    }

    /**
     * 计时停止、按钮状态 还原、按钮消失
     */
    public void recordRevert(){
        // Stopping and rebasing to now puts the shown time back at zero.
        mChronometer.stop();//计时重置
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_record_start));//按钮
        recordFlag = RECORD_STATE_START;//状态
        mLlRecordFunctions.setVisibility(View.INVISIBLE);//取消和发送按钮显隐
    }

    private void playCircleBar() {
        //按钮不可用
        mSendButton.setClickable(false);
        mCancelButton.setClickable(false);
        mSendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white_grey));
        mCancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white_grey));

        mFrameLayout.bringToFront();
        // The ring is sized from the frame's current width and height.
        mBarView = new CircleProgressBarView(mContext, mFrameLayout.getWidth(), mFrameLayout.getHeight());
        //设置圆环进度的最大值
        mBarView.setMax(100);
        mFrameLayout.addView(mBarView);
        //加载进度
        mProgressCount = 0;
        // Posts step 0 at once and leaves the counter at 1; ProgressHandler posts every later step
        // itself.
        mHandler.sendEmptyMessage(mProgressCount++);
    }

}
