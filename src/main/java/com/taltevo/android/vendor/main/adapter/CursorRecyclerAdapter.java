/*
 * A RecyclerView adapter backed by a Cursor. The item count is the cursor's row count. Binding
 * moves the cursor to the row and hands it to the subclass. swapCursor and changeCursor replace
 * the cursor and refresh the list; the caller chooses whether the old one is closed.
 */
package com.taltevo.android.vendor.main.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 的游标适配器：子类在 onBindViewHolderCursor 中绑定已移到该行的游标
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A null cursor means zero items, so binding has nothing to show.
        if (mCursor == null) {
            return;
        }
        // 超出游标的行(如列表尾)也交给子类，此时游标停在末尾之后
        mCursor.moveToPosition(position);
        onBindViewHolderCursor(holder, mCursor);
    }

    @Override
    public int getItemCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /** 换上新游标并返回旧游标(不关闭) */
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == mCursor) {
            // Returning null for the same cursor keeps changeCursor from closing the cursor that
            // is still in use.
            return null;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }

    /** 换上新游标并关闭旧游标 */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
}
