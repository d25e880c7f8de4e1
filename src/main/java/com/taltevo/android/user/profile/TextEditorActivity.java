/*
 * A reusable one-field text editor screen. Callers get a launch Intent from buildIntent; onCreate
 * reads those extras into fields, and then configures the EditText: line count, input type, length
 * filter and an optional remaining-count label. parseArgument must run before initViews, because
 * initViews reads etDefault, lines, txtLimit and isShowTextNum. The complete menu action validates
 * the text and returns it with RESULT_OK, while back returns RESULT_CANCELED.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;

public class TextEditorActivity extends BaseFragmentActivity {
    public static final String KEY_EDITOR_KEY = "editor_key";
    public static final String KEY_EDITOR_TITLE = "editor_title";
    public static final String KEY_EDITOR_INPUT_TYPE = "editor_input_type";
    public static final String KEY_EDITOR_HINT = "editor_hint";
    public static final String KEY_EDITOR_ERROR = "editor_error";
    public static final String KEY_EDITOR_RESULT = "editor_result";
    public static final String KEY_EMPTY_CHECK = "editor_empty_check_flag";
    public static final String KEY_EDITOR_DEFAULT = "editor_default";
    public static final String KEY_EDITOR_TXT_LIMIT = "editor_txt_limit";
    public static final String KEY_EDITOR_TXT_LINES = "editor_txt_lines";
    public static final String KEY_EDITOR_IS_SHOW_TEXTNUM = "editor_is_show_textnum";
    /**
     * Default length limit used by the shorter buildIntent overloads and as the field's initial
     * value; parseArgument always overwrites txtLimit from the extras.
     */
    public static final int COUNT_LIMIT = 32;

    private TextView mEditorHint;
    private EditText mEditor;
    private int desc;
    private int inputType;
    private int hintId;
    /**
     * Selects the hint, error and validation branch: -1 (the default when the extra is absent) is
     * the generic case and 4 adds an email check.
     */
    private int key;
    private int errId;
    private String etDefault;
    private int txtLimit = COUNT_LIMIT;
    private int lines = 1;
    private boolean emptyCheck = false;
    private boolean isShowTextNum = false;
    private TextView showLeftNum;

    /**
     * Delegates with COUNT_LIMIT, which in turn delegates to the full overload with one line and
     * no count label.
     */
    public static Intent buildIntent(Context context, int key, int desc, int hint,
                                     int erro, String defaultStr, boolean emptyCheck) {
        return buildIntent(context, key, desc, hint, erro, defaultStr, COUNT_LIMIT, emptyCheck);
    }

    public static Intent buildIntent(Context context, int key, int desc, int hint,
                                     int erro, String defaultStr, int textLimit, boolean emptyCheck){
        return buildIntent(context,key,desc,hint,erro,defaultStr,textLimit,1,emptyCheck,false);
    }


    /**
     * The input type extra is always TYPE_CLASS_TEXT; no parameter changes it.
     */
    public static Intent buildIntent(Context context, int key, int desc, int hint,
                                     int erro, String defaultStr, int textLimit,int lines, boolean emptyCheck,
                                     boolean isShowTextNum) {
        Intent intent = new Intent();
        intent.putExtra(KEY_EDITOR_KEY, key);
        intent.putExtra(KEY_EDITOR_TITLE, desc);
        intent.putExtra(KEY_EDITOR_HINT, hint);
        intent.putExtra(KEY_EDITOR_ERROR, erro);
        intent.putExtra(KEY_EDITOR_DEFAULT, defaultStr);
        intent.putExtra(KEY_EDITOR_INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        intent.putExtra(KEY_EDITOR_TXT_LIMIT, textLimit);
        intent.putExtra(KEY_EDITOR_TXT_LINES, lines);
        intent.putExtra(KEY_EMPTY_CHECK, emptyCheck);
        intent.putExtra(KEY_EDITOR_IS_SHOW_TEXTNUM, isShowTextNum);
        intent.setClass(context, TextEditorActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        parseArgument();
        initViews();

    }

    private void parseArgument() {
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Missing int extras fall back to -1 for key but to 0 for the others, so a missing line
        // count becomes 0 and initViews treats it as single-line. emptyCheck defaults to true when
        // absent.
        key = extras.getInt(KEY_EDITOR_KEY, -1);
        desc = extras.getInt(KEY_EDITOR_TITLE);
        inputType = extras.getInt(KEY_EDITOR_INPUT_TYPE);
        hintId = extras.getInt(KEY_EDITOR_HINT);
        errId = extras.getInt(KEY_EDITOR_ERROR);
        etDefault = extras.getString(KEY_EDITOR_DEFAULT);
        txtLimit = extras.getInt(KEY_EDITOR_TXT_LIMIT);
        lines=extras.getInt(KEY_EDITOR_TXT_LINES);
        emptyCheck = extras.getBoolean(KEY_EMPTY_CHECK, true);
        isShowTextNum = extras.getBoolean(KEY_EDITOR_IS_SHOW_TEXTNUM, false);

        // A null default becomes empty so that setSelection(etDefault.length()) and the character
        // count below never see null.
        if (etDefault == null) {
            etDefault = "";
        }

        getSupportActionBar().setTitle(desc);
        getSupportActionBar().setIcon(R.drawable.ic_zuolin_branding);
    }

    private void initViews() {
        mEditor = (EditText) findViewById(R.id.editor_text);
        mEditor.setText(etDefault);
        showLeftNum=(TextView)findViewById(R.id.leftnum_text);
        mEditor.setInputType(inputType);
        // Places the cursor after the prefilled text.
        mEditor.setSelection(etDefault.length());
        // Any value of 1 or less, including 0 or negative, gives a single-line field. Larger
        // values get a fixed height of that many lines with text anchored top-left.
        if (lines<=1){
            mEditor.setSingleLine(true);
            mEditor.setLines(1);
        }else {
            mEditor.setSingleLine(false);
            mEditor.setLines(lines);
            mEditor.setGravity(Gravity.TOP|Gravity.LEFT);
        }
        // Added after setText, so the prefilled text does not trigger this watcher; the count for
        // the default is set separately below.
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isShowTextNum){
                    return;
                }
                if(s==null){
                    return;
                }
                // The label shows (txtLimit minus ValidatorUtil's character count) halved with
                // integer division. For example, a limit of 32 and a count of 10 shows 11.
                showLeftNum.setText((txtLimit-ValidatorUtil.getCharacterCount(s.toString()))/2+"");
            }
        });
        if(isShowTextNum) {
            // Same formula applied once to the prefilled text, since the watcher only reacts to
            // later edits.
            showLeftNum.setText((txtLimit-ValidatorUtil.getCharacterCount(etDefault))/2+"");
            showLeftNum.setVisibility(View.VISIBLE);
        }else {
            showLeftNum.setVisibility(View.GONE);
        }



        mEditorHint = (TextView) findViewById(R.id.editor_hint);
        setEditorConfig();
    }

    private void setEditorConfig() {

        // Key -1 uses the built-in hint and error text. Any other key uses the caller's hintId,
        // and an errId of 0 (unset) falls back to the built-in error message.
        switch (key) {
            case -1:
                mEditorHint.setText(R.string.info_editor_hint);
                ValidatorUtil.lengthFilter(this, mEditor, txtLimit, getString(R.string.info_editor_error));
                break;
            default:
                mEditorHint.setText(hintId);
                ValidatorUtil.lengthFilter(this, mEditor, txtLimit, errId == 0 ? getString(R.string.info_editor_error) : getString(errId));
                break;
        }
    }

    private boolean validator(String result) {
        boolean isValid = true;

        // With empty checking off, null or empty input is accepted at once and skips every
        // key-specific check, including the email one.
        if (!emptyCheck) {
            if(Utils.isNullString(result)){
                return isValid;
            }
        }

        switch (key) {
            // Key -1 accepts any text, including empty text even when emptyCheck is true.
            case -1:
                break;
            // A valid email has no break, so it falls through into the default branch's empty
            // check.
            case 4:
                if (!ValidatorUtil.isEmail(result)) {
                    ToastManager.showToastShort(this, R.string.info_editor_email_error);
                    return false;
                }
            default:
                if (Utils.isNullString(result)) {
                    isValid = false;
                    ToastManager.showToastShort(this, R.string.no_empty_please);
                }
                break;
        }


        return isValid;
    }

    @Override
    public void onBackPressed() {
        // Sets the cancel result before super finishes the activity, so the caller receives it.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // On invalid input the activity stays open; validator has already shown the toast.
        if (item.getItemId() == R.id.menu_user_info_edit_complete) {
            final String str = mEditor.getText().toString();
            if (!validator(str)) {
                return false;
            }

            final Intent intent = new Intent();
            // The edited text is returned under the literal key "result".
            intent.putExtra("result", str);
            setResult(Activity.RESULT_OK, intent);
            finish();

            result = true;
        } else {
            // Other items, such as the action bar's home button, are handled by the base activity.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


}
