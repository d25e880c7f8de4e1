/*
 * Supplies the two pages of the reservation screen: a reserve fragment built from the JSON and
 * resource type id, and a detail fragment built from the JSON alone. Both are created up front in
 * the constructor and keyed by position.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceDetailFragment;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceReserveFragment;

public class ReservationFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = new String[]{"预约", "详情"};
    private SparseArray<Fragment> fragments;

	public ReservationFragmentPagerAdapter(FragmentManager fm,String json,Long resourceTypeId) {
        super(fm);
        fragments = new SparseArray<>();
        fragments.append(0, ResourceReserveFragment.newInstance(json,resourceTypeId));
        fragments.append(1, ResourceDetailFragment.newInstance(json));
	}

	@Override
	public Fragment getItem(int position) {
        return fragments.get(position);
	}

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share positions with the fragments, so both must keep the same length and order.
        return TITLES[position];
    }
}
