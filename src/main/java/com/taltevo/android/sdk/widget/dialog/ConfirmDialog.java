/*
 * Builds a centred confirm dialog with a title, a body rendered from HTML, and cancel and confirm
 * buttons. Every constructor stores its texts first and then calls initContent. initContent
 * inflates the layout, hides the title or body when it is empty, and wires both buttons to
 * onClick. onClick calls the matching listener method and then dismisses the dialog. Setters
 * called after construction change the already-built views directly.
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
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.Utils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private String mTitle;
    private String mContent;

    /**
     * Read only inside initContent. That is why the constructor that takes it assigns it before
     * calling initContent.
     */
    private boolean mIsLeftCenter = false;

    private String mCancelTitle;
    private String mConfirmTitle;
    private OnConfirmClickedListener mListener;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;

    /**
     * The id-based constructor resolves both strings and then delegates. As a result, the content
     * keeps its default alignment and the buttons keep the labels from the layout.
     */
    public ConfirmDialog(Context context, int title, int content, OnConfirmClickedListener listener) {
        this(context,context.getResources().getString(title), context.getResources().getString(content), listener);
    }

    public ConfirmDialog(Context context, String title, String content, OnConfirmClickedListener listener) {
        super(context);
        this.mTitle = title;
        this.mContent = content;
        this.mListener = listener;
        this.initContent();
    }

    public ConfirmDialog(Context context, String title, String content, boolean isLeftCenter, OnConfirmClickedListener listener) {
        super(context);
        this.mTitle = title;
        this.mContent = content;
        this.mListener = listener;
        this.mIsLeftCenter = isLeftCenter;
        this.initContent();
    }

    /**
     * Only this constructor sets custom button labels. A null or empty label leaves the layout's
     * own text on that button.
     */
    public ConfirmDialog(Context context, String title, String content, String cancelTitle, String confirmTitle, OnConfirmClickedListener listener) {
        super(context);
        this.mTitle = title;
        this.mContent = content;
        this.mCancelTitle = cancelTitle;
        this.mConfirmTitle = confirmTitle;

        this.mListener = listener;
        this.initContent();
    }

    /**
     * requestFeature(FEATURE_NO_TITLE) comes before setContentView, because the window rejects
     * feature requests once content is set. The view fields are looked up only after the layout
     * has been inflated.
     */
    private void initContent() {
        WindowManager.LayoutParams lWindowParams;
        lWindowParams = this.getWindow().getAttributes();
        lWindowParams.gravity = Gravity.CENTER;
        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);
        this.onWindowAttributesChanged(lWindowParams);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_confirm);
        tvTitle = (TextView) this.findViewById(R.id.tv_confirm_title);
        tvContent = (TextView) this.findViewById(R.id.tv_confirm_explain);
        tvCancel = (TextView) this.findViewById(R.id.dialog_prompt_cancel);
        tvConfirm = (TextView) this.findViewById(R.id.dialog_prompt_confirm);

        if (mIsLeftCenter) {
            // left-aligned, vertically centered content text
            tvContent.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }

        if (Utils.isNullString(mTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
        }

        if (Utils.isNullString(mContent)) {
            tvContent.setVisibility(View.GONE);
        } else {
            // The body is parsed with Html.fromHtml, so markup such as <b> is rendered and a
            // literal '<' in plain text must be escaped. The title is set as plain text.
            tvContent.setText(Html.fromHtml(mContent));
        }

        if (!Utils.isNullString(mCancelTitle)) {
            tvCancel.setText(mCancelTitle);
        }

        if (!Utils.isNullString(mConfirmTitle)) {
            tvConfirm.setText(mConfirmTitle);
        }

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Here the listener runs before dismiss, while the dialog is still showing. The dialog is
        // dismissed whether or not a listener is set. Clicks from any other view id do nothing.
        if (view.getId() == R.id.dialog_prompt_confirm) {
            if (null != this.mListener) {
                this.mListener.onConfirmClicked();
            }

            this.dismiss();
        } else if (view.getId() == R.id.dialog_prompt_cancel) {
            if (null != this.mListener) {
                this.mListener.onCancelClicked();
            }

            this.dismiss();
        }

    }

    /**
     * Overwrites the confirm label chosen at construction. The flag picks the theme colour when
     * true and grey when false.
     */
    public void setConfirmHint(String hint, boolean isBlue) {
        this.tvConfirm.setText(hint);
        if (isBlue) {
            this.tvConfirm.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.sdk_color_theme));
        } else {
            this.tvConfirm.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
        }

    }

    public void setCancelHint(String hint, boolean isBlue) {
        this.tvCancel.setText(hint);
        if (isBlue) {
            this.tvCancel.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.sdk_color_theme));
        } else {
            this.tvCancel.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
        }

    }

    /**
     * Overrides any gravity set earlier, including the left-and-centred alignment from the
     * isLeftCenter constructor.
     */
    public void setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
    }

    public void setContentColor(int color) {
        tvContent.setTextColor(color);
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }
}
