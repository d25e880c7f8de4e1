/*
 * A dialog styled with R.style.ProgressingDialog that inflates progressing_dialog and, given a
 * non-zero string resource, shows it in the progressing_text view; updateProgressingText can
 * change that text later, but only after onCreate has run.
 */
package com.taltevo.android.vendor.modual.punch.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

public class ProgressingDialog extends Dialog {

    private int progressingTextRes;
    private TextView textView;

    public ProgressingDialog(Context context) {
        super(context, R.style.ProgressingDialog);
    }

    public ProgressingDialog(Context context, int progressingTextRes) {
        super(context, R.style.ProgressingDialog);
        this.progressingTextRes = progressingTextRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.progressing_dialog);

        textView = (TextView)findViewById(R.id.progressing_text);
        if(progressingTextRes != 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(progressingTextRes);
        }
    }

    /**
     * Does nothing until onCreate has looked up textView, and ignores a zero resource id, so the
     * text already shown stays.
     */
    public void updateProgressingText(int progressingTextRes) {
        if(textView != null){
            if(progressingTextRes != 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(progressingTextRes);
            }
        }
    }
}
