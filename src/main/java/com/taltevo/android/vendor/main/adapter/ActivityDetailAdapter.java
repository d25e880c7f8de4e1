/*
 * Feeds a two-page pager for one post. Both pages get the same JSON string. The adapter also
 * parses that JSON itself, only to put the post's child count into the second page's title.
 * Fragments and titles are stored under the same keys, so getItem and getPageTitle look up the
 * same position.
 */
package com.taltevo.android.vendor.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.vendor.main.fragment.EvaluateFragment;
import com.taltevo.android.vendor.main.fragment.IntroFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;

public class ActivityDetailAdapter extends FragmentPagerAdapter {

    public static final int FRAGMENT_INTRO = 0;
    public static final int FRAGMENT_COMMENT = 1;

    private SparseArray<String> stringSparseArray;
    private SparseArray<Fragment> fragments;

    public ActivityDetailAdapter(FragmentManager fm, String json) {
        super(fm);
        stringSparseArray = new SparseArray<>();
        fragments = new SparseArray<>();

        // Both fragments are built once here, so getItem hands back these same instances every
        // time rather than creating new ones.
        fragments.append(FRAGMENT_INTRO, IntroFragment.newInstance(json));
        fragments.append(FRAGMENT_COMMENT, EvaluateFragment.newInstance(json));

        PostDTO postDTO = GsonHelper.fromJson(json, PostDTO.class);
        stringSparseArray.append(FRAGMENT_INTRO, "活动简介");
        // The count is read when the adapter is constructed; a child count of 5 makes this title
        // end in "(5)".
        stringSparseArray.append(FRAGMENT_COMMENT, "活动评论("+postDTO.getChildCount()+")");

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        // Always 2, one for each key appended in the constructor.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence pageTitle = stringSparseArray.get(position);
        return pageTitle;
    }
}
