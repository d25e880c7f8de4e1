/*
 * Shows a tabbed pager of the user's own items or favorites, chosen by an integer action type.
 * actionActivity packs the type into a bundle and hands it to FragmentLaunch. When the view
 * exists, parseArgument reads the type back from the hosting activity's intent and sets the title.
 * initViews then builds the pager adapter with that type and binds the tab strip to the pager.
 */
package com.taltevo.android.modual.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.mine.adapter.PostAndActivityOfMineFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;

public class PostAndActivityOfMineFragment extends BaseFragment {
    public static final String KEY_ACTION_TYPE = "action_type";
    private int actionType;
    private PostAndActivityOfMineFragmentPagerAdapter mPostAndActivityOfMineFragmentPagerAdapter;
    private ViewPager mViewPager;
    private ServicePagerHelper mTabs;

    public static final int ACTION_TYPE_MINE = 1;
    public static final int ACTION_TYPE_FAVORITE = 2;

    /**
     * This default is overwritten by parseArgument in onViewCreated, so it only matters before the
     * view is created.
     */
    public PostAndActivityOfMineFragment() {
        this.actionType = ACTION_TYPE_MINE;
    }

    public static void actionActivity(Context context, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION_TYPE, actionType);
        FragmentLaunch.launch(context, PostAndActivityOfMineFragment.class.getName(), bundle);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_post, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before initViews, because the pager adapter is built with actionType.
        this.parseArgument();
        this.initViews(view);
    }

    private void initViews(View view) {
        this.mTabs = (ServicePagerHelper) view.findViewById(R.id.tabs);
        this.mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The pages are managed by the activity's fragment manager, not this fragment's child
        // manager.
        this.mPostAndActivityOfMineFragmentPagerAdapter = new PostAndActivityOfMineFragmentPagerAdapter(this.getContext(), this.getActivity().getSupportFragmentManager(), this.actionType);
        this.mViewPager.setAdapter(this.mPostAndActivityOfMineFragmentPagerAdapter);
        this.mTabs.setShouldExpand(true);
        this.mTabs.setViewPager(this.mViewPager);
    }

    private void parseArgument() {
        // The type is read from the activity's intent, not from getArguments(). A missing extra
        // falls back to ACTION_TYPE_MINE. Any value other than 1 or 2 is kept and passed on to the
        // adapter, but the switch sets no title for it.
        this.actionType = this.getActivity().getIntent().getIntExtra(KEY_ACTION_TYPE, ACTION_TYPE_MINE);
        switch(this.actionType) {
            case ACTION_TYPE_MINE:
                this.setTitle(R.string.menu_share_of_mine);
                break;
            case ACTION_TYPE_FAVORITE:
                this.setTitle(R.string.menu_favotite_of_mine);
                break;
        }
    }
}
