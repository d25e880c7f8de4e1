/*
 * Turns the JSON action string into the pager's content. The constructor parses the string once
 * and builds all three fragments at once, storing them at keys 0 to 2. getItem returns those same
 * instances and getCount is their number. Tab titles come, by position, from a string array
 * resource, which must therefore have at least three entries. The JSON must parse to a non-null
 * object, because its type and forumId fields are read straight away.
 */
package com.taltevo.android.vendor.modual.hackerspace.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.dispatcher.actions.ActionHackerStudio;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallFragment;
import com.taltevo.android.vendor.modual.hackerspace.HackerSettledInfoFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * Tabs in order: settled info, forum, communication hall
 */
public class HackerSpacePagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final SparseArray<Fragment> fragments;
    private ActionHackerStudio.HackerStudioActionData actionData;

    public HackerSpacePagerAdapter(FragmentManager fm, String actionData) {
        super(fm);
        this.fragments = new SparseArray<>();
        titles = TaltevoApp.getContext().getResources().getStringArray(R.array.hackerspace_tabs_items);

        // Parsed once here; the communication hall tab gets the parsed object serialized back to
        // JSON, not the raw input string.
        this.actionData = GsonHelper.fromJson(actionData, ActionHackerStudio.HackerStudioActionData.class);

        fragments.append(0, HackerSettledInfoFragment.newInstance(this.actionData.type));
        fragments.append(1, ForumFragment.newInstance(this.actionData.forumId));
        fragments.append(2, CommunicationHallFragment.newInstance(GsonHelper.toJson(this.actionData)));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance for this position instead of creating a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by the same position as fragments, so a title array shorter than the fragment
        // count throws here.
        return titles[position];
    }
}
