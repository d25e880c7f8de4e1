/*
 * An image button that drives a VoAACRecorder for voice messages. Starting a recording stamps the
 * start time, creates a new timestamp-named .m4a file under the configured directory, and starts
 * the recorder and a polling thread. Each finishRecord overload stops both and measures the
 * elapsed time. Under two seconds, it shows a toast and deletes the file; otherwise it hands the
 * result to the given input view or dialog. setSaveDirPath must be called before recording, since
 * the file is created in that directory, and cancelRecord stops and deletes the current file
 * without a length check.
 */
package com.taltevo.android.support.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.widget.ForumInputView;
import com.taltevo.android.message.conversation.widget.ConversationInputView;
import com.taltevo.android.message.conversation.widget.VolumeDialog;
import com.taltevo.android.sdk.widget.dialog.RecordBottomDialog;
import com.taltevo.android.tools.Utils;

import java.io.File;

public class RecordButton extends ImageButton {
    private String mFileName = null;
    private String mFileDirString = null;
    public int mYpositon = 0;
    /**
     * Recordings shorter than this many milliseconds are discarded by every finishRecord overload.
     */
    private static final int MIN_INTERVAL_TIME = 2000;// 2s
    public static final int VOLUME_MAX = 8;					// 音量大小 0~7
    /**
     * Set when a recording starts and subtracted from the current time when it finishes to give
     * intervalTime.
     */
    private long mStartTime;
    private long intervalTime;
    private ObtainDecibelThread mThread;
    /**
     * Created once in init and reused for every recording; only its audio path changes between
     * recordings.
     */
    public VoAACRecorder mRecorder;

    private static final String TAG = "RecordButton";

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSaveDirPath(String dirPath){
        mFileDirString = dirPath;
    }

    /**
     * Stores the button's on-screen Y position in mYpositon and creates the recorder shared by all
     * later recordings.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();
        mDisplay.getMetrics(dm);

        int location[] = new int[2];
        this.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
        mYpositon = location[1];
        mRecorder = new VoAACRecorder();
    }

    /**
     * The start time is taken before starting, so the measured duration counts from this call.
     */
    public void initDialogAndStartRecord() {
        mStartTime = System.currentTimeMillis();
        startRecording();
    }

    public void initDialogAndStartRecord(VolumeDialog dialog) {
        mStartTime = System.currentTimeMillis();
        startRecording();
    }

    /**
     * For the forum input, a recording under two seconds is deleted and the view is reset with the
     * record functions hidden. A longer one only shows the record functions row, leaving the file
     * at getAudioPath for the view to use.
     */
    public void finishRecord(ForumInputView inputView){
        // Stopping first waits for the recorder thread to close the file, so the delete below acts
        // on a finished file.
        stopRecording();
        intervalTime = System.currentTimeMillis() - mStartTime;
        // For example, 1500 ms since start is under 2000, so the file is dropped; exactly 2000 ms
        // is kept.
        if (intervalTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), R.string.toast_record_too_short, Toast.LENGTH_SHORT).show();
            File file = new File(mFileName);
            file.delete();// 删除
            inputView.recordRevert();
            inputView.setButtonState(true);
            inputView.recordFlag = 1;
            inputView.mLlRecordFunctions.setVisibility(View.INVISIBLE);
        } else {
            inputView.mLlRecordFunctions.setVisibility(View.VISIBLE);
        }
    }

    public void finishRecord(ConversationInputView inputView) {//发录音信息
        stopRecording();
        intervalTime = System.currentTimeMillis() - mStartTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), R.string.toast_record_too_short, Toast.LENGTH_SHORT).show();
            File file = new File(mFileName);
            file.delete();// 删除
        } else {
            // The cast applies to intervalTime before the division, so seconds are truncated: 3500
            // ms gives 3.
            inputView.sendRecord(mFileName, (int)intervalTime / 1000);
        }
    }

    /**
     * Same short/long handling as the forum variant, but it restores the bottom dialog and lets an
     * outside touch dismiss it again.
     */
    public void finishRecord(RecordBottomDialog dialog) {
        stopRecording();
        intervalTime = System.currentTimeMillis() - mStartTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), R.string.toast_record_too_short, Toast.LENGTH_SHORT).show();
            File file = new File(mFileName);
            file.delete();// 删除
            dialog.recordRevert();
            dialog.setCanceledOnTouchOutside(true);
            dialog.recordFlag = 1;
            dialog.mLlRecordFunctions.setVisibility(View.INVISIBLE);
        } else {
            dialog.mLlRecordFunctions.setVisibility(View.VISIBLE);
        }
    }

    // 取消录音
    public void cancelRecord() {
        // Before any recording has started there is no file, so it returns without touching the
        // recorder.
        if (Utils.isNullString(mFileName)){
            return;
        }
        stopRecording();
        File file = new File(mFileName);
        file.delete();// 删除
    }

    private void startRecording() {
        // Stops any voice playback so playback and recording don't overlap.
        TaltevoApp.getPlayVoice().stopPlay();
        // Reset so getIntervalTime reads 0 while this recording is in progress.
        intervalTime = 0;

        // Each recording gets a fresh file; mFileName keeps pointing at it after stopping so the
        // finish methods and getAudioPath can reach it.
        mFileName = createNewRecordFile();

        mRecorder.setAudioPath(mFileName);

        // The result is only logged and does not change the steps after it.
        boolean result = mRecorder.startRecord();
        ELog.d(TAG, "startRecording " + result);
        mThread = new ObtainDecibelThread();
        mThread.start();
    }

    private String createNewRecordFile(){
        // mFileDirString must have been set through setSaveDirPath; the directory and any missing
        // parents are created on demand.
        File dirFile = new File(mFileDirString);
        if (!dirFile.exists()){
            dirFile.mkdirs();
        }
        // Names the file after the current time in milliseconds, as in <millis>.m4a, so successive
        // recordings get distinct names.
        String fileString = dirFile.getAbsolutePath()
                + "/" + System.currentTimeMillis() + ".m4a";
        return fileString;
    }

    private void stopRecording() {
        // Clearing the reference lets the next start create a new thread and makes a repeated stop
        // harmless.
        if (mThread != null) {
            mThread.exit();
            mThread = null;
        }

        if (mRecorder != null) {
            // Blocks until the recorder's writing thread has finished and closed the file.
            mRecorder.stopRecord();
        }
    }

    /**
     * Duration in milliseconds of the last finished recording; it reads 0 while recording or when
     * the recording was only cancelled.
     */
    public long getIntervalTime() {
        return intervalTime;
    }

    /**
     * Wakes every 200 ms while running and ends once exit() is called or the recorder reference is
     * null.
     */
    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile so that exit(), called from another thread, is seen by the loop.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Rechecked after each sleep so the thread ends within one 200 ms tick of exit().
                if (mRecorder == null || !running) {
                    break;
                }
            }
        }
    }

    /**
     * Path of the most recent recording file, or null before the first start; after a too-short
     * finish or a cancel it names a deleted file.
     */
    public String getAudioPath() {
        return mFileName;
    }
}
