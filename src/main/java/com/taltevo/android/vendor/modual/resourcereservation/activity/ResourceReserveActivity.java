/*
 * Opens a two-page reservation screen. The static launcher puts a JSON string and a resource type
 * id into the intent. On creation the activity inflates its layout, finds a pager and a tab strip,
 * builds a fragment pager adapter from those extras and binds the tabs to the pager. initView must
 * run before initData, because initData uses both views it looks up.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.ReservationFragmentPagerAdapter;

public class ResourceReserveActivity extends BaseFragmentActivity {
    private final static String KEY_EXTRA_DATA = "json";
    private final static String KEY_EXTRA_RESOURCE_TYPE_ID = "resourceTypeId";
    private ViewPager mPager;
    private ServicePagerHelper mTabs;

    public static void actionActivity(Context context, String json, Long resourceTypeId) {
        Intent intent = new Intent(context, ResourceReserveActivity.class);
        intent.putExtra(KEY_EXTRA_DATA, json);
        intent.putExtra(KEY_EXTRA_RESOURCE_TYPE_ID,resourceTypeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        initView();
        initData();
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (ServicePagerHelper) findViewById(R.id.tabs);
        // A limit of 2 is enough to keep both of the adapter's pages attached while the user
        // swipes between them.
        mPager.setOffscreenPageLimit(2);
    }

    private void initData() {
        Intent intent = getIntent();
        String json = intent.getStringExtra(KEY_EXTRA_DATA);
        // A missing resourceTypeId extra reads as 0, which is boxed into a non-null Long before it
        // reaches the adapter.
        Long resourceTypeId = intent.getLongExtra(KEY_EXTRA_RESOURCE_TYPE_ID,0);

        ReservationFragmentPagerAdapter adapter = new ReservationFragmentPagerAdapter(getSupportFragmentManager(), json,resourceTypeId);
        mPager.setAdapter(adapter);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mPager);
    }
}
