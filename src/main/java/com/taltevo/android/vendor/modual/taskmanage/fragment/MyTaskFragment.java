/*
 * Shows the "my tasks" screen: a tab strip over a ViewPager of four task-status lists for one
 * community. actionActivity packs the community id into the arguments and launches the fragment
 * through FragmentLaunch. Once the view exists, the id is read back and the pager adapter is built
 * with manage type 2 and the TASK_ALL_LIST privilege. The tab strip is then bound to the pager.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.taskmanage.adapter.TaskManageFragmentPagerAdapter;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

/**
 * 负责我的任务页面的fragment
 *
 *
 */
public class MyTaskFragment extends BaseFragment {

    private static final String KEY_COMMUNITY_ID = "community_id";

    /**
     * Stays 0 when no community was given; actionActivity stores 0 for a null id and parseArgument
     * defaults to 0, so the pager receives a number either way.
     */
    private long communityId = 0L;

    private ServicePagerHelper mTabs;
    private ViewPager mViewPager;
    private TaskManageFragmentPagerAdapter mPagerAdapter;

    public MyTaskFragment() {
        super();
    }

    public static void actionActivity(Context context, Long communityId){

        Bundle args = new Bundle();

        args.putLong(KEY_COMMUNITY_ID, communityId==null ? 0 : communityId);

        FragmentLaunch.launch(context, MyTaskFragment.class.getName(), args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_manage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first because initViews passes communityId to the pager adapter.
        parseArgument();
        initViews(view);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private void parseArgument() {
        Bundle arguments = getArguments();
        communityId = arguments.getLong(KEY_COMMUNITY_ID, 0);
    }

    private void initViews(View view) {

        setTitle(R.string.task_manage_mytask);
        mTabs = (ServicePagerHelper) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        mPagerAdapter = new TaskManageFragmentPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), 2, communityId, EntrancePrivilege.TASK_ALL_LIST);
        // With the limit equal to the page count (4), every tab's fragment is kept alive instead
        // of being rebuilt when the user swipes away from it.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
    }
}
