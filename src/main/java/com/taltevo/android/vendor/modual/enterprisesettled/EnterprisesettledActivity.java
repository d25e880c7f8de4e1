/*
 * Hosts the enterprise settlement screen as a tab strip over a pager, started through
 * actionActivity with a title and an action type carried as intent extras. onCreate reads the
 * action type and hands it to the pager adapter, which builds the pages, then binds the tab strip
 * to the pager. The options menu shows a renewal entry only while the current member is active,
 * and picking it opens the settle application as a rent renewal. The activity registers with
 * TaltevoApp so that a context change rebuilds the menu through invalidateOptionsMenu.
 */
package com.taltevo.android.vendor.modual.enterprisesettled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.EnterprisesettledFragmentPagerAdapter;
import com.taltevo.android.vendor.modual.settle.SettleApplyActivity;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;

public class EnterprisesettledActivity extends BaseFragmentActivity implements TaltevoApp.OnContextChangedListener {
    private ViewPager mViewPager;
    private ServicePagerHelper mTabs;
    private EnterprisesettledFragmentPagerAdapter mViewPagerAdapter;
    private String mActionType = "1";

    /**
     * actionType is stored under the same extra key that onCreate reads back, and from there it is
     * passed unchanged to both pages and to the renewal flow.
     */
    public static void actionActivity(Context context, String title, String actionType) {
        Intent intent = new Intent(context, EnterprisesettledActivity.class);
        intent.putExtra("key_actionbar_title", title);
        intent.putExtra("key_settle_action_type", actionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enterprisesettled);

        // mActionBarTitle is inherited; the title is only replaced when it holds text.
        if (!Utils.isNullString(mActionBarTitle)) {
            setTitle(mActionBarTitle);
        }

        // This replaces the field's default "1" with the extra, and it runs before the adapter is
        // built so the pages get the same value.
        mActionType = getIntent().getStringExtra("key_settle_action_type");

        mTabs = (ServicePagerHelper) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Keeps up to two pages on each side alive, so with two pages both fragments stay attached
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);

        mViewPagerAdapter = new EnterprisesettledFragmentPagerAdapter(this, getSupportFragmentManager(), mActionType);
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);

        // After this, onContextChanged invalidates the menu, which makes onCreateOptionsMenu check
        // the member's active state again.
        TaltevoApp.bindContext(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the renewal menu is inflated the method returns true without calling the base
        // class; otherwise the base class decides the result.
        boolean ret = true;

        // renewal menu only for active members
        if (EntityHelper.isCurrentMemberActive()) {
            getMenuInflater().inflate(R.menu.menu_settle_relet, menu);
        } else {
            ret = super.onCreateOptionsMenu(menu);
        }

        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settle_relet:
                // A rent renewal has no building behind it, so the source id is passed as 0L while
                // the action type from the intent is forwarded.
                SettleApplyActivity.actionActivity(this, ApplyEntryApplyType.RENEW, ApplyEntrySourceType.FOR_RENT, 0L, mActionType);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onContextChanged() {
        invalidateOptionsMenu();
    }
}
