/*
 * Turns the first three TextView children of an inflated layout into the actions of a bar. After
 * inflation it keeps them in a list, sets itself as their click listener and passes each tap to
 * the listener method that matches the tapped view's place in that list. The Position setters and
 * setEnabled work on the same list, so they only have an effect once inflation has finished.
 */
package com.taltevo.android.vendor.modual.punch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of up to three actions: the TextView children given in the layout, in order. A tap on an
 * action reaches the listener with that action's TextView, whose tag the caller may have set.
 */
public class EhActionView extends LinearLayout implements View.OnClickListener {

    public interface OnClickListener {
        void onFirstActionClick(TextView textView);

        void onSecondActionClick(TextView textView);

        void onThirdActionClick(TextView textView);
    }

    public enum Position {
        FIRST, SECOND, THIRD
    }

    private final List<TextView> mActions = new ArrayList<>();
    private OnClickListener mListener;

    public EhActionView(Context context) {
        super(context);
    }

    public EhActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children that are not TextViews are skipped and don't use up a slot. For children
        // ImageView, TextView, TextView, FIRST is the second child and SECOND is the third; a
        // fourth TextView is never wired.
        for (int i = 0; i < getChildCount() && mActions.size() < 3; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(this);
                mActions.add((TextView) child);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Position.ordinal() indexes the collected list, so a position past the number of actions
     * found throws IndexOutOfBoundsException. GONE also frees the space the hidden action took.
     */
    public void setVisibility(Position position, boolean visible) {
        mActions.get(position.ordinal()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(Position position, int resId) {
        mActions.get(position.ordinal()).setText(resId);
    }

    public void setTag(Position position, int tag) {
        mActions.get(position.ordinal()).setTag(tag);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (TextView action : mActions) {
            action.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int index = mActions.indexOf(v);
        if (index == 0) {
            mListener.onFirstActionClick((TextView) v);
        } else if (index == 1) {
            mListener.onSecondActionClick((TextView) v);
        } else if (index == 2) {
            mListener.onThirdActionClick((TextView) v);
        }
    }
}
