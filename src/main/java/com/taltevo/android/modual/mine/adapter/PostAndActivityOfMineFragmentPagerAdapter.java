/*
 * Supplies a two-page pager of the user's posts and activities. The constructor builds both
 * fragments and their titles once, keyed by page index 0 and 1, and the overrides only look them
 * up. One action type, picked from style, feeds both pages.
 */
package com.taltevo.android.modual.mine.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.modual.mine.fragment.MyActivitiesFragment;

public class PostAndActivityOfMineFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final int FRAGMENT_TOPIC = 0;
	private static final int FRAGMENT_ACTIVITY = 1;

	/**
	 * Filled only in the constructor, so getItem hands back these same instances and getCount is
	 * always 2.
	 */
	private SparseArray<Fragment> fragments;
	private SparseArray<String> items;

	public PostAndActivityOfMineFragmentPagerAdapter(Context context, FragmentManager fm, int style) {
		super(fm);
		fragments = new SparseArray<>();
		Bundle bundle = new Bundle();
		// Style 2 shows action type 1; any other style shows action type 2
		switch (style) {
			case 2:
				bundle.putInt("action_type", 1);
				fragments.append(FRAGMENT_TOPIC, PostShotsFragment.newInstance(1));
				break;
			default:
				bundle.putInt("action_type", 2);
				fragments.append(FRAGMENT_TOPIC, PostShotsFragment.newInstance(2));
				break;
		}
		// Reuses the bundle filled in the switch, so this page's action_type always matches the
		// number passed to PostShotsFragment.
		fragments.append(FRAGMENT_ACTIVITY, FragmentDelayer.newInstance(MyActivitiesFragment.class.getName(), bundle));

		items = new SparseArray<>();
		items.append(FRAGMENT_TOPIC, context.getString(R.string.forum_post_general));
		items.append(FRAGMENT_ACTIVITY, context.getString(R.string.forum_post_activity));
	}

	@Override
	public Fragment getItem(int position) {
		// SparseArray.get gives null for any position other than 0 or 1.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles share the fragments' index keys, so page 1 is titled from forum_post_activity.
		return items.get(position);
	}
}
