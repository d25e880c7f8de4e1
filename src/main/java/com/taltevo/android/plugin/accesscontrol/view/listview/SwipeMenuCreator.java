package com.taltevo.android.plugin.accesscontrol.view.listview;

/** Fills the swipe menu of a row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
