/*
 * Decides, on first creation, whether to start an enterprise certification or send the user to the
 * address list, then hosts the certification screens as fragments in the content area.
 * onPostCreate reads the entity id and type from the launch extras, looks the entity up through
 * EntityCache and derives its membership status from the cached JSON via getEntityStatus. A
 * missing or INACTIVE status shows the create fragment; any other status opens
 * AllAddressFragment's screen and finishes. onCertificateSubmit swaps in the in-review fragment,
 * and REQUEST_CODE_COMPANY results are forwarded to the create fragment, which is found by its
 * class-name tag.
 */
package com.taltevo.android.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationCreateFragment;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationInReviewFragment;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * <p>发起企业认证</p>
 */

public class EnterpriseCertificateApplicationActivity extends BaseFragmentActivity {

    /**
     * Bundle keys written by actionActivity and read back by parseArguments, so both sides must
     * use the same constants.
     */
    private static final String KEY_ENTITY_ID = "entity_id";
    private static final String KEY_ENTITY_TYPE = "entity_type";

    /**
     * Only results carrying this request code reach the create fragment through onActivityResult.
     */
    public static final int REQUEST_CODE_COMPANY = 11; //选择企业

    private long mEntityId;
    private String mEntityType;
    private Fragment fragment;

    public static void actionActivity(Context context) {
        // Passes id 0 and an empty type, so the status comes from whatever EntityCache returns for
        // that pair; a null entity leads to the create fragment.
        actionActivity(context, 0, "");
    }

    public static void actionActivity(Context context, long id, String type) {
        Intent intent = new Intent(context, EnterpriseCertificateApplicationActivity.class);

        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ENTITY_ID, id);
        bundle.putString(KEY_ENTITY_TYPE, type);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Must run before the cache lookup, because mEntityId and mEntityType are only set here.
        parseArguments();

        // On recreation the fragment manager has already restored the hosted fragment, so only the
        // reference is re-read. Repeating the status check would replace that fragment or finish
        // the activity.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }

        Entity entity = EntityCache.get(this, mEntityType, mEntityId);
        GroupMemberStatus status = getEntityStatus(entity);
        if (status == null) {
            certificate();
        } else {
            // Statuses are compared by code, so only INACTIVE (or a null status above) leads to
            // certification; every other status leaves for the address screen.
            if (status.getCode() != GroupMemberStatus.INACTIVE.getCode()) {
                AllAddressFragment.actionActivity(this);
                finish();
            } else {
                certificate();
            }
        }
    }

    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEntityId = bundle.getLong(KEY_ENTITY_ID);
            mEntityType = bundle.getString(KEY_ENTITY_TYPE);
        }
    }

    /**
     * Returns null whenever no status can be derived: no entity, a type code unknown to
     * UserCurrentEntityType, empty JSON, JSON that Gson maps to null, or a type other than the
     * three handled. The caller treats null like INACTIVE.
     */
    public GroupMemberStatus getEntityStatus(Entity entity) {
        if (null == entity) {
            return null;
        }

        UserCurrentEntityType type = UserCurrentEntityType.fromCode(entity.getEntityType());
        if (null == type) {
            return null;
        }

        String json = entity.getEntityJson();
        if (Utils.isNullString(json)) {
            return null;
        }

        // Each entity type keeps its status in a differently named DTO field; a null DTO breaks
        // out of the switch to the final null.
        switch (type) {
            case FAMILY:
                FamilyDTO familyDTO = GsonHelper.fromJson(json, FamilyDTO.class);
                if (null == familyDTO) {
                    break;
                }

                return GroupMemberStatus.fromCode(familyDTO.getMembershipStatus());
            case ENTERPRISE:
                EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(json, EnterpriseDTO.class);
                if (null == enterpriseDTO) {
                    break;
                }

                return GroupMemberStatus.fromCode(enterpriseDTO.getContactStatus());
            case ORGANIZATION:
                OrganizationDTO organizationDTO = GsonHelper.fromJson(json, OrganizationDTO.class);
                if (null == organizationDTO) {
                    break;
                }

                return GroupMemberStatus.fromCode(organizationDTO.getMemberStatus());
        }

        return null;
    }

    private void certificate() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String fragmentName = EnterpriseCertificateApplicationCreateFragment.class.getName();
        fragment = Fragment.instantiate(this, fragmentName);
        // The class name doubles as the tag, which onActivityResult uses with findFragmentByTag.
        transaction.replace(android.R.id.content, fragment, fragmentName);
        // commitAllowingStateLoss does not throw if state was already saved, but the change can be
        // lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the create fragment with the in-review one. After this the tag lookup in
     * onActivityResult finds nothing, so later company-picker results are dropped.
     */
    public void onCertificateSubmit() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String fragmentName = EnterpriseCertificateApplicationInReviewFragment.class.getName();
        fragment = Fragment.instantiate(this, fragmentName);
        transaction.replace(android.R.id.content, fragment, fragmentName);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_COMPANY:
                if (resultCode == RESULT_OK && data != null) {
                    // Uses the tag set in certificate(); if no such fragment is attached, the
                    // result is ignored.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(EnterpriseCertificateApplicationCreateFragment.class.getName());
                    if (null == fragment) {
                        return;
                    }
                    ((EnterpriseCertificateApplicationCreateFragment) fragment).onResultReturn(data);
                }
        }
    }
}
