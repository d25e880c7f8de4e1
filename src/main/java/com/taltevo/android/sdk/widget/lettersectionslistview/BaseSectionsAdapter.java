package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/*
 * An adapter of rows in sections: the list's rows are the rows of section 0, then of section 1, ...
 * Subclasses answer per section and row; each section also has a header view that
 * LetterSectionsListView draws beside the section's first row.
 */
public abstract class BaseSectionsAdapter extends BaseAdapter {

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract boolean isRowEnabled(int section, int row);

    public abstract Object getItem(int section, int row);

    public abstract int getItemViewType(int section, int row);

    public abstract View getItemView(int section, int row, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0, size = getSectionCount(); i < size; i++) {
            count += getCountForSection(i);
        }
        return count;
    }

    /**
     * @return the section of the row at position, or -1 when there is none
     */
    public int getSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        for (int i = 0, size = getSectionCount(); i < size; i++) {
            int count = getCountForSection(i);
            if (position < start + count) {
                return i;
            }
            start += count;
        }
        return -1;
    }

    /**
     * @return the row within its section of the row at position, or -1 when there is none
     */
    public int getPositionInSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        for (int i = 0, size = getSectionCount(); i < size; i++) {
            int count = getCountForSection(i);
            if (position < start + count) {
                return position - start;
            }
            start += count;
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        return section < 0 ? null : getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && isRowEnabled(section, getPositionInSectionForPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        return section < 0 ? IGNORE_ITEM_VIEW_TYPE : getItemViewType(section, getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
