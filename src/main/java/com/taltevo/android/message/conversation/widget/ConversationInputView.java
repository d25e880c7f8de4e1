/*
 * Bottom input bar of a conversation screen that switches between typing text, holding a button to
 * record voice, an expression picker and an attachment panel. It keeps the left button's icon and
 * inputFlag in step. init must run after construction and before any interaction: it looks up the
 * child views, commits the attachment fragment and registers the listeners, and until then those
 * fields are null. textCheck recomputes inputFlag after text edits and panel switches. Subclasses
 * supply sendText and sendRecord.
 */
package com.taltevo.android.message.conversation.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.conversation.ui.ConversationAttachFragment;
import com.taltevo.android.sdk.widget.expression.ExpressionView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;

import java.io.File;

/**
 * 会话界面 底部输入控件
 *
 */
public abstract class ConversationInputView extends LinearLayout implements View.OnClickListener{

    /**
     * What a tap on mBtnSend does. In VOICE it swaps the text field for the record button, in TEXT
     * it swaps back to typing, and in SEND it calls sendText.
     */
    public static final int INPUT_STATE_VOICE = 1;
    public static final int INPUT_STATE_TEXT = 2;
    public static final int INPUT_STATE_SEND = 3;

    public EditText mEtContent;
    public ImageButton mBtnSend;
    private Context mContext;
    private View mView;
    /**
     * Starts as VOICE; initView overwrites it with SEND when recordMode is false.
     */
    private int inputFlag = INPUT_STATE_VOICE;
    private InputMethodManager inputMethodManager;
    private BaseFragmentActivity mActivity;

    public ImageButton mIBtnOthers;

    public ImageButton mIBtnExpression;

    public ExpressionView mExpressionView;

    public RecordButton mBtnRecord;

    public TextView mTvVoice;

    /**
     * True means the next tap on mIBtnExpression opens the picker; false means it returns to the
     * keyboard.
     */
    public boolean mExpressionFlag = true;

    /**
     * True means the next tap on mIBtnOthers opens the attachment panel; false means it returns to
     * the keyboard.
     */
    public boolean mAttachFlag = true;

    public ConversationAttachFragment mFragmentOthers;

    public LinearLayout mLlOthers;

    private VolumeDialog mDialog;

    /**
     * Set by a cancelled gesture or an upward slide, and cleared by a downward slide. On release
     * it decides whether the recording is finished or discarded.
     */
    private boolean isCancel = false;

    private PlayVoice mPlayVoice;

    /**
     * When false the voice option is never offered: textCheck always leaves the button in SEND.
     */
    private boolean recordMode = true;


