/*
 * Shows a centred dialog with an optional title, image and body, and one confirm button. Each
 * constructor stores its values and calls initViews. initViews hides the parts that have no value
 * and gives the button a click handler that dismisses the dialog before notifying the listener.
 * After construction the body can be replaced through setContent or reached directly through
 * getContentTextView.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;

public class ConfirmSingleDialog extends Dialog {
    private String mTitle;
    private String mContent;
    private String mConfirm;

    private Context mContext;
    /**
     * An id of 0 means no image. It stays 0 unless the image constructor is used.
     */
    private int mImageId;
    private OnSingleConfirmed mListener;

    private TextView tvTitle;
    private ImageView ivImage;
    private TextView tvContent;
    private Button btnConfirm;

    public ConfirmSingleDialog(Context context, String title, String content, String confirm, OnSingleConfirmed listener){
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.mConfirm = confirm;
        this.mListener = listener;
        initViews();
    }

    public ConfirmSingleDialog(Context context, String title, String content, String confirm, int imageId, OnSingleConfirmed listener){
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.mConfirm = confirm;
        this.mListener = listener;
        this.mImageId = imageId;
        initViews();
    }


    /**
     * With only content given, mTitle stays null and the title is hidden. mImageId stays 0 and no
     * image is set. The button keeps the label from the layout.
     */
    public ConfirmSingleDialog(Context context, String content, OnSingleConfirmed listener){
        super(context);
        this.mContext = context;
        this.mContent = content;
        this.mListener = listener;
        initViews();
    }


    /**
     * The no-title feature is requested before setContentView, as the window requires. The
     * background is made transparent so that only the layout's own shape shows.
     */
    private void initViews(){
        WindowManager.LayoutParams lWindowParams;
        lWindowParams = this.getWindow().getAttributes();
        lWindowParams.gravity = Gravity.CENTER;
        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.onWindowAttributesChanged(lWindowParams);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_confirm_single);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        ivImage = (ImageView) this.findViewById(R.id.iv_image_content);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        btnConfirm = (Button) this.findViewById(R.id.btn_confirm);
        if(!TextUtils.isEmpty(mTitle)){
            tvTitle.setText(mTitle);
        }else {
            tvTitle.setVisibility(View.GONE);
        }

        // When the id is 0, the ImageView keeps whatever visibility the layout gives it. Only a
        // non-zero id makes it visible and loads the drawable through mContext.
        if(mImageId == 0){
        }else {
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageDrawable(ContextCompat.getDrawable(mContext, mImageId));
        }


        if(!TextUtils.isEmpty(mContent)){
            tvContent.setText(mContent);
        }else {
            tvContent.setVisibility(View.GONE);
        }

        // An empty or null confirm text keeps the button's label from the layout.
        if(TextUtils.isEmpty(mConfirm)){

        }else {
            btnConfirm.setText(mConfirm);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the dialog has already started
                // closing when onConfirmed runs.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmed();
                }
            }
        });

    }

    public TextView getContentTextView(){
        return tvContent;
    }

    /**
     * Non-empty text makes the body visible again, even if initViews had hidden it. Empty text
     * clears the body but does not hide it.
     */
    public void setContent(String content){
        tvContent.setText(content);
        if(!TextUtils.isEmpty(content)){
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    public interface OnSingleConfirmed{
        void onConfirmed();
    }
}
