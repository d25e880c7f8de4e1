/*
 * A vertical layout whose own child views are menu items, with a round toggle button appended
 * after them at inflation. onFinishInflate adds that button and hides every other child. Each tap
 * flips mOpened and shows or hides all other children together, fading only those whose visibility
 * actually changes. When closing on outside touch is enabled, a touch-down that reaches this
 * layout's own onTouchEvent while open closes the menu and consumes the event.
 */
package com.taltevo.android.sdk.widget.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/*
 * A round menu button with the action buttons of the layout stacked above it: a tap on it opens or
 * closes the stack; when set, a touch beside the open stack closes it.
 */
public class FloatingActionMenu extends LinearLayout {

    private static final long ANIMATION_MS = 150;

    private FloatingActionButton mMenuButton;
    private boolean mOpened;
    private boolean mClosedOnTouchOutside;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenuButton = new FloatingActionButton(getContext());
        // The toggle is a 56 dp square aligned to the end edge. Added last to the vertical stack,
        // it sits below the items.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = android.view.Gravity.END;
        addView(mMenuButton, params);
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpened) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
        // Items start hidden without animation, so the menu opens collapsed, matching mOpened
        // being false.
        showItems(false, false);
    }

    public void setClosedOnTouchOutside(boolean closedOnTouchOutside) {
        mClosedOnTouchOutside = closedOnTouchOutside;
    }

    private void open(boolean animate) {
        mOpened = true;
        showItems(true, animate);
    }

    public void close(boolean animate) {
        mOpened = false;
        showItems(false, animate);
    }

    private void showItems(boolean show, boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mMenuButton) {
                continue;
            }
            // Only children whose visibility changes are faded, so a repeated show does not
            // flicker. GONE removes hidden items from the layout, so the stack shrinks.
            if (animate && (child.getVisibility() == VISIBLE) != show) {
                Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                animation.setDuration(ANIMATION_MS);
                child.startAnimation(animation);
            }
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child has taken reach here, for example on empty space of this layout.
        // Consuming the ACTION_DOWN sends the rest of that gesture here too, where it falls
        // through to super once mOpened is false.
        if (mClosedOnTouchOutside && mOpened && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
