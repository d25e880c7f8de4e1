/*
 * Shows strings in single-text rows and narrows them with a case-insensitive substring filter.
 * mArrayList is the list on screen, and publishing results rewrites it in place. mOriginalValues
 * is the full set to search, either supplied through setOriginal or copied from the list on screen
 * at the first filtering. Android's Filter runs performFiltering on a worker thread and
 * publishResults on the UI thread, which then redraws through notifyDataSetChanged.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;

public class SimpleListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    ArrayList<String> mArrayList;
    /**
     * Once set, every filter pass searches this list, so later edits to mArrayList do not change
     * what a search can find.
     */
    ArrayList<String> mOriginalValues; // Original Values

    public SimpleListAdapter(Context context,ArrayList<String> objects) {

        this.context = context;
        // Kept by reference; publishResults clears and refills it, so the caller's list changes as
        // well.
        this.mArrayList = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Call this before the first filtering to search a list other than the one on screen; without
     * it, performFiltering copies the list on screen.
     */
    public void setOriginal(ArrayList<String> list) {
        this.mOriginalValues = list;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // The view is inflated with no parent, so the layout parameters of the XML root are
            // not applied.
            convertView = inflater.inflate(R.layout.simple_list_item, null);
            holder.tv = (TextView) convertView
                    .findViewById(android.R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(mArrayList.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, but every one of them reads and writes this adapter's
        // shared lists.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                mArrayList.clear();
                // The list on screen is replaced in place by the results, not swapped for a new
                // list.
                mArrayList.addAll((ArrayList<String>) results.values);
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<String> filteredArrayNames = new ArrayList<String>();

                // The copy is taken before any narrowing, so it holds the full list.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<String>(mArrayList); // saves the original data in mOriginalValues

                // A null, empty or whitespace-only constraint restores the whole original list.
                if (constraint == null) {

                    filteredArrayNames.addAll(mOriginalValues);

                } else if (constraint.length() == 0) {

                    filteredArrayNames.addAll(mOriginalValues);

                } else if (constraint.toString().trim().length() == 0) {

                    filteredArrayNames.addAll(mOriginalValues);

                } else {

                    // The constraint is lower-cased but not trimmed; for example, " Ab" matches
                    // "la ab" but not "cab", because the leading space is kept.
                    String searchStringLowerCase = constraint.toString().toLowerCase();

                    for (String mDataNames : mOriginalValues) {

                        if (mDataNames.toLowerCase().contains(searchStringLowerCase)) {

                            filteredArrayNames.add(mDataNames);
                        }
                    }
                }
                // The count and the list are both returned to publishResults, which uses only the
                // list.
                results.count = filteredArrayNames.size();
                results.values = filteredArrayNames;
                return results;
            }
        };
        return filter;
    }

}
