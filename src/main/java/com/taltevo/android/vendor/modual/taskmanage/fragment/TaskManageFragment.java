/*
 * Hosts a tabbed task-management screen. Static launchers put a community id and an
 * entrance-privilege code into a Bundle and open this fragment through FragmentLaunch. Once the
 * view exists, parseArgument reads those arguments into fields. initViews then builds the pager
 * adapter from those fields, so the two calls must stay in that order. The parsed privilege also
 * decides which options menu appears, and the menu items open the my-task or grab-task screens
 * with the same community id.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.taskmanage.adapter.TaskManageFragmentPagerAdapter;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

public class TaskManageFragment extends BaseFragment {

    private ServicePagerHelper mTabs;
    private ViewPager mViewPager;
    private TaskManageFragmentPagerAdapter mPagerAdapter;

    private static final String KEY_COMMUNITY_ID = "community_id";
    private static final String KEY_ENTRANCE_PRIVILEGE = "entrance_privilege";
    /**
     * Zero means no community: both launchers turn a null Long into 0, and parseArgument also
     * defaults to 0.
     */
    private long communityId = 0;
    /**
     * Stays null when the argument code is empty; the menu methods check for that.
     */
    private EntrancePrivilege mEntrancePrivilege;

    public TaskManageFragment(){

    }

    public static void actionActivity(Context context, String privilege, Long communityId){
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_COMMUNITY_ID, null == communityId ? 0 : communityId);
        bundle.putString(KEY_ENTRANCE_PRIVILEGE, privilege);
        FragmentLaunch.launch(context, TaskManageFragment.class.getName(), bundle);
    }

    /**
     * Works like the other launcher but also stores a title under the key_actionbar_title key.
     */
    public static void actionActivity(Context context, String title, String privilege, Long communityId){
        Bundle bundle = new Bundle();
        bundle.putString("key_actionbar_title", title);
        bundle.putLong(KEY_COMMUNITY_ID, null == communityId ? 0 : communityId);
        bundle.putString(KEY_ENTRANCE_PRIVILEGE, privilege);
        FragmentLaunch.launch(context, TaskManageFragment.class.getName(), bundle);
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
        // Must run before initViews, which passes communityId and mEntrancePrivilege to the
        // adapter.
        parseArgument();
        initViews(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With no privilege, no menu is inflated.
        if(null == mEntrancePrivilege){
            return;
        }

        // Only these two privileges add menu items; any other privilege leaves the menu unchanged.
        switch (mEntrancePrivilege){
            case TASK_ALL_LIST:
                inflater.inflate(R.menu.menu_task_manage_mytask, menu);
                break;
            case TASK_GUARANTEE_LIST:
                inflater.inflate(R.menu.menu_task_manage_grab, menu);
                break;
            default:
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()){
            case R.id.menu_mytask:
                MyTaskFragment.actionActivity(getActivity(), communityId);
                break;
            case R.id.menu_grab_task:
                // When no privilege was parsed, the grab screen receives an empty code rather than
                // null.
                TaskListForGrabFragment.actionActivity(getActivity(),
                        communityId,
                        null == mEntrancePrivilege ? "" : mEntrancePrivilege.getCode());
                break;
            default:
                // Items not handled here go to the base class, and its result is returned.
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    private void parseArgument() {
        // Assumes the arguments Bundle was set, as both launchers do. An empty or missing code
        // leaves mEntrancePrivilege null.
        String entrancePrivilege = getArguments().getString(KEY_ENTRANCE_PRIVILEGE, "");
        if (!Utils.isNullString(entrancePrivilege)){
            mEntrancePrivilege = EntrancePrivilege.fromCode(entrancePrivilege);
        }

        communityId = getArguments().getLong(KEY_COMMUNITY_ID, 0);
    }

    private void initViews(View view) {
        // An empty mActionBarTitle falls back to the task_manage string.
        if (Utils.isNullString(mActionBarTitle)) {
            setTitle(R.string.task_manage);
        } else {
            setTitle(mActionBarTitle);
        }

        mTabs = (ServicePagerHelper) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mPagerAdapter = new TaskManageFragmentPagerAdapter(getActivity(), getChildFragmentManager(), 1, communityId, mEntrancePrivilege);
        // Setting the off-screen limit to the page count keeps every tab's page alive, so the
        // ViewPager does not tear pages down and rebuild them while the user swipes.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
    }
}
