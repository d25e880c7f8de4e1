/*
 * Turns a flat region list into an alphabetic sectioned list for a pinned-header list view with an
 * index bar. The constructor wraps each region as an item row. distributeDataSet then groups those
 * rows by pinyin initial, puts a header row before each group in dataSet, and sends the header
 * labels and positions to the index bar. getView, the view-type methods and the SectionIndexer
 * lookups all read dataSet.
 */
package com.taltevo.android.modual.region.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegionSectionListAdapter extends
        BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    private Context mContext;
    private LayoutInflater mInflater;
    private PinnedSectionListView mListView;
    private IndexBarView mIndexBarView;
    /**
     * All wrapped regions in input order, null regions included; distributeDataSet groups these
     * and writes their positions back into the same objects.
     */
    private ArrayList<RegionItem> initialSet = new ArrayList<>();
    private ArrayList<RegionItem> dataSet = new ArrayList<>();

    public RegionSectionListAdapter(Context context, List<RegionDTO> companyList, PinnedSectionListView listView, IndexBarView indexBarView) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.mListView = listView;
        this.mIndexBarView = indexBarView;
        if (null != companyList) {
            for (RegionDTO region : companyList) {
                RegionItem item = new RegionItem(RegionItem.ITEM, null, region);
                initialSet.add(item);
            }
        }
        // This runs after both views are assigned, because distribution hands them to the index
        // bar. A null list yields an empty adapter whose bar shows only the hot label.
        distributeDataSet(false);
    }


    /**
     * Empty hook run for each header, with its section index, just before the header enters
     * dataSet.
     */
    protected void onSectionAdded(RegionItem section, int sectionPosition) {
    }


    protected void prepareSections(int sectionsNumber) {

    }

    /**
     * Parallel to the label list sent to the index bar: -1 for the hot label, then the first item
     * row of each group.
     */
    private ArrayList<Integer> mListSectionPos = new ArrayList<>();
    public void distributeDataSet(boolean isNotifyChange) {
        // LinkedHashMap keeps groups in the order their first region appears, so sections follow
        // input order, not alphabetical order.
        Map<String, ArrayList<RegionItem>> map = new LinkedHashMap<String, ArrayList<RegionItem>>();
        for (RegionItem item : initialSet) {
            if(null != item.region){
                String pinyinPrefix = "#";
                // Null names and names under two characters go under "#"; the prefix keeps the
                // name's case.
                if(null != item.region.getPinyinName() && item.region.getPinyinName().length() > 1){
                    pinyinPrefix = item.region.getPinyinName().substring(0, 1);
                }
                if (!map.containsKey(pinyinPrefix)) {
                    map.put(pinyinPrefix, new ArrayList<RegionItem>());
                }
                map.get(pinyinPrefix).add(item);
            }
        }

        int sectionsNumber = 0;
        Set<String> key = map.keySet();
        Iterator it = key.iterator();
        ArrayList<String> pinyinPrefixList = new ArrayList<>();
        mListSectionPos.clear();
        int sectionPosition = 0, listPosition = 0;
        // 热门
        pinyinPrefixList.add("热门");
        mListSectionPos.add(-1);

        while(it.hasNext()){
            String sectionName = (String)it.next();
            ArrayList<RegionItem> regionItemList = map.get(sectionName);
            // Counts each group's rows plus its header, so the total equals the rows this call
            // adds.
            sectionsNumber += regionItemList.size();
            sectionsNumber++; //  for section title

            if(regionItemList.size()>0) {
                RegionItem section = new RegionItem(RegionItem.SECTION, sectionName, null);
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                dataSet.add(section);
                pinyinPrefixList.add(sectionName); // add section title
                // listPosition has already moved past the header, so this stores the first item's
                // row. Example: groups b (2 regions), a (1) and # (1) give rows b0, items 1-2, a3,
                // item 4, #5, item 6, and positions [-1, 1, 4, 6].
                mListSectionPos.add(listPosition); // add listView position;
                for (RegionItem item : regionItemList) {
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    dataSet.add(item);
                }
                sectionPosition++;
            }
        }
        prepareSections(sectionsNumber);
        mIndexBarView.setData(mListView, pinyinPrefixList, mListSectionPos);
    }

    // 悬浮条的背景颜色
    private final int[] COLORS = new int[]{R.color.activity_bg
    };

    @Override
    public Object getItem(int position) {
        return getRegionItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionItem item = getRegionItem(position);
        // dataSet holds only ITEM and SECTION rows, so one branch always sets convertView. A fresh
        // row is inflated on every call, so getHolder builds a new Holder each time.
        switch (item.type) {
            case RegionItem.ITEM:
                convertView = mInflater.inflate(R.layout.simple_list_item, parent, false);
                break;
            case RegionItem.SECTION:
                convertView = mInflater.inflate(R.layout.list_section_text, parent, false);
                break;
            default:
                break;
        }

        Holder holder = getHolder(convertView);
        if(item.type == RegionItem.SECTION){
            // COLORS has one entry, so sectionPosition % 1 is 0 and every header gets activity_bg.
            holder.tvDisplayName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), COLORS[item.sectionPosition % COLORS.length]));
            holder.tvDisplayName.setText(item.desc);
        }else {
            holder.tvCityName.setText(item.region.getName());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getRegionItem(position).type;
    }

    public RegionItem getRegionItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are reported as pinnable.
        return viewType == RegionItem.SECTION;
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is compared as a character code with the header's uppercased first letter,
        // and the row after that header is returned. Example: header "b" at row 3 matches 66 ('B')
        // and returns 4; no match returns -1.
        int listLen = dataSet.size();
        int listPos = 0;
        for (int i = 0; i < listLen; i++) {
            RegionItem item = dataSet.get(i);
            if (item == null) continue;
            if (item.type == RegionItem.SECTION) {
                if(Utils.isNullString(item.desc)){
                    continue;
                }
                char firstChar = item.desc.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    listPos = item.listPosition + 1;
                    return listPos;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Headers, and items whose pinyin name Utils.isNullString flags, map to 0. Other items map
        // to the character code of the first character of getPinyinPrefix, not of the name used
        // for grouping.
        if (getRegionItem(position) == null || getRegionItem(position) == null
                || getRegionItem(position).region== null || Utils.isNullString(getRegionItem(position).region.getPinyinName()))
            return 0;
        return dataSet.get(position).region.getPinyinPrefix().charAt(0);
    }
}
