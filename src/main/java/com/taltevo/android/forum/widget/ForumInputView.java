/*
 * Provides an input bar that switches between typing, a voice recording panel, an expression
 * picker and an attachment panel, with subclasses doing the actual sending through sendText and
 * sendRecord. After construction inflates the layout, init must be called before any other use,
 * because it binds the views, adds the attachment fragment and registers every listener. Three int
 * flags drive onClick: inputFlag picks what mBtnSend does, recordFlag steps the record button
 * through record, stop and play, and playFlag toggles playback. During playback a Handler posts
 * messages to itself to fill a circular progress bar.
 */
package com.taltevo.android.forum.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.conversation.ui.ConversationAttachFragment;
import com.taltevo.android.sdk.widget.CircleProgressBarView;
import com.taltevo.android.sdk.widget.ToastManager;
import com.taltevo.android.sdk.widget.expression.ExpressionView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.support.audio.VoAACRecorder;

import java.io.File;

/**
 *  论坛输入栏
 */
public abstract class ForumInputView extends LinearLayout implements View.OnClickListener {

    /**
     * Called from onClick only when inputFlag is INPUT_STATE_SEND and the text field is not empty;
     * reading and clearing the text is left to the subclass, for example through getTextContent
     * and setTextContent.
     */
    public abstract void sendText();
    /**
     * Receives the recorded file path from mBtnRecord and the length in whole seconds, truncated,
     * so 4700 ms arrives as 4.
     */
    public abstract void sendRecord(String audioPath, int time);

    /**
     * Chooses what a click on mBtnSend does: VOICE opens the record panel, TEXT goes back to the
     * keyboard, SEND sends the text. textCheck, recordButtonRevert and onClick keep rewriting it
     * together with the button's icon.
     */
    public int inputFlag = INPUT_STATE_VOICE;
    public static final int INPUT_STATE_VOICE = 1;
    public static final int INPUT_STATE_TEXT = 2;
    public static final int INPUT_STATE_SEND = 3;

    /**
     * Advances START, STOP, RECORD_STATE_PLAY on each record button click; only recordRevert sets
     * it back to START.
     */
    public int recordFlag = RECORD_STATE_START;
    public static final int RECORD_STATE_START = 1;
    public static final int RECORD_STATE_STOP = 2;

    /**
     * Read only while recordFlag is RECORD_STATE_PLAY; PLAY_STATE_START means the next click
     * starts playback, PLAY_STATE_STOP means it stops it.
     */
    public int playFlag = PLAY_STATE_START;
    public static final int RECORD_STATE_PLAY = 3;

    public static final int PLAY_STATE_START = 1;
    public static final int PLAY_STATE_STOP = 2;


    /**
     * True means the next click on that button opens its panel; false means the panel is open and
     * the next click returns to the keyboard. Each branch of onClick that sets one of them false
     * sets the other true.
     */
    public boolean mExpressionFlag = true;
    public boolean mAttachFlag = true;
    /**
     * False selects text-only mode, in which textCheck and init keep inputFlag at SEND and
     * recordButtonRevert changes nothing.
     */
    private boolean recordMode = true;

    /**
     * Null until init runs; setFocus only avoids it before init because mEtContent is null then as
     * well.
     */
    private InputMethodManager inputMethodManager;

    private BaseFragmentActivity mActivity;
    /**
     * Enabled or disabled with the other controls by setButtonState while recording.
     */
    private View mView;
    Context mContext;
    /**
     * Plays the finished recording; onClick stops it before sending or cancelling.
     */
    PlayVoice mPlayVoice;

    public ExpressionView mExpressionView;

    public EditText mEtContent;
    public ImageButton mIBtnOthers;
    public ImageButton mIBtnExpression;
    public ImageButton mBtnSend;
    public LinearLayout mLlOthers;
    /**
     * A new fragment is created on every initView call and placed into ll_forum_others with
     * replace.
     */
    public ConversationAttachFragment mFragmentOthers;
    public RelativeLayout mLlRecord;

    public LinearLayout mLlRecordFunctions;
    public Chronometer mChronometer;
    /**
     * Non-null only while a playback progress bar is shown; the progress handler stops posting
     * once it sees null.
     */
    CircleProgressBarView mBarView;
    public RecordButton mBtnRecord;
    public Button mCancelButton;
    public Button mSendButton;
    public FrameLayout mFrameLayout;

