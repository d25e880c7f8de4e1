/*
 * Keeps its own checked flag and shows it as state_checked in its drawable state. Each change is
 * pushed down to the checkable views found by walking its view tree. The optional square mode
 * measures the height with the width spec.
 */
package com.taltevo.android.sdk.widget.checkableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/*
 * A list row that a choice-mode list checks: the checked state shows in its drawables and is passed
 * on to the checkable views inside it. A square row is as tall as it is wide.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private boolean mSquare;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(boolean square) {
        mSquare = square;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width, so the row
        // becomes square.
        super.onMeasure(widthMeasureSpec, mSquare ? widthMeasureSpec : heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeating the same state skips both the redraw and the walk through the children.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            setChildrenChecked(this, checked);
        }
    }

    /**
     * Views that are not Checkable ViewGroups are searched recursively. A Checkable child is set
     * directly and its own children are not visited from here.
     */
    private static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
