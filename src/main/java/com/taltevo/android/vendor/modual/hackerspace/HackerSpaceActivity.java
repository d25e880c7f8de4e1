/*
 * Shows a three-tab pager whose pages are all built from one JSON action string passed in the
 * launching Intent. The static actionActivity helpers start the screen, one of them also passing
 * an action bar title. onCreate reads the JSON extra, sets the title and then calls initView,
 * which hands the string to HackerSpacePagerAdapter and binds the tab strip to the pager.
 */
package com.taltevo.android.vendor.modual.hackerspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.hackerspace.adapter.HackerSpacePagerAdapter;

public class HackerSpaceActivity extends BaseFragmentActivity {

    private static final String TAG = HackerSpaceActivity.class.getName();
    private static final String KEY_ACTION_DATA = "key_action_data";

    private ServicePagerHelper mTabs;
    private ViewPager mViewPager;
    private HackerSpacePagerAdapter mViewPagerAdapter;
    private String actionData;

    /**
     * Also puts the title under "key_actionbar_title"; the overload below leaves it out, so
     * onCreate falls back to the default title when mActionBarTitle is empty.
     */
    public static void actionActivity(Context context, String barTitle, String actionData) {
        Intent intent = new Intent(context, HackerSpaceActivity.class);
        intent.putExtra("key_actionbar_title", barTitle);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        context.startActivity(intent);
    }

    public static void actionActivity(Context context, String actionData) {
        Intent intent = new Intent(context, HackerSpaceActivity.class);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hacker_space);
        // This must be read before initView, because the adapter parses this JSON in its
        // constructor.
        actionData = getIntent().getStringExtra(KEY_ACTION_DATA);
        if (getSupportActionBar() != null) {
            // mActionBarTitle comes from the base class; when it is null or empty, the fixed
            // hackerspace string resource is used as the title.
            if (Utils.isNullString(mActionBarTitle)) {
                getSupportActionBar().setTitle(R.string.hackerspace);
            } else {
                getSupportActionBar().setTitle(mActionBarTitle);
            }
        }

        initView();
    }

    private void initView() {
        mTabs = (ServicePagerHelper) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps both other pages alive from any tab, so switching
        // tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(2);

        mTabs.setShouldExpand(true);
        mViewPagerAdapter = new HackerSpacePagerAdapter(getSupportFragmentManager(), actionData);
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabs.setViewPager(mViewPager);
    }
}
