/*
 * Image button that switches a linked EditText between masked and plain-text display on each
 * click, swapping its icon to match. The button's tag holds the current state, and setEditText
 * links the field; until it is called, clicks only change the icon.
 */
package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taltevo.android.R;

public class SeePasswordToggleView extends ImageButton implements View.OnClickListener {
    private EditText mEditText;

    public SeePasswordToggleView(Context context) {
        super(context);
        init();
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts in the masked state, which matches the null tag that onClick treats as hidden.
        setImageResource(R.drawable.ic_password_unsee_icon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag holds whether the password is currently shown in plain text
        if(getTag() == null || !(Boolean)getTag()) {
            setTag(true);
            setImageResource(R.drawable.ic_password_see_icon);
            // The null checks let the icon keep toggling even when no EditText has been linked.
            if (null != mEditText)
                mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            setTag(false);
            setImageResource(R.drawable.ic_password_unsee_icon);
            if (null != mEditText)
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (null != mEditText) {
            // Moves the cursor after the last character, so typing continues at the end of the
            // text after the display switch.
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }
}
