/*
 * Styles itself once as a small red rounded pill with white text, placed by frame layout params at
 * the end and top. setTargetView moves the badge beside the target. If the target's parent is a
 * FrameLayout the badge joins it directly; otherwise a new frame takes the target's index and
 * layout params and holds both target and badge. Each setText re-decides visibility.
 */
package com.taltevo.android.vendor.widget.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/*
 * A red count badge on the top right corner of a target view. The target is wrapped in a frame
 * that holds both. A badge whose text is empty or equals the hide-on text is hidden.
 */
public class BadgeView extends TextView {

    /**
     * Null until setHideOnNull is called; while null, only null or empty text hides the badge.
     */
    private String mHideOnText;

    public BadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // A corner radius of half the 18dp height gives round ends.
        background.setCornerRadius(9 * density);
        background.setColor(0xFFE53935);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        // Uses FrameLayout params because the badge always ends up inside a frame.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * density),
                Gravity.END | Gravity.TOP));
        // Hidden until text is set.
        setVisibility(GONE);
    }

    public void setTargetView(View target) {
        // Detaches first so the badge can move between targets, since a view cannot have two
        // parents.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            // A target without a parent view group gets no badge, and the badge stays detached.
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        if (group instanceof FrameLayout) {
            // An existing frame just gets the badge on top, placed by its end/top gravity.
            group.addView(this);
            return;
        }
        // Index and params are taken before removal, so the frame takes exactly the target's slot.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(params);
        target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(target);
        frame.addView(this);
        group.addView(frame, index);
    }

    /** Hides the badge while its text is text. */
    public void setHideOnNull(String text) {
        mHideOnText = text;
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Compares as strings: after setHideOnNull("0"), setText("0") hides the badge and
        // setText("3") shows it.
        boolean hidden = text == null || text.length() == 0 || text.toString().equals(mHideOnText);
        setVisibility(hidden ? GONE : VISIBLE);
    }
}
