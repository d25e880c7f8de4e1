/*
 * Shows one of two full-screen fragments based on the cached group member status. An unknown or
 * inactive status gets an empty fragment with a verification hint, and any waiting or active
 * status gets the detail fragment. After creation it registers for changes to the ENTITY cache and
 * repeats the choice on each one. It also starts DataSync, and it unregisters from the cache in
 * onDestroy.
 */
package com.taltevo.android.enterprise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.enterprise.fragment.EnterpriseDetailFragment;
import com.taltevo.android.enterprise.fragment.EnterpriseEmptyFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.services.DataSync;
import com.taltevo.rest.group.GroupMemberStatus;

public class EnterpriseInfoActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener {
    /**
     * The fragment most recently placed on screen; it is replaced on each status evaluation.
     */
    private Fragment fragment;
    private ChangeNotifier notifier;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, EnterpriseInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first fragment is chosen here, before the notifier exists, so no change events
        // arrive yet.
        onEnterpriseContactsStatusChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        notifier = new ChangeNotifier(this, CacheProvider.CacheUri.ENTITY, this);
        notifier.register();

        DataSync.startService(this, 2);
    }

    @Override
    protected void onDestroy() {
        if (notifier != null) {
            notifier.unregister();
        }
        super.onDestroy();
    }

    public void onEnterpriseContactsStatusChanged(){
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
        // A missing status is handled the same as INACTIVE.
        if(status == null){
            onInactive();
        }else{
            // The switch has no default, so any status not listed leaves the current fragment in
            // place.
            switch (status) {
                case INACTIVE:
                    onInactive();
                    break;
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                case ACTIVE:
                    detail();
                    break;
            }
        }
    }

    private void onInactive(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String name = EnterpriseEmptyFragment.class.getName();
        Bundle args = new Bundle();
        args.putString("key_hint", getString(R.string.access_hint_verify));

        fragment = Fragment.instantiate(this, name, args);
        // Uses the window's content container with no setContentView, so each call swaps the whole
        // screen, recreating the fragment even when the status is unchanged.
        ft.replace(android.R.id.content, fragment, name);
        // Allows state loss because this can run from a cache callback after the activity's state
        // has been saved.
        ft.commitAllowingStateLoss();
    }

    private void detail(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String name = EnterpriseDetailFragment.class.getName();

        fragment = Fragment.instantiate(this, name);
        ft.replace(android.R.id.content, fragment, name);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (isFinishing()) {
            return;
        }

        // A reference comparison: only the exact ENTITY Uri object passes, not an equal copy.
        if (uri != CacheProvider.CacheUri.ENTITY) {
            return;
        }

        onEnterpriseContactsStatusChanged();
    }
}
