/*
 * Hosts one ServiceAllianceTabFragment built from this activity's intent extras, so the same
 * fragment that fills a tab page shows a single category here.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceTabFragment;

/**
 * The providers of one service alliance category, shown by the same list fragment as a tab page.
 */
public class ServiceAllianceCategoryActivity extends BaseFragmentActivity {

    /**
     * Null ids are written as long 0 because the ternary unboxes to long, while type is always
     * given. The whole extras bundle is passed to the fragment, so these key names must match what
     * the fragment expects.
     */
    public static void actionActivity(Activity activity, Long id, Long parentId, long type, String name,
                                      String displayMode, Long ownerId) {
        Intent intent = new Intent(activity, ServiceAllianceCategoryActivity.class);
        intent.putExtra("key_actionbar_title", name);
        intent.putExtra("key_parent_id", parentId == null ? 0 : parentId);
        intent.putExtra("key_category_id", id == null ? 0 : id);
        intent.putExtra("key_type", type);
        intent.putExtra("key_owner_id", ownerId == null ? 0 : ownerId);
        intent.putExtra("key_display_mode", displayMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_category);
        setTitle(mActionBarTitle);
        // After recreation the fragment manager restores the fragment already added, so adding it
        // only on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, ServiceAllianceTabFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
