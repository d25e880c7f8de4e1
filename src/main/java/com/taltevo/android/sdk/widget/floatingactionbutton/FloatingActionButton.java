/*
 * A round image button that shows or hides itself, optionally playing an animation the caller has
 * set. The constructor supplies a filled oval background only when getBackground is null. show and
 * hide do nothing when the button's visibility already matches the requested state.
 */
package com.taltevo.android.sdk.widget.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.taltevo.android.sdk.widget.R;

/*
 * A round action button over a list, shown and hidden as the list scrolls, with the animations set.
 */
public class FloatingActionButton extends ImageButton {

    private Animation mShowAnimation;
    private Animation mHideAnimation;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A non-null background, for example one from the layout, is kept as is.
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(context, R.color.sdk_progress_arc));
            setBackground(circle);
        }
    }

    public void setShowAnimation(Animation showAnimation) {
        mShowAnimation = showAnimation;
    }

    public void setHideAnimation(Animation hideAnimation) {
        mHideAnimation = hideAnimation;
    }

    /**
     * Both INVISIBLE and GONE count as hidden, so show also brings back a button made GONE
     * elsewhere.
     */
    private boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void show(boolean animate) {
        if (!isHidden()) {
            return;
        }
        setVisibility(VISIBLE);
        // Visibility is set first so the show animation runs on a visible view. With no animation
        // set, the button just appears.
        if (animate && mShowAnimation != null) {
            startAnimation(mShowAnimation);
        }
    }

    public void hide(boolean animate) {
        if (isHidden()) {
            return;
        }
        // The hide animation starts before INVISIBLE is set. A parent still draws a child while an
        // animation is attached to it, so the animation plays out. INVISIBLE keeps the button's
        // space in the layout.
        if (animate && mHideAnimation != null) {
            startAnimation(mHideAnimation);
        }
        setVisibility(INVISIBLE);
    }
}
