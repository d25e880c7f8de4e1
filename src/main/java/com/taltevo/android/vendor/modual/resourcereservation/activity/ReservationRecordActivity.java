/*
 * Shows reservation records for one resource type as swipeable pages under a tab strip. Callers
 * start it through actionActivity, which stores the type id in the intent. onCreate reads the id
 * back and passes it to ReservationRecordAdapter, whose pages the ViewPager shows and the
 * TabLayout mirrors.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.ReservationRecordAdapter;

public class ReservationRecordActivity extends BaseFragmentActivity {

    /**
     * Intent extra key shared by actionActivity, which writes the id, and onCreate, which reads
     * it.
     */
    public static String KEY_RESOURCE_TYPE_ID = "key_resource_type_id";

    private TabLayout mTabs;
    private ViewPager mPager;

    public static void actionActivity(Context context, Long resourceTypeId) {
        Intent intent = new Intent(context, ReservationRecordActivity.class);
        intent.putExtra(KEY_RESOURCE_TYPE_ID, resourceTypeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_record);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        // If the activity was started without this extra, the id falls back to 0.
        Long resourceTypeId = getIntent().getLongExtra(KEY_RESOURCE_TYPE_ID,0l);
        ReservationRecordAdapter adapter = new ReservationRecordAdapter(getSupportFragmentManager(), resourceTypeId);
        mPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs are built from the adapter's pages.
        mTabs.setupWithViewPager(mPager);
    }
}
