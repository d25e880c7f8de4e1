/*
 * A centered dialog that shows a title over a stack of counter rows, which a subclass supplies,
 * and reports the user's choice to a listener. The constructor first lets addItem fill the list,
 * then inflates the layout and adds each row in list order. Confirm hands that same list back so
 * the listener can read each row's current count, and either button dismisses the dialog.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;

public abstract class GetCountDialog extends Dialog implements View.OnClickListener{
    private TextView tvTitle;
    private LinearLayout llContent;//动态扩展布局
    private TextView tvCancel;
    private TextView tvConfirm;
    private String mTitle;
    private OnConfirmClickedListener mListener;
    private ArrayList<GetCountDialogItem> mArrayList;

    public GetCountDialog(Context context, String title, OnConfirmClickedListener listener) {
        super(context);
        mTitle = title;
        mListener = listener;
        mArrayList = new ArrayList<>();
        // addItem has to run before initContent, because initContent copies the list into the
        // layout only once; rows added to the list afterwards never appear.
        addItem(mArrayList);
        initContent();
    }

    public abstract void addItem(ArrayList<GetCountDialogItem> arrayList);

    private void initContent() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        Window window = getWindow();
        // requestFeature has to come before setContentView, because Android refuses it once
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);
        // Applies the centered gravity that was set on the attributes object above.
        onWindowAttributesChanged(attributes);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_get_count);

        tvTitle = (TextView) findViewById(R.id.tv_get_count_dialog_title);
        llContent = (LinearLayout) findViewById(R.id.ll_get_count_dialog_content);
        tvCancel = (TextView) findViewById(R.id.get_count_dialog_prompt_cancel);
        tvConfirm = (TextView) findViewById(R.id.get_count_dialog_prompt_confirm);

        // Clears the container so the layout ends up holding exactly the rows in mArrayList, in
        // list order.
        llContent.removeAllViews();
        for (int i = 0; i < mArrayList.size(); i++){
            llContent.addView(mArrayList.get(i));
        }
        tvTitle.setText(mTitle);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel tells the listener before closing; with a null listener the dialog just closes.
        if (v.getId() == R.id.get_count_dialog_prompt_cancel){ //取消
            if (mListener != null) {
                mListener.onCancelClicked();
            }
            dismiss();
        }else if (v.getId() == R.id.get_count_dialog_prompt_confirm){//确定
            if (mListener != null) {
                // Passes the live row list rather than plain numbers, so the values come from each
                // row's getCount at the moment of the click.
                mListener.onConfirmClicked(mArrayList);
            }
            dismiss();
        }
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked(ArrayList<GetCountDialogItem> arrayList);
        void onCancelClicked();
    }

    public void setConFirmButtonText(String text){
        tvConfirm.setText(text);
    }

    public void setCancelButtonText(String text){
        tvCancel.setText(text);
    }
}
