package com.taltevo.android.plugin.accesscontrol.view.listview.interfaces;

/** Told when the list is pulled down from its top to refresh. */
public interface IXListViewListener {
    void onRefresh();
}
