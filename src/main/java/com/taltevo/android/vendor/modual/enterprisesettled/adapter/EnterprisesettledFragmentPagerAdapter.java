/*
 * Builds both pages of the settlement screen up front: an application page at position 0 and a
 * for-rent listing at position 1, each made with the same action type. Each position is also
 * paired with a title string from resources. getItem and getPageTitle look up the same position
 * keys, and getCount is the number of fragments created.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ApplySettledFragment;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ListForRentsFragment;

public class EnterprisesettledFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Keyed by page position; each fragment is created once here, and getItem returns that same
     * instance every time.
     */
    private SparseArray<Fragment> fragments;
    private static final int FRAGMENT_SETTLED_APPLY = 0;
    private static final int FRAGMENT_SETTLED_SPACE = 1;
    private SparseArray<String> items;

    public EnterprisesettledFragmentPagerAdapter(Context ctx, FragmentManager fragmentManager, String actionType) {
        super(fragmentManager);
        fragments = new SparseArray<>();

        Bundle bundle = new Bundle();
        bundle.putString("key_settle_action_type", actionType);

        // Keys are appended in ascending order (0 then 1), which keeps the SparseArray sorted
        // without extra work.
        fragments.append(FRAGMENT_SETTLED_APPLY, ApplySettledFragment.newInstance(actionType));
        fragments.append(FRAGMENT_SETTLED_SPACE, ListForRentsFragment.newInstance(actionType));

        items = new SparseArray<>();
        // Titles are resolved from ctx once, at construction.
        items.append(FRAGMENT_SETTLED_APPLY, ctx.getString(R.string.title_activity_settle_apply));
        items.append(FRAGMENT_SETTLED_SPACE, ctx.getString(R.string.title_activity_settle_space));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Two pages, one for each appended key.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position);
    }
}
