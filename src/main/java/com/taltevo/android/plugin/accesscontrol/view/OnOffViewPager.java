/*
 * A ViewPager whose swiping can be switched off through the public enabled flag; both touch entry
 * points apply the same gate before passing events to the standard pager.
 */
package com.taltevo.android.plugin.accesscontrol.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OnOffViewPager extends ViewPager {
    public OnOffViewPager(Context context) {
        super(context);
    }

    public OnOffViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // When false, the pager ignores all touch events and cannot be swiped.
    public boolean enabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Enabled and past the first page, events go straight to the pager; the child count is
        // checked only on page 0.
        if (enabled && getCurrentItem() != 0) {
            return super.onTouchEvent(event);
        } else if (!enabled || getChildCount() == 0) {
            // Reached when disabled, or on page 0 with no child views; the event is left
            // unconsumed.
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (enabled && getCurrentItem() != 0) {
            return super.onInterceptTouchEvent(event);
        } else if (!enabled || getChildCount() == 0) {
            // Not intercepting keeps the gesture with child views, so they still get touches while
            // paging is blocked.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }
}
