/*
 * Shows a centred upgrade prompt with HTML message text, a progress bar with a percent label, and
 * confirm and cancel buttons. Every constructor ends in initContent, which sets up the window,
 * binds the views and hooks both buttons to onClick. Callers then drive the dialog through the
 * public setters, for example swapping the buttons for the percent label with setBtnHidden(false)
 * and feeding setProgress as work advances. Either button reports to the optional
 * OnConfirmClickedListener and then dismisses the dialog.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.Utils;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    /**
     * These public view references are bound in initContent during construction, so callers can
     * reach them directly once the dialog exists.
     */
    public TextView tvContent;
    public TextView tvConfirm;
    public TextView tvProgress;
    public TextView tvCancel;
    public ProgressBar progressBar;
    private LinearLayout btnLinear;
    private boolean mIsLeftCenter = false;
    private String mContent;
    private OnConfirmClickedListener mListener;

    public UpgradeDialog(Context context, String content, OnConfirmClickedListener listener) {
        super(context);
        this.mContent = content;
        this.mListener = listener;
        initContent();
    }

    public UpgradeDialog(Context context, int contentId, OnConfirmClickedListener listener) {
        this(context, context.getResources().getString(contentId), listener);
    }

    /**
     * mIsLeftCenter is assigned before initContent because initContent reads it to align the text;
     * the other constructors leave it false.
     */
    public UpgradeDialog(Context context, String content, boolean isLeftCenter, OnConfirmClickedListener listener) {
        super(context);
        this.mContent = content;
        this.mListener = listener;
        this.mIsLeftCenter = isLeftCenter;
        initContent();
    }

    private void initContent() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        Window w = getWindow();
        // requestFeature must come before setContentView below, or Android throws.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawableResource(R.color.bg_transparent);

        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_upgrade);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        tvContent = (TextView) findViewById(R.id.waiting_dialog_content);
        tvProgress = (TextView) findViewById(R.id.show_progress);
        tvCancel = (TextView) findViewById(R.id.dialog_prompt_cancel);
        tvConfirm = (TextView) findViewById(R.id.dialog_prompt_confirm);
        btnLinear = (LinearLayout) findViewById(R.id.btn_linear);
        // The left alignment is also vertically centred, and setContentGravity can replace it
        // later.
        if (mIsLeftCenter) {
            tvContent.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        }

        if (Utils.isNullString(mContent)) {//如果文本为空，隐藏
            tvContent.setVisibility(View.GONE);
        } else {
            // The content is parsed as HTML, so markup such as bold tags renders as formatting and
            // literal angle brackets must be escaped.
            tvContent.setText(Html.fromHtml(mContent));
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    // 设置进度
    public void setProgress(int progress) {
        // Out-of-range values are clamped rather than rejected: -5 shows 0 and "0%", and 150 shows
        // 100 and "100%"; values from 0 to 100 pass through, so 42 gives "42%".
        if (progress < 0 || progress > 100) {
            if (progress < 0) {
                progressBar.setProgress(0);
                tvProgress.setText("0%");
            } else if (progress > 100) {
                progressBar.setProgress(100);
                tvProgress.setText("100%");
            }
            return;
        }
        progressBar.setProgress(progress);
        tvProgress.setText(progress+"%");
    }
    

    
    //确定按钮点击回调
    public interface OnConfirmClickedListener {
        void onConfirmClicked();
        void onCancelClicked();
    }

    @Override
    public void onClick(View v) {

        // The listener is optional, and with none set either button just dismisses; when a
        // listener is set, its callback runs before dismiss.
        if(v.getId() == R.id.dialog_prompt_confirm){
            if(mListener == null){
            }else {
                mListener.onConfirmClicked();
            }
            dismiss();
        }else if(v.getId() == R.id.dialog_prompt_cancel) {
            if(mListener == null){
            }else {
                mListener.onCancelClicked();
            }
            dismiss();
        }
    }

    /**
     * true shows the buttons and hides the percent label, false does the reverse; INVISIBLE rather
     * than GONE keeps the space reserved so the dialog keeps its size when toggled.
     */
    public void setBtnHidden(boolean isShowBtn){
        if (isShowBtn) {
            btnLinear.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
        } else {
            btnLinear.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Null is ignored and leaves the current text; any other value makes the text visible again,
     * even if initContent hid it for empty content.
     */
    public void setContent(String content) {
        if (content == null) {
            return;
        }

        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(Html.fromHtml(content));
    }
    
    /**
     * isHight picks the theme colour when true and grey otherwise, and setCancelHint follows the
     * same rule for the cancel button.
     */
    public void setConfirmHint(String hint, boolean isHight) {
        tvConfirm.setText(hint);
        if (isHight) {
            tvConfirm.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.sdk_color_theme));
        } else {
            tvConfirm.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
        }
    }
    
    public void setCancelHint(String hint, boolean isHight) {
        tvCancel.setText(hint);
        if (isHight) {
            tvCancel.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.sdk_color_theme));
        } else {
            tvCancel.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
        }
    }

    public void setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
    }
}
