/*
 * Supplies a sectioned list of region entries to a LetterSectionsListView, taking the section keys
 * and each section's rows from a map given to setData. The section order follows the map's key
 * iteration order, so a sorted map yields sorted sections. Each call to setData rebuilds that
 * order and starts a background task that works out the first row of every section. It then hands
 * the section names and start rows to the IndexBarView and redraws the list. Row views are
 * recycled through a ViewHolder kept in the view's tag, which shows the name and code and passes
 * clicks to an optional listener.
 */
package com.taltevo.android.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.lettersectionslistview.BaseSectionsAdapter;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionCell;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryAndRegionAdapter extends BaseSectionsAdapter {

    /**
     * Section keys in display order; index i here is section i in every section-based method.
     */
    ArrayList<String> mSectionsArray = new ArrayList<>();
    /**
     * Rows per section key; a key mapped to null counts as an empty section.
     */
    Map<String, List<RegionCodeDTO>> mSectionsDict = new HashMap<>();
    LetterSectionsListView mListView;
    IndexBarView mIndexBarView;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemListener mOnItemListener;

    public CountryAndRegionAdapter(Context context, LetterSectionsListView listView, IndexBarView indexBarView) {
        mContext = context;
        mListView = listView;
        mIndexBarView = indexBarView;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null argument keeps the current data but still refreshes the index bar. The key list is
     * rebuilt only when a new map arrives, so the two fields stay in step.
     */
    public synchronized void setData(Map<String, List<RegionCodeDTO>> mSectionsDict) {
        if (mSectionsDict != null) {
            this.mSectionsDict = mSectionsDict;
            mSectionsArray = new ArrayList<>(this.mSectionsDict.keySet());
        }

        if (this.mSectionsDict == null) {
            this.mSectionsDict = new HashMap<>();
        }

        if (mSectionsArray == null) {
            mSectionsArray = new ArrayList<>();
        }

        updateIndexBarView();
    }

    public void updateIndexBarView() {

        // Collects each section's name and the position of its first row for the index bar
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {

            ArrayList<String> sectionValues = new ArrayList<>();
            ArrayList<Integer> sectionPosition = new ArrayList<>();
            // Running row total that gives each section's first row. Example: A with 3 rows, B
            // with 2, C with null gives starts 0, 3 and 5, and C adds nothing.
            int previousCount = 0;

            @Override
            protected Object doInBackground(Object o, Object... objects) {
                if (mSectionsArray != null) {
                    for (String section : mSectionsArray) {
                        sectionValues.add(section);
                        sectionPosition.add(previousCount < 0 ? 0 : previousCount);

                        // A section whose list is null still gets an index entry at the current
                        // total, but it adds no rows.
                        if (mSectionsDict.get(section) == null) {
                            continue;
                        }

                        previousCount += mSectionsDict.get(section).size();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o, Object o2) {
                super.onPostExecute(o, o2);
                if (mIndexBarView != null && mListView != null) {
                    mIndexBarView.setData(mListView, sectionValues, sectionPosition);
                    mListView.invalidate();
                }
            }
        });
    }

    @Override
    public int getSectionCount() {
        return mSectionsArray == null ? 0 : mSectionsArray.size();
    }

    /**
     * Gives 0 rather than throwing for a negative or too-large index, a missing key or a null
     * list.
     */
    @Override
    public int getCountForSection(int section) {

        if (mSectionsArray == null) {
            return 0;
        }

        if (mSectionsDict == null) {
            return 0;
        }

        if (section < 0) {
            return 0;
        }

        if (section >= mSectionsArray.size()) {
            return 0;
        }

        String sectionAtIndex = mSectionsArray.get(section);

        if (!mSectionsDict.containsKey(sectionAtIndex)) {
            return 0;
        }

        List<RegionCodeDTO> itemsAtSection = mSectionsDict.get(sectionAtIndex);

        return itemsAtSection == null ? 0 : itemsAtSection.size();
    }

    @Override
    public boolean isRowEnabled(int section, int position) {
        return true;
    }

    @Override
    public Object getItem(int section, int position) {
        return getRegionCodeDTO(section, position);
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Checks only that the indexes are below the list sizes. It returns null when the section or
     * row index is at or past the end.
     */
    public RegionCodeDTO getRegionCodeDTO(int section, int row) {
        RegionCodeDTO dto = null;
        if (section < mSectionsArray.size()) {
            List<RegionCodeDTO> list = mSectionsDict.get(mSectionsArray.get(section));
            if (row < list.size()) {
                dto = list.get(row);
            }
        }
        return dto;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no view is recycled; a recycled view keeps the holder stored in
            // its tag.
            convertView = mInflater.inflate(R.layout.list_item_country_and_region, parent, false);
        }

        ViewHolder holder = getHolder(convertView);
        holder.setData(getRegionCodeDTO(section, position));
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LetterSectionCell cell;

        if (convertView != null) {
            cell = (LetterSectionCell) convertView;
        } else {
            cell = new LetterSectionCell(mContext);
        }

        // The same letter text is set for every header; the section index is not used.
        cell.setLetter("");

        return cell;
    }

    /**
     * Creates the holder once per view and stores it as the tag, so later binds reuse its
     * looked-up TextViews and click listener.
     */
    public ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder implements View.OnClickListener {
        RegionCodeDTO regionCodeDTO;
        TextView tvRegionName;
        TextView tvRegionCode;

        public ViewHolder(View convertView) {
            tvRegionName = (TextView) convertView.findViewById(R.id.tv_region_name);
            tvRegionCode = (TextView) convertView.findViewById(R.id.tv_region_code);
            convertView.setOnClickListener(this);
        }

        public void setData(RegionCodeDTO regionCodeDTO) {
            // Keeps the bound entry so that a click reports the row this view is showing right
            // now, not the one it first showed.
            this.regionCodeDTO = regionCodeDTO;
            tvRegionName.setText(regionCodeDTO.getName());
            tvRegionCode.setText(regionCodeDTO.getRegionCode());
        }

        @Override
        public void onClick(View view) {
            // Only a click on the view with id top_layout is reported; any other id, or a missing
            // listener, does nothing.
            switch (view.getId()) {
                case R.id.top_layout:
                    if (mOnItemListener == null) {
                        return;
                    }

                    mOnItemListener.onItemClick(regionCodeDTO);
                    break;
            }
        }
    }

    /**
     * Callbacks through which the host receives the entry behind a selected row.
     */
    public interface OnItemListener {
        void onItemClick(RegionCodeDTO dto);

        void onItemLongClick(RegionCodeDTO dto);
    }
}
