/*
 * Keeps the clear icon in the end compound-drawable slot, and the icon's visibility follows focus
 * and text length through the focus and text-change callbacks. A touch-up inside the icon's area
 * empties the field. A focus listener set by a caller is stored and called after the view's own
 * handling.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/*
 * An edit text with a clear button at its end, shown while it has focus and text; a tap on it
 * empties the field.
 */
public class CleanableEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.sdk_ic_clear);
        // The bounds must be set because setCompoundDrawables uses the drawable's own bounds, and
        // the touch test reads their width.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view listens to itself through super; its own override below only stores a caller's
        // listener, so a caller cannot displace the icon logic.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * The caller's listener is kept and called from onFocusChange rather than replacing the view's
     * own listener.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable, which is non-null only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon's width to the left of the right padding edge. With width
            // 400, padding 20 and an icon 48 wide, x from 332 to 380 clears the field.
            if (event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= right) {
                // Clearing the text triggers onTextChanged, which hides the icon again. Returning
                // true consumes the touch.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * This signature is also TextView's own onTextChanged hook, which the superclass constructor
     * can call before mClearDrawable is assigned; the null check covers that case.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
