package com.taltevo.android.vendor.widget.spinner;

import android.content.Context;
import android.widget.BaseAdapter;

/*
 * The items of a MaterialSpinner: each item, and the text the spinner shows for it.
 */
public abstract class MaterialSpinnerBaseAdapter extends BaseAdapter {

    private final Context mContext;

    public MaterialSpinnerBaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract Object get(int position);

    public abstract String getText(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }
}
