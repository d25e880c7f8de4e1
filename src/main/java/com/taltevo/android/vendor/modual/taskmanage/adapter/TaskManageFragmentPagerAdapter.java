/*
 * Builds the four-tab pager for task lists: pending, processing, completed and closed, at
 * positions 0 to 3. The constructor creates one TaskListFragment per tab up front. Each gets its
 * own task status code, plus the community id, manage type and privilege code that all tabs share.
 * It also pairs each position with a localized title. getItem, getCount and getPageTitle then just
 * read those two sparse arrays by position.
 */
package com.taltevo.android.vendor.modual.taskmanage.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskListFragment;
import com.taltevo.rest.organization.OrganizationTaskStatus;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

/**
 * 负责todolist的fragmentadapter, 里面有4个tab
 *
 */
public class  TaskManageFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int FRAGMENT_TASK_PENDING = 0;
    private static final int FRAGMENT_TASK_PROCESSING= 1;
    private static final int FRAGMENT_TASK_COMPLETE = 2;
    private static final int FRAGMENT_TASK_CLOSED = 3;

    /**
     * Keys are the contiguous positions 0 to 3, so the array size equals the tab count and
     * get(position) finds the matching fragment.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<String> items = new SparseArray<>();
    private int mManageType ;
    private long mCommunityId ;
    private EntrancePrivilege mEntrancePrivilege;

    public TaskManageFragmentPagerAdapter(Context cxt, FragmentManager fm, int manageType, long communityId, EntrancePrivilege entrancePrivilege) {
        super(fm);

        // These fields must be set before the fragments below are built, because newInstance reads
        // them. Assigning them afterwards would give every tab a community id of 0 and an empty
        // privilege code.
        mCommunityId = communityId;
        mManageType = manageType;
        mEntrancePrivilege = entrancePrivilege;
        fragments.append(FRAGMENT_TASK_PENDING, newInstance(OrganizationTaskStatus.UNPROCESSED.getCode()));
        fragments.append(FRAGMENT_TASK_PROCESSING, newInstance(OrganizationTaskStatus.PROCESSING.getCode()));
        fragments.append(FRAGMENT_TASK_COMPLETE, newInstance(OrganizationTaskStatus.PROCESSED.getCode()));
        fragments.append(FRAGMENT_TASK_CLOSED, newInstance(OrganizationTaskStatus.OTHER.getCode()));

        items.append(FRAGMENT_TASK_PENDING, cxt.getString(R.string.task_manage_status_pending));
        items.append(FRAGMENT_TASK_PROCESSING, cxt.getString(R.string.task_manage_status_processing));
        items.append(FRAGMENT_TASK_COMPLETE, cxt.getString(R.string.task_manage_status_complete));
        items.append(FRAGMENT_TASK_CLOSED, cxt.getString(R.string.task_manage_status_closed));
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
        return items.get(position);
    }

    public TaskListFragment newInstance(byte status) {
        return TaskListFragment.newInstance(status, mCommunityId, mManageType, mEntrancePrivilege == null ? "" : mEntrancePrivilege.getCode());
    }
}
