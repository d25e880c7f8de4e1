package com.taltevo.android.tools;

import android.widget.AbsListView;

/**
 * Scrolling helpers for lists.
 */
public class ListViewUtils {

    /** Jumps near the top first when far down, then scrolls smoothly to the first row. */
    public static void smoothScrollListViewToTop(AbsListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(10);
        }
        listView.smoothScrollToPosition(0);
    }
}
