/*
 * Shows a themed progress dialog with an optional message. The constructors only store the
 * context, the message and the outside-touch setting; the view is built in onCreate, which Android
 * runs when the dialog is first shown. setContent can be called before or after that: earlier
 * calls are held in the field and applied in onCreate, and later ones update the text view
 * directly.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;

public class WaitingDialog extends Dialog {
    private TextView mTvContent;
    private Context mContext;
    private String content = null;
    private boolean mIsCancelable = true; //是否允许点击外部自动关闭对话框
    
    public WaitingDialog(Context context) {
        super(context, R.style.WaitingDialog);
        mContext = context;
        mIsCancelable = true;
    }
    
    public WaitingDialog(Context context, int theme) {
        super(context, theme);  
        mContext = context;
        mIsCancelable = true;
    }

    public WaitingDialog(Context context, String content) {
        super(context, R.style.WaitingDialog); 
        mContext = context;
        this.content = content;
        mIsCancelable = true;
    }
    
    public WaitingDialog(Context context, String content, boolean isCancelable) {
        super(context, R.style.WaitingDialog); 
        mContext = context;
        this.content = content;
        mIsCancelable = isCancelable;
    }

    
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_waiting_progressbar, null);  
        // The width is four fifths of the display width, so a 1080 px display gives 864.
        setContentView(view, new ViewGroup.LayoutParams(StaticUtils.getDisplayWidth()*4/5, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        mTvContent =  (TextView) findViewById(R.id.waiting_dialog_content);
        // Null or empty content leaves the text view at the visibility its layout sets.
        if (content == null) {
        } else if ("".equals(content)) {
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
        
        setCanceledOnTouchOutside(mIsCancelable);
    } 
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
        updateContentView();
    }
    
    public void setContent(int content) {
        this.content = mContext.getResources().getString(content);
        updateContentView();
    }

    private void updateContentView() {
        // mTvContent is null until onCreate runs, so earlier calls only store the value; null or
        // empty content leaves the text already shown unchanged.
        if (mTvContent != null && content != null && !"".equals(content)) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
    }
}
