/*
 * Holds a row's menu items in insertion order, which is the left-to-right order of the buttons,
 * and the item view type the list sets before the creator fills it.
 */
package com.taltevo.android.plugin.accesscontrol.view.listview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row shows when it is swiped to the left. */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