    public ConversationInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Inflating with this as the root attaches the bar's children to this layout, which
        // initView's findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.conversation_input_bar,this);
    }

    public ConversationInputView(Context context) {
        super(context);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.conversation_input_bar,this);
    }

    public abstract void sendText();

    public abstract void sendRecord(String url, int time);


    /**
     * The record touch handler casts mContext to Activity to request permissions, so the view must
     * be built with an Activity context. The handler also calls getSupportActionBar() on activity.
     * playVoice is stopped whenever a recording starts.
     */
    public void init(BaseFragmentActivity activity, View view,PlayVoice playVoice,boolean recordMode) {
        mView = view;
        mPlayVoice = playVoice;
        mActivity = activity;
        this.recordMode = recordMode;
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initListener();
    }

    public void setInputFlag(int flag){
        inputFlag = flag;
    }

    private void initView() {

        mEtContent = (EditText) findViewById(R.id.et_conversation_input_content);
        mBtnSend = (ImageButton) findViewById(R.id.btn_conversation_input_send);
        mIBtnOthers =(ImageButton)findViewById(R.id.ibtn_conversation_input_attach);
        mIBtnExpression=(ImageButton)findViewById(R.id.ibtn_conversation_input_expression);
        mBtnRecord=(RecordButton)findViewById(R.id.btn_conversation_input_voice);
        // Recorded voice files are written under this directory, resolved through FileManager.
        mBtnRecord.setSaveDirPath(new File(FileManager.getPath("taltevo/Android_Officeasy/voice/")).getAbsolutePath());
        mTvVoice=(TextView)findViewById(R.id.tv_conversation_input_voice);
        mExpressionView=(ExpressionView)findViewById(R.id.expression_view);
        mExpressionView.setHandleEditTextView(mEtContent);
        mLlOthers=(LinearLayout)findViewById(R.id.ll_conversation_others);
        mFragmentOthers =new ConversationAttachFragment();
        // The attachment fragment and the expression view both act on the same EditText.
        mFragmentOthers.setHandleView(mEtContent);
        mFragmentOthers.setItemVisibility(true,true);
        // The fragment is placed in the ll_conversation_others container, with slide_in_down as
        // the enter animation and slide_out_down as the pop-exit animation. commit is
        // asynchronous, so the fragment may not be attached yet when init returns.
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, 0, 0, R.anim.slide_out_down);
        fragmentTransaction.replace(R.id.ll_conversation_others,mFragmentOthers);
        fragmentTransaction.commit();
        if(recordMode) {

        } else {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        }
    }

    private void initListener() {
        mBtnSend.setOnClickListener(this);
        mIBtnOthers.setOnClickListener(this);
        mIBtnExpression.setOnClickListener(this);
        // All three callbacks call textCheck. afterTextChanged runs last with the full length, so
        // the final state matches the text. For example, deleting the last character gives length
        // 0, which shows the audio icon in record mode.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                textCheck(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textCheck(count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textCheck(count);
            }
        });
        // Focusing the field closes every panel and the record button, resets both toggle flags,
        // and then sets the send button from the current text.
        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    hideAll();
                    inputRevert ();
                    textCheck (mEtContent.length ());
                }
            }
        });
        mBtnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without storage permission it requests it and returns false, so this touch
                // starts no recording.
                if(!PermissionUtils.hasPermissionForStorage(mContext)){
                    PermissionUtils.requestPermissions((Activity) mContext, PermissionUtils.PERMISSION_STORAGE, null,null,0);
                    return false;
                }
                switch (event.getAction()){
                    // A press stops any playback, opens a fresh volume dialog and starts
                    // recording. The action bar's home button stays disabled until the press ends.
                    case MotionEvent.ACTION_DOWN:
                    if(mPlayVoice.isPlaying()){//正在播放
                        mPlayVoice.stopPlay();
                    }
                    isCancel = false;
                    mDialog = new VolumeDialog(mContext);
                    mBtnRecord.initDialogAndStartRecord(mDialog);
                    mDialog.show();
                    mActivity.getSupportActionBar().setHomeButtonEnabled(false);
                    break;

                    // CANCEL deliberately falls through into UP after setting isCancel, so a
                    // cancelled gesture discards the file and still dismisses the dialog and
                    // re-enables the home button.
                    case MotionEvent.ACTION_CANCEL:
                    isCancel = true;
                    case MotionEvent.ACTION_UP:
                    if(!isCancel)
                    {
                        mBtnRecord.finishRecord(ConversationInputView.this);

                    }
                    else
                    {
                        mBtnRecord.cancelRecord();	//删除录音文件
                    }
                    mDialog.dismiss();
                    mActivity.getSupportActionBar().setHomeButtonEnabled(true);
                    break;

                    case MotionEvent.ACTION_MOVE:
                    // mYpositon is a moving reference point. Sliding more than 20 dp above it
                    // marks a cancel, and sliding more than 20 dp below it resumes. Each switch
                    // moves the reference, so if 20 dp is 40 px and the reference is 100, Y = 50
                    // cancels, and Y must then pass 90 to resume.
                    if(event.getY() < mBtnRecord.mYpositon - StaticUtils.dpToPixel(20))						//上滑取消
                    {
                        isCancel = true;
                        mDialog.setRecordState(isCancel);
                        mBtnRecord.mYpositon = (int) event.getY();
                    }
                    else if(event.getY() >  mBtnRecord.mYpositon + StaticUtils.dpToPixel(20))				//		下滑继续录音
                    {
                        isCancel = false;
                        mDialog.setRecordState(isCancel);
                        mBtnRecord.mYpositon = (int) event.getY();
                    }
                    break;
                }
                // Consuming every event keeps MOVE and UP coming to this button after DOWN.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_conversation_input_send) {
            switch (inputFlag) {
                // The bar switches to voice: the keyboard is hidden, the other panels close and
                // their toggles reset. isShowRecord(true) also sets inputFlag to TEXT.
                case INPUT_STATE_VOICE:
                    inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.selector_keyboard_black));
                    inputFlag = INPUT_STATE_TEXT;
                    mEtContent.clearFocus();

                    isShowSmileyPicker(false);
                    isShowOthers(false);
                    isShowRecord(true);
                    mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.selector_expression_black));
                    mExpressionFlag = true;
                    mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.selector_edittext_attach));
                    mAttachFlag = true;
                    break;
                // The bar returns to typing. hideAll sets inputFlag to VOICE, and the focus
                // listener then recomputes it from the text, giving SEND if text remains.
                case INPUT_STATE_TEXT:
                    hideAll();
                    mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.selector_audio_black));
                    inputFlag = INPUT_STATE_VOICE;
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEtContent.requestFocus();
                    break;
                // After sending, textCheck re-derives the state. If sendText cleared the field,
                // length 0 gives VOICE in record mode, while non-record mode stays in SEND.
                case INPUT_STATE_SEND:
                    sendText();
                    inputFlag = INPUT_STATE_TEXT;
                    textCheck(mEtContent.length());
                    break;
            }
        } else if(v.getId() == R.id.ibtn_conversation_input_attach) {

            // Opens the attachment panel in place of the keyboard and closes the picker and the
            // record button. mAttachFlag becomes false so the next tap returns to the keyboard.
            if(mAttachFlag) {

                recordButtonRevert ();

                inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                mEtContent.clearFocus();

                isShowSmileyPicker(false);
                isShowRecord(false);
                isShowOthers(true);

                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_keyboard_circle));
                mAttachFlag = false;
                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_expression_black));
                mExpressionFlag = true;
                textCheck(mEtContent.length());
            } else {
                hideAll();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtContent.requestFocus();
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_edittext_attach));
                mAttachFlag = true;
                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_expression_black));
                mExpressionFlag = true;
                textCheck(mEtContent.length());
            }
        }else if(v.getId() == R.id.ibtn_conversation_input_expression){

            // Mirrors the attachment branch: it opens the picker and sets the attachment toggle
            // back to its opening state.
            if(mExpressionFlag)
            {

                recordButtonRevert ();

                inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                mEtContent.clearFocus();

                isShowOthers(false);
                isShowRecord(false);
                isShowSmileyPicker(true);

                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_keyboard_circle));
                mExpressionFlag = false;
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_edittext_attach));
                mAttachFlag = true;
                textCheck(mEtContent.length());
            }
            else
            {
                hideAll();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtContent.requestFocus();
                mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_expression_black));
                mExpressionFlag = true;
                mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.selector_edittext_attach));
                mAttachFlag = true;
                textCheck(mEtContent.length());
            }
        }
    }

    /**
     * Decides only between VOICE and SEND. For example, "hi" (length 2) gives SEND and an empty
     * field gives VOICE; without recordMode it is always SEND.
     */
    private void textCheck(int length) {
        if(!recordMode) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        } else {
            if (length == 0) {
                mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_audio_black));
                inputFlag = INPUT_STATE_VOICE;
            } else {
                mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_send_theme));
                inputFlag = INPUT_STATE_SEND;
            }
        }
    }

    /**
     * Swaps the text field for the record button and sets inputFlag so the next send-button tap
     * does the reverse.
     */
    public void isShowRecord(boolean isShow)
    {
        if(isShow)
        {
            mEtContent.setVisibility(GONE);
            mBtnRecord.setVisibility(VISIBLE);
            mTvVoice.setVisibility(VISIBLE);
            mBtnSend.setImageResource(R.drawable.selector_keyboard_black);
            inputFlag = INPUT_STATE_TEXT;
        }
        else
        {
            mBtnRecord.setVisibility(GONE);
            mTvVoice.setVisibility(GONE);
            mEtContent.setVisibility(VISIBLE);
            mBtnSend.setImageResource(R.drawable.selector_audio_black);
            inputFlag = INPUT_STATE_VOICE;
        }

    }

    public void isShowSmileyPicker(boolean isShow)
    {
        if(isShow) {
            mExpressionView.show ();
        }
        else
        {
            mExpressionView.hide ();
        }
    }
    /**
     * The panel takes the keyboard's height from SmileyUtils, so it fills the space the keyboard
     * occupied. It is hidden only when currently shown.
     */
    public void isShowOthers(boolean isShow)
    {
        if(isShow) {
            int height = SmileyUtils.getKeyboardHeight(mActivity);
            mLlOthers.getLayoutParams().height = height;
            mLlOthers.setVisibility(VISIBLE);
        }
        else {
            if(mLlOthers.isShown()) {
                mLlOthers.setVisibility(GONE);
            }
        }
    }

    /**
     * Closes everything. Through isShowRecord(false) it also resets inputFlag to VOICE with the
     * audio icon.
     */
    public void hideAll() {
        isShowRecord (false);
        isShowSmileyPicker (false);
        isShowOthers (false);
    }

    /**
     * Resets only the toggle icons and flags so the next taps open their panels. Visibility is
     * left untouched.
     */
    public void inputRevert () {
        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.selector_expression_black));
        mExpressionFlag = true;
        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.selector_edittext_attach));
        mAttachFlag = true;
    }

    /**
     * Restores the audio icon only in record mode, with an empty field and the VOICE state.
     */
    private void recordButtonRevert () {
        if (recordMode && mEtContent.length() == 0 && inputFlag == INPUT_STATE_VOICE) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_audio_black));
        }
    }


    /**
     * False shows the pressed-style icons and blocks clicks and editing; true restores the normal
     * icons. The record button's touch handling is not changed here.
     */
    public void setButtonState(boolean state) {

        if (state) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_keyboard_black));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_edittext_attach));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_expression_black));
        }
        else {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_black_pressed));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edittext_attach_pressed));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_attach_expression_black_pressed));
        }
        mView.setEnabled(state);
        mEtContent.setEnabled(state);
        mBtnSend.setClickable(state);
        mIBtnOthers.setClickable(state);
        mIBtnExpression.setClickable(state);
    }

    public void setEditHintText(String text) {
        mEtContent.setHint(text);
    }

    public void setTextContent(String content) {
        mEtContent.setText(content);
    }

    public String getTextContent() {
        String content = mEtContent.getText().toString();
        return content;
    }

    /**
     * 输入框获取焦点并切换软键盘
     */
    public void setFocus() {
        // The null check covers calls made before init has found the views. toggleSoftInput flips
        // the keyboard's visibility rather than forcing it shown.
        if(mEtContent != null){
            mEtContent.setFocusable(true);
            mEtContent.requestFocus();
            mEtContent.setSelection(mEtContent.length());
            inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

}
