/*
 * Holds one row of the sectioned region list, either a region entry or a header with its label;
 * the section adapter fills in both positions during distribution.
 */
package com.taltevo.android.modual.region.adapter;

import com.taltevo.rest.region.RegionDTO;

public class RegionItem {

    public RegionItem(int type, String desc, RegionDTO region) {
        this.type = type;
        this.desc = desc;
        this.region = region;
    }

    public final int type;

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int sectionPosition;
    public int listPosition;

    public final String desc;
    public final RegionDTO region;
}
