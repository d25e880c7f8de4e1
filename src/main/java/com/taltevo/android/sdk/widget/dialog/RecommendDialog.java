/*
 * Shows a centered dialog with a title, a single text field and confirm and cancel actions, and
 * reports the typed text to a listener on confirm. The constructor stores its arguments and builds
 * the window at once. The view passed in is handed back unchanged in the callback, alongside the
 * text. Both actions hide the soft keyboard before dismissing.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;

public class RecommendDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;
    private EditText etInput;
    private Context mContext;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private String mTitle;
    private OnInputDialogListener mListener;
    private View mView;

    public interface OnInputDialogListener {
        public void onInputDone(View view, String text);
    }

    public RecommendDialog(Context context, String title, View view, OnInputDialogListener listener) {
        super(context);
        this.mContext = context;
        this.mView = view;

        this.mTitle = title;
        // Setting -1 here makes initViews skip setInputType, so the field keeps the layout's own
        // input type rather than the TYPE_CLASS_TEXT default.
        this.mInputType = -1;
        this.mListener = listener;
        initViews();
    }

    private void initViews() {
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.gravity = Gravity.CENTER;

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.onWindowAttributesChanged(params);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_input);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        etInput = (EditText) findViewById(R.id.et_content);
        tvTitle.setText(mTitle);
        etInput.setHint(R.string.dialog_hint_recommend_group);
        tvOk.setText(R.string.button_confirm);

        if (mInputType != -1) {
            etInput.setInputType(mInputType);
        }

        // Asks for the keyboard to open together with the dialog so typing can start immediately.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    public String getContent() {
        return etInput == null ? "" : etInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs after the dialog and keyboard are gone, and
        // with no listener the confirmed text is discarded.
        if (R.id.tv_ok == v.getId()) {
            dismissDialog();
            if (null == mListener) {
                return;
            }
            mListener.onInputDone(mView, getContent());
        } else if (R.id.tv_cancel == v.getId()) {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        // Both actions route through here, so the soft keyboard tied to etInput is closed whenever
        // either button closes the dialog.
        SmileyUtils.hideSoftInput(getContext(), etInput);
        dismiss();
    }
}
