/*
 * Shows one of two address screens, chosen from the family and organization entities in the entity
 * cache and whether their members are active. onCreate makes the first choice. onPostCreate
 * registers a cache observer so every change to the entity cache repeats the choice, and onDestroy
 * unregisters it. The chosen fragment replaces the activity's content view with a fade.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.address.fragment.WhyNeedAddressExplainFragment;
import com.taltevo.android.services.DataSync;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.List;

public class AddressInfoActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener {
    private static final String TAG = AddressInfoActivity.class.getSimpleName();
    public static final String KEY_ADDRESS_STATUS = "address_status";

    private Fragment fragment;
    private ChangeNotifier mObserver;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, AddressInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAddressStatus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered after creation so onContentDirty can rebuild the screen whenever the entity
        // cache changes; the reference is kept so onDestroy can unregister it.
        mObserver = new ChangeNotifier(this, CacheProvider.CacheUri.ENTITY, this).register();

        DataSync.startService(this, 4);
    }

    @Override
    protected void onDestroy() {
        // The null check and reset let onDestroy run even if no observer was registered, and keep
        // the same observer from being unregistered twice.
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }
        super.onDestroy();
    }

    /**
     * The fragment class name serves both as the name to instantiate and as the fragment tag, and
     * replace swaps out whatever fragment is showing, so repeated calls from cache changes leave a
     * single fragment on screen.
     */
    public void setAddressStatus() {
        AddressStatus status = getAddressStatus(this);
        String tag = "";

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        switch (status) {
            case NONE:
                tag = WhyNeedAddressExplainFragment.class.getName();
                break;
            case WAITING_FOR_APPROVAL:
            case PRIMARY:
            case MULTI:
                tag = AllAddressFragment.class.getName();
                break;
            default:
                finish();
                break;
        }
        fragment = Fragment.instantiate(AddressInfoActivity.this, tag);
        ft.replace(android.R.id.content, fragment, tag);
        // Allowing state loss lets this commit succeed when a cache change callback arrives after
        // the activity's state has been saved.
        ft.commitAllowingStateLoss();
    }

    public void addAddress() {
        AddressEditorActivity.claim(this);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Skips the rebuild once the activity is finishing, since committing a new fragment then
        // would serve no purpose.
        if (isFinishing()) {
            return;
        }
        if (uri.equals(CacheProvider.CacheUri.ENTITY)) {
            setAddressStatus();
        }
    }

    /**
     * Without families, the status is NONE if there are also no organizations and PRIMARY if there
     * are some. With exactly one family, it is PRIMARY if that member is active and
     * WAITING_FOR_APPROVAL if not. With several families, it is MULTI if any member is active and
     * WAITING_FOR_APPROVAL if none is. For example, three families with only the second active
     * give MULTI.
     */
    private AddressStatus getAddressStatus(Context context) {
        List<Entity> organizationEntities = EntityCache.getByEntityType(context,
                UserCurrentEntityType.ORGANIZATION.getCode());
        List<Entity> familyEntities = EntityCache.getByEntityType(context,
                UserCurrentEntityType.FAMILY.getCode());

        ELog.d(TAG, "--getAddressStatus()-- ORGANIZATION = " + organizationEntities + "; FAMILY = " + familyEntities);

        AddressStatus status = AddressStatus.NONE;
        int numberOfOrganization = organizationEntities.size();
        int numberOfFamily = familyEntities.size();
        if (numberOfFamily == 0
                && numberOfOrganization == 0) {
            status = AddressStatus.NONE;
            ELog.d(TAG, "--getAddressStatus() = NONE");
            return status;
        }

        if (numberOfFamily == 0
                && numberOfOrganization > 0) {
            status = AddressStatus.PRIMARY;
            return status;
        }

        // Organizations are not consulted here, so one inactive family with any number of
        // organizations still yields WAITING_FOR_APPROVAL.
        if (numberOfFamily == 1) {
            Entity entity = familyEntities.get(0);
            if (EntityHelper.isMemberActive(entity)) {
                status = AddressStatus.PRIMARY;
            } else {
                status = AddressStatus.WAITING_FOR_APPROVAL;
            }
            return status;
        }

        /*
         * families > 1, no need to check the is-organization-existing condition
         */
        status = AddressStatus.WAITING_FOR_APPROVAL;
        // The loop stops at the first active family because one is enough for MULTI.
        for (Entity entity : familyEntities) {
            if (EntityHelper.isMemberActive(entity)) {
                status = AddressStatus.MULTI;
                break;
            }
        }
        return status;
    }
}
