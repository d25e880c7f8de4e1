/*
 * Sizes a ListView to the sum of its rows' natural heights plus the dividers between them, so that
 * it needs no scrolling of its own.
 */
package com.taltevo.android.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Lets a ListView inside a ScrollView show all its rows.
 */
public class ListInScrollSupporter {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measuring with spec 0, which is UNSPECIFIED, gives each row its own preferred
            // height. Rows are built fresh with no convert view, so every row is inflated once
            // here.
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Only the gaps between rows take dividers: 3 rows get 2 dividers, and an empty adapter
        // gets none.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
