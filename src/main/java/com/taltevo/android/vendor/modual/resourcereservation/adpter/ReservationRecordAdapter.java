/*
 * Supplies a pager with three order-record fragments, one per bill query status (valid, finished,
 * canceled), all built up front in the constructor for the same owner id. Page positions, the
 * FRAGMENT_* constants and the TITLES entries all line up from 0 to 2, so reordering one of them
 * means reordering the others.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.vendor.modual.resourcereservation.fragment.OrderRecordFragment;
import com.taltevo.rest.rentalv2.BillQueryStatus;

public class ReservationRecordAdapter extends FragmentPagerAdapter {

    public final static int FRAGMENT_VALID_ORDER = 0;
    public final static int FRAGMENT_END_ORDER = 1;
    public final static int FRAGMENT_CANCELED_ORDER = 2;

    private final static String[] TITLES = new String[]{"有效订单", "已结束", "已取消"};

    private SparseArray<Fragment> fragments;

    public ReservationRecordAdapter(FragmentManager fm, Long ownerId) {
        super(fm);
        fragments = new SparseArray<>();
        // The keys here must match the positions getItem is asked for; SparseArray.get returns
        // null for any other key.
        fragments.append(0, OrderRecordFragment.newInstance(BillQueryStatus.VALID.getCode(), ownerId));
        fragments.append(1, OrderRecordFragment.newInstance(BillQueryStatus.FINISHED.getCode(), ownerId));
        fragments.append(2, OrderRecordFragment.newInstance(BillQueryStatus.CANCELED.getCode(), ownerId));
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TITLES directly, so any position outside 0 to 2 throws.
        return TITLES[position];
    }

}
