/*
 * Builds one tab page per category in the given list, creating every page fragment up front with
 * an argument bundle of that category's parent id, id and owner id plus the shared category type.
 * Each tab's title is the category name at the same list position.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceTabFragment;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

import java.util.List;

public class ServiceAllianceTabAdapter extends FragmentPagerAdapter {

    /**
     * Both arrays are keyed by list position 0 to n-1 and filled in the same loop, so they always
     * match in size.
     */
    private SparseArray<Fragment> fragments;
    private SparseArray<String> items;

    public ServiceAllianceTabAdapter(FragmentManager fm, List<ServiceAllianceCategoryDTO> data, long categoryType) {
        super(fm);
        fragments = new SparseArray<>();
        items = new SparseArray<>();

        for (int i = 0, n = data.size(); i < n; i++) {
            ServiceAllianceCategoryDTO dto = data.get(i);
            Bundle bundle = new Bundle();
            bundle.putLong("key_parent_id", dto.getParentId());
            bundle.putLong("key_category_id", dto.getId());
            bundle.putLong("key_type", categoryType);
            bundle.putLong("key_owner_id", dto.getOwnerId());
            fragments.append(i, ServiceAllianceTabFragment.newInstance(bundle));
            items.append(i, dto.getName());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the fragment built in the constructor rather than creating one; a position
        // outside the list gives null.
        return fragments.get(position);

    }

    @Override
    public int getCount() {
        // Counting titles equals counting fragments.
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position);
    }
}
