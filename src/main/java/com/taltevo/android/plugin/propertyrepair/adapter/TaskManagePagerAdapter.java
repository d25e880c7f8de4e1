/*
 * Backs a two-page view pager whose fragments are all created once in the constructor and kept in
 * a sparse array keyed by page position. Page titles come from a fixed array indexed by the same
 * position, so the two stay in step.
 */
package com.taltevo.android.plugin.propertyrepair.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.plugin.propertyrepair.fragment.DoneFragment;
import com.taltevo.android.plugin.propertyrepair.fragment.TodoFragment;

public class TaskManagePagerAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[]{"待办事宜", "已办事宜" };

    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public TaskManagePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.append(0, TodoFragment.newInstance());
        fragments.append(1, DoneFragment.newInstance());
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
        String title = titles[position];
        return title;
    }
}