    /**
     * The layout is inflated into this view here, but no child views are bound until init.
     */
    public ForumInputView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.forum_input_bar, this);
    }

    public ForumInputView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.forum_input_bar, this);
    }

    /**
     *  底部栏初始化
     * @param activity
     * @param view 背景选中颜色
     * @param playVoice 播放器
     * @param recordMode 录音(true)/文字(false)
     */
    public void init(BaseFragmentActivity activity, View view, PlayVoice playVoice, boolean recordMode) {

        // These fields are stored first because initView reads mActivity and recordMode and the
        // listeners use mView and mPlayVoice.
        this.mView = view;
        this.mPlayVoice = playVoice;
        this.mActivity = activity;
        this.recordMode = recordMode;

        inputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Views must be bound before initListener, which attaches listeners to them.
        initView();
        initListener();
    }

    private void initView() {
        mEtContent = (EditText)findViewById(R.id.et_forum_input_content);
        mBtnSend = (ImageButton)findViewById(R.id.btn_forum_input_send);
        mIBtnOthers = (ImageButton)findViewById(R.id.ibtn_forum_input_attach);
        mIBtnExpression = (ImageButton)findViewById(R.id.ibtn_forum_input_expression);
        mExpressionView = (ExpressionView) findViewById(R.id.expression_view);
        mExpressionView.setHandleEditTextView(mEtContent);
        mLlOthers = (LinearLayout)findViewById(R.id.ll_forum_others);
        mFragmentOthers = new ConversationAttachFragment();
        mFragmentOthers.setHandleView(mEtContent);

        mFragmentOthers.setItemVisibility(true, true);

        // commit schedules the transaction, so the fragment is attached later, not by the time
        // this method returns.
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_down, 0, 0, R.anim.slide_out_down);
        transaction.replace(R.id.ll_forum_others, mFragmentOthers);
        transaction.commit();

        mLlRecord = (RelativeLayout)findViewById(R.id.conversation_rl_record);
        // The record panel starts hidden; isShowRecord(true) is the only place that shows it.
        mLlRecord.setVisibility(GONE);

        mChronometer = (Chronometer)findViewById(R.id.chronometer_record);
        mBtnRecord = (RecordButton)findViewById(R.id.btn_record);
        mBtnRecord.setSaveDirPath(new File(FileManager.getPath("taltevo/Android_Officeasy/voice/")).getAbsolutePath());

        mLlRecordFunctions = (LinearLayout)findViewById(R.id.record_ll_functions);
        mCancelButton = (Button)findViewById(R.id.btn_record_cancel);
        mSendButton = (Button)findViewById(R.id.btn_record_send);
        mFrameLayout = (FrameLayout)findViewById(R.id.record_fl_progress_bar);

        // In text-only mode the bar starts with the send icon and state instead of the voice
        // state.
        if(!recordMode) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_send_theme));
            inputFlag = ForumInputView.INPUT_STATE_SEND;
        }
    }

    private void initListener() {
        mBtnSend.setOnClickListener(this);
        mIBtnOthers.setOnClickListener(this);
        mIBtnExpression.setOnClickListener(this);

        mBtnRecord.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        // The recorder reports failures through this callback; runOnUiThread makes the view
        // changes happen on the UI thread whatever thread reports them. It unlocks the controls,
        // resets the record panel and shows a toast.
        mBtnRecord.mRecorder.setStateExceptionListener(new VoAACRecorder.OnStateExceptionListener() {
            @Override
            public void onStateException(Exception e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonState(true);
                        recordRevert();
                        ToastManager.show(mActivity, R.string.toast_record_fail);
                    }
                });
            }
        });

        // All three callbacks call textCheck, and afterTextChanged runs last with the full length,
        // so it decides the final state. Deleting one character from "abc": beforeTextChanged
        // passes 1 (SEND), onTextChanged passes 0 (VOICE), afterTextChanged passes 2, ending in
        // SEND.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textCheck(count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textCheck(count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textCheck(s.length());
            }
        });

        // Gaining focus closes every panel, resets both panel buttons and recomputes inputFlag
        // from the current text. Any requestFocus in onClick goes through this listener as well.
        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    hideAll();
                    inputRevert();
                    textCheck(mEtContent.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each case rewrites inputFlag, so consecutive clicks walk the states.
        if(v.getId() == R.id.btn_forum_input_send) {
            switch (inputFlag) {
                // Hides the keyboard and opens the record panel; inputFlag becomes TEXT so the
                // next click returns to the keyboard. The other two panels close and their buttons
                // go back to their open icons.
                case INPUT_STATE_VOICE:
                    inputMethodManager.hideSoftInputFromWindow(mLlRecord.getWindowToken(), 0);
                    mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_keyboard_black));
                    inputFlag = INPUT_STATE_TEXT;
                    mEtContent.clearFocus();
                    isShowSmileyPicker(false);
                    isShowOthers(false);
                    isShowRecord(true);
                    mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_expression_black));
                    mExpressionFlag = true;
                    mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_edittext_attach));
                    mAttachFlag = true;
                    break;
                // toggleSoftInput flips the keyboard rather than forcing it shown, here after the
                // VOICE branch hid it. requestFocus then runs the focus listener, which sets
                // inputFlag from the text again: SEND if text is present, VOICE if empty.
                case INPUT_STATE_TEXT:
                    hideAll();
                    mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_audio_black));
                    inputFlag = INPUT_STATE_VOICE;
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEtContent.requestFocus();
                    break;
                // With text present, recordMode bars call inputRevert afterwards; its
                // recordButtonRevert returns to VOICE only if sendText left the field empty. An
                // empty field only shows a toast.
                case INPUT_STATE_SEND:
                    if (mEtContent.length() != 0) {
                        sendText();
                        if(recordMode) {
                            inputRevert();
                        }
                    } else {
                        ToastManager.show(mContext, R.string.toast_input_null_content);
                    }
                    break;
                default:
                    break;
            }
        }else if(v.getId() == R.id.ibtn_forum_input_attach) {

            // Opens the attachment panel: the keyboard is hidden, the field loses focus and the
            // other panels close before this one is shown at keyboard height.
            if(mAttachFlag) {
                recordButtonRevert();
                inputMethodManager.hideSoftInputFromWindow(mLlRecord.getWindowToken(), 0);
                mEtContent.clearFocus();
                isShowSmileyPicker(false);
                isShowRecord(false);
                isShowOthers(true);
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_keyboard_circle));
                mAttachFlag = false;
                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_expression_black));
                mExpressionFlag = true;
            }else {
                hideAll();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtContent.requestFocus();
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_edittext_attach));
                mAttachFlag = true;
                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_expression_black));
                mExpressionFlag = true;
            }
        }else if(v.getId() == R.id.ibtn_forum_input_expression) {

            // Same pattern as the attachment button, with the expression picker as the panel and
            // the attachment button reset.
            if (mExpressionFlag) {
                recordButtonRevert();
                inputMethodManager.hideSoftInputFromWindow(mLlRecord.getWindowToken(), 0);
                mEtContent.clearFocus();
                isShowOthers(false);
                isShowRecord(false);
                isShowSmileyPicker(true);

                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_keyboard_circle));
                mExpressionFlag = false;
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_edittext_attach));
                mAttachFlag = true;

            } else {
                hideAll();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtContent.requestFocus();
                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_expression_black));
                mExpressionFlag = true;
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_edittext_attach));
                mAttachFlag = true;
            }
        }else if(v.getId() == R.id.btn_record) {

            // Each click moves recordFlag one step; only RECORD_STATE_PLAY stays in place and
            // toggles playFlag instead.
            switch (recordFlag) {
                case RECORD_STATE_START:
                    // Locks the text field and other buttons while recording, then starts the
                    // recorder and restarts the chronometer from zero.
                    setButtonState(false);
                    mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_stop));
                    recordFlag = RECORD_STATE_STOP;
                    mBtnRecord.initDialogAndStartRecord();
                    // "%s" shows the chronometer's elapsed time on its own; setting the base to
                    // now makes it count from 00:00.
                    mChronometer.setFormat("%s");
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    break;

                case RECORD_STATE_STOP:
                    mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_play));
                    recordFlag = RECORD_STATE_PLAY;
                    // Ends the recording and freezes the chronometer at its length; the button now
                    // offers playback.
                    mBtnRecord.finishRecord(this);
                    mChronometer.stop();
                    break;

                case RECORD_STATE_PLAY:
                    switch(playFlag) {
                        case PLAY_STATE_START:
                            mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_stop));
                            playFlag = PLAY_STATE_STOP;
                            // Plays the finished file; playCircleBar then locks send and cancel
                            // and starts the progress loop.
                            mPlayVoice.play(mBtnRecord.getAudioPath(), v, null);
                            playCircleBar();
                            break;
                        // A manual stop removes the bar and nulls mBarView, so the next pending
                        // handler message ends the loop; send and cancel are unlocked again.
                        case PLAY_STATE_STOP:
                            mFrameLayout.removeAllViews();
                            mBarView = null;
                            mSendButton.setClickable(true);
                            mCancelButton.setClickable(true);
                            mSendButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_theme_white));
                            mCancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_theme_white));
                            mLlRecordFunctions.setVisibility(RelativeLayout.VISIBLE);
                            mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_play));
                            playFlag = PLAY_STATE_START;
                            mPlayVoice.stopPlay();
                            break;
                    }
                    break;
            }
        }else if(v.getId() == R.id.btn_record_send) {
            // Stops playback, unlocks the controls and resets the bar before handing the file to
            // sendRecord, then hides the panel.
            mPlayVoice.stopPlay();

            setButtonState(true);

            inputRevert();
            // The cast applies before the division, so an interval of 65400 ms becomes 65 seconds.
            int duration = (int)mBtnRecord.getIntervalTime() / 1000;
            sendRecord(mBtnRecord.getAudioPath(), duration);
            isShowRecord(false);

        }else if(v.getId() == R.id.btn_record_cancel) {
            // Discards the recording and resets the panel to its start state; unlike send, the
            // panel stays open.
            mPlayVoice.stopPlay();

            setButtonState(true);

            mBtnRecord.cancelRecord();
            recordRevert();
        }
    }

    /**
     * count is whatever the text watcher passes, so a zero from onTextChanged can be followed by a
     * non-zero length from afterTextChanged within the same edit.
     */
    private void textCheck(int count) {
        if (!recordMode){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_send_theme));
            inputFlag = ForumInputView.INPUT_STATE_SEND;
        }else {
            if (count == 0) {
                mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_audio_black));
                inputFlag = ForumInputView.INPUT_STATE_VOICE;
            } else {
                mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_send_theme));
                inputFlag = ForumInputView.INPUT_STATE_SEND;
            }
        }
    }

    /**
     * Opening resets the panel to its start state and sets its height to the keyboard height, so
     * it takes the keyboard's place. isShown also checks ancestors, so hiding runs only while the
     * whole bar is on screen.
     */
    private void isShowRecord(boolean imm) {
        if (imm) {
            recordRevert();

            int keyboardHeight = SmileyUtils.getKeyboardHeight(mActivity);
            mLlRecord.getLayoutParams().height = keyboardHeight;
            mLlRecord.setVisibility(VISIBLE);
        } else {
            if (mLlRecord.isShown()) {
                mLlRecord.setVisibility(GONE);
            }
        }
    }

    /**
     * Delegates to the expression view's own show and hide.
     */
    private void isShowSmileyPicker(boolean imm) {
        if (imm){
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    //隐藏或显示加号菜单
    private void isShowOthers(final boolean im) {
        // Sized to the keyboard height like the record panel; hiding likewise runs only when
        // isShown is true.
        if (im) {
            int keyboardHeight = SmileyUtils.getKeyboardHeight(mActivity);
            mLlOthers.getLayoutParams().height = keyboardHeight;
            mLlOthers.setVisibility(VISIBLE);
        } else {
            if (mLlOthers.isShown()){
                mLlOthers.setVisibility(GONE);
            }
        }
    }

    /**
     * Closes all three panels; the keyboard, icons and flags are left as they are.
     */
    public void hideAll() {
        isShowRecord(false);
        isShowSmileyPicker(false);
        isShowOthers(false);
    }

    /**
     *  底部栏恢复
     */
    public void inputRevert() {
        // Both panel buttons go back to "open on next click", and the send button may return to
        // voice.
        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_expression_black));
        mExpressionFlag = true;
        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_edittext_attach));
        mAttachFlag = true;
        recordButtonRevert();
    }

    /**
     *  录音按钮恢复
     */
    private void recordButtonRevert() {
        // Text-only mode never leaves SEND, and with text still present the send state stays as
        // well.
        if (!recordMode) {
            return;
        }
        if (mEtContent.length() != 0) return;
        mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_audio_black));
        inputFlag = ForumInputView.INPUT_STATE_VOICE;
    }

    /**
     *  录音界面恢复
     */
    public void recordRevert() {
        // Besides stopping the chronometer, moving its base to now makes it read zero. INVISIBLE
        // hides the function row but keeps its layout space.
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_start));
        recordFlag = RECORD_STATE_START;
        mLlRecordFunctions.setVisibility(RelativeLayout.INVISIBLE);
    }

    /**
     *  录音时，聊天界面状态
     */
    public void setButtonState(boolean flag) {
        // false shows pressed-look icons and disables the controls while recording. true restores
        // them, with mBtnSend showing the keyboard icon that matches the TEXT state the record
        // panel is in.
        if(flag) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_keyboard_black));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_edittext_attach));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_expression_black));
        } else {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_black_pressed));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_edittext_attach_pressed));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_attach_expression_black_pressed));
        }
        // The same flag enables or disables the background view, the text field and the three bar
        // buttons together.
        mView.setEnabled(flag);
        mEtContent.setEnabled(flag);
        mBtnSend.setClickable(flag);
        mIBtnOthers.setClickable(flag);
        mIBtnExpression.setClickable(flag);
    }

    /**
     *  editText默认值
     */
    public void setEditHintText(String hintText) {
        mEtContent.setHint(hintText);
    }

    public void setTextContent(String content) {
        mEtContent.setText(content);
    }

    /**
     * Returns null only when the field's Editable is null; an empty field gives an empty string.
     */
    public String getTextContent() {
        Editable editable = mEtContent.getText();
        String string = null;
        if(editable != null) {
            string = mEtContent.getText().toString();
        }
        return string;
    }

    /**
     * Returns quietly before init. requestFocus runs the focus listener, closing any panels; the
     * cursor moves to the end and the keyboard is toggled.
     */
    public void setFocus() {
        if(mEtContent == null) {
            return;
        }
        mEtContent.setFocusable(true);
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.length());
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 播放进度条相关
     */
    int mProgressCount;
    /**
     * The handler and the progress counter are shared by playCircleBar and
     * PlaybackProgressHandler; mProgressCount holds the next step to send.
     */
    Handler mHandler = new PlaybackProgressHandler(this);

    /**
     * Locks and greys out send and cancel during playback, then adds a new bar sized to the
     * frame's current width and height, with a maximum of 100.
     */
    private void playCircleBar() {
        mSendButton.setClickable(false);
        mCancelButton.setClickable(false);
        mSendButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_white_grey));
        mCancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_white_grey));
        mFrameLayout.bringToFront();
        mBarView = new CircleProgressBarView(mContext,mFrameLayout.getWidth(),mFrameLayout.getHeight());
        mBarView.setMax(100.0);
        mFrameLayout.addView(mBarView);
        mProgressCount = 0;
        // Sends step 0 at once and leaves mProgressCount at 1.
        mHandler.sendEmptyMessage(mProgressCount ++);
    }

    /**
     * Static, so it keeps only the explicit reference to the view passed in.
     */
    private static class PlaybackProgressHandler extends Handler {
        final ForumInputView forumInputView;

        PlaybackProgressHandler(ForumInputView view) {
            this.forumInputView = view;
        }

        // Advances the playback progress until it reaches 101, then resets the player controls
        @Override
        public void handleMessage(Message msg) {
            // A null bar, after a manual stop, ends the loop because no further message is posted.
            // Trace: steps 0 to 99 are drawn while the counter climbs to 101; the next message
            // then takes the reset branch.
            if (this.forumInputView.mBarView == null) {
            } else if (this.forumInputView.mProgressCount == 101) {
                // At the end the bar goes back to zero and stays in the frame, the button offers
                // playback again and send and cancel are unlocked.
                this.forumInputView.mBarView.setProgress(0.0d);
                this.forumInputView.mBtnRecord.setImageDrawable(ContextCompat.getDrawable(this.forumInputView.mContext, R.drawable.ic_record_play));
                this.forumInputView.playFlag = PLAY_STATE_START;
                this.forumInputView.mSendButton.setClickable(true);
                this.forumInputView.mCancelButton.setClickable(true);
                this.forumInputView.mSendButton.setTextColor(ContextCompat.getColor(this.forumInputView.mContext, R.color.text_color_theme_white));
                this.forumInputView.mCancelButton.setTextColor(ContextCompat.getColor(this.forumInputView.mContext, R.color.text_color_theme_white));
            } else {
                this.forumInputView.mBarView.setProgress(msg.what);
                // Each step waits one hundredth of the audio duration, so 5000 ms gives 50 ms
                // steps and the 100 delays add up to the whole playback.
                this.forumInputView.mHandler.sendEmptyMessageDelayed(this.forumInputView.mProgressCount++, this.forumInputView.mPlayVoice.getAudioDuration() / 100);
            }
            super.handleMessage(msg);
        }
    }
}
