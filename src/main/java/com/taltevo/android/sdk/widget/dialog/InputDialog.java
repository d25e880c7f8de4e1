/*
 * Shows a centered, untitled dialog with a title, one text field and Cancel/OK buttons, and
 * reports the outcome to an OnInputDialogListener. Both constructors store their arguments first
 * and then call initViews, which reads those fields to fill the views. A text watcher keeps the OK
 * button's color and clickable state in step with whether the field is empty, and onClick checks
 * for an empty field again before accepting. On either button the keyboard is hidden and the
 * dialog dismissed before the listener gets the caller's view, plus the typed text on OK.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; onClick then just dismisses without reporting.
     */
    private OnInputDialogListener mListener;
    /**
     * Never shown in the dialog; handed back unchanged to both listener callbacks.
     */
    private View mView;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;

    private EditText etInput;

    private String mTitle;
    private String mHint;
    private String mContent;
    private int mInputType = InputType.TYPE_CLASS_TEXT;

    public interface OnInputDialogListener {
        void onInputCancel(View view);
        void onInputDone(View view, String content);
    }

    /**
     * Sets mInputType to -1 so the field keeps the input type declared in the layout.
     */
    public InputDialog(Context context, String title, String hint, String content, View view, OnInputDialogListener listener) {
        super(context);
        this.mView = view;
        this.mTitle = title;
        this.mHint = hint;
        this.mContent = content;
        this.mInputType = -1;
        this.mListener = listener;
        initViews();
    }

    /**
     * inputType is applied to the field with setInputType; passing -1 behaves like the other
     * constructor.
     */
    public InputDialog(Context context, String title, String hint, String content, View view, OnInputDialogListener listener, int inputType) {
        super(context);
        this.mView = view;
        this.mTitle = title;
        this.mHint = hint;
        this.mContent = content;
        this.mListener = listener;
        this.mInputType = inputType;
        initViews();
    }

    private void initViews(){
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        Window window = getWindow();
        // Must run before setContentView below, because Android refuses feature requests once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own shape without the default
        // dialog frame around it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_input);

        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        tvOk = (TextView)findViewById(R.id.tv_ok);
        etInput = (EditText)findViewById(R.id.et_content);
        tvTitle.setText(mTitle);
        etInput.setHint(mHint);
        etInput.setText(mContent);
        // Sets the starting button state from the prefilled text, because the watcher is only
        // added later and does not see the setText above. For example, null or "" gives grey, and
        // "abc" gives the theme color.
        tvOk.setTextColor(ContextCompat.getColor(getContext(), TextUtils.isEmpty(mContent)
                ? com.taltevo.android.sdk.R.color.text_grey : com.taltevo.android.sdk.R.color.sdk_color_theme));
        tvOk.setClickable(!TextUtils.isEmpty(mContent));
        // -1 keeps the layout's own input type
        if (-1 != mInputType) {
            etInput.setInputType(mInputType);
        }
        // Puts the cursor after the prefilled text, so "abc" places it at index 3. This is skipped
        // for null, where length() would throw.
        if (null != mContent) {
            etInput.setSelection(mContent.length());
        }

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit. Non-empty text also clears any error shown on the field.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    etInput.setError(null);
                    tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.sdk_color_theme));
                    tvOk.setClickable(true);
                }
                else {
                    tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
                    tvOk.setClickable(false);
                }
            }
        });

        // Asks for the keyboard to be visible as soon as the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    public String getContent() {
        // Returns "" instead of null when the field reference is missing.
        return (etInput == null ? "" : etInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ok) {
            // Taps on OK do nothing while the field is empty.
            if (!TextUtils.isEmpty(etInput.getText())) {
                // Hides the keyboard before dismissing, while the field is still attached and its
                // window token is valid.
                hideSoftInput();
                dismiss();
                if(mListener != null){
                    mListener.onInputDone(mView, getContent());
                }
            }
        }
        else if(v.getId() == R.id.tv_cancel){
            hideSoftInput();
            dismiss();
            if(mListener != null){
                mListener.onInputCancel(mView);
            }
        }
    }

    private void hideSoftInput() {
        if (etInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for a plain hide with no extra conditions.
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }
}
