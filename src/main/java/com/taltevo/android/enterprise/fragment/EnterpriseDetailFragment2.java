/*
 * Shows details of one enterprise or organization that the user belongs to, and lets the user
 * leave it or reapply for certification. The id and entity type come from the host activity's
 * intent extras, and the entity itself is read from EntityCache and parsed from its stored JSON.
 * updateUI fills the text views and sets memberStatus, which then decides both the options menu
 * title and what selecting it does. Leaving sends a LeaveEnterpriseRequest tagged with a request
 * id, and onRestComplete uses that id to choose between opening the certification application and
 * simply closing.
 */
package com.taltevo.android.enterprise.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.enterprise.EnterpriseInfoActivity;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.AddressDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.List;

public class EnterpriseDetailFragment2 extends BaseFragment implements RestCallback {

    private static final String KEY_ENTERPRISE_ID = "key_enterprise_id";
    private static final String KEY_ENTITY_TYPE = "key_entity_type";

    /**
     * Request ids passed through setId so onRestComplete can tell a reapply-leave from a plain
     * quit.
     */
    private static final int REST_ID_REVERIFY = 1;
    private static final int REST_ID_QUIT = 2;

    private View layoutCommunity;
    private View dividerCommunity;
    private TextView tvStatus;
    private TextView tvCommunity;
    private TextView tvName;
    private TextView tvAddr;

    private long enterpriseId;
    private String entityType;
    /**
     * Null until updateUI parses a cached entity; both menu methods do nothing for the item while
     * it is null.
     */
    private GroupMemberStatus memberStatus;

    /**
     * Packs the id and type under the same keys that parseArguments reads back.
     */
    public static void actionActivity(Context context, long enterpriseId, String entityType) {
        Bundle args = new Bundle();
        args.putLong(KEY_ENTERPRISE_ID, enterpriseId);
        args.putString(KEY_ENTITY_TYPE, entityType);
        FragmentLaunch.launch(context, EnterpriseDetailFragment2.class.getName(), args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_detail, container, false);
        setTitle(R.string.title_enterprise_info);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutCommunity = findViewById(R.id.layout_community);
        dividerCommunity = findViewById(R.id.divider_1);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        tvName = (TextView) findViewById(R.id.tv_company);
        tvAddr = (TextView) findViewById(R.id.tv_addr);

        parseArguments();
        // The views must be looked up before updateUI writes to them, and the arguments must be
        // parsed first so the cache lookup has an id and type.
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is added only once updateUI has set a status; statuses outside the switch keep
        // whatever title the menu resource gives.
        if(memberStatus != null){
            inflater.inflate(R.menu.menu_enterprise_certify, menu);
            MenuItem item = menu.findItem(R.id.menu_option_enterprise_certify);
            switch (memberStatus){
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                case INACTIVE:
                    item.setTitle(R.string.menu_enterprise_certify);
                    break;
                case ACTIVE:
                    item.setTitle(R.string.menu_enterprise_exit);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_option_enterprise_certify){
            // Returns true for this item even when memberStatus is null, so the press is consumed
            // without any action.
            if(memberStatus != null){
                switch (memberStatus){
                    case WAITING_FOR_APPROVAL:
                    case WAITING_FOR_ACCEPTANCE:
                    case INACTIVE:
                        // A pending or inactive membership is left first; after success
                        // onRestComplete opens the certification application so the user can apply
                        // again.
                        leave(REST_ID_REVERIFY);
                        break;
                    case ACTIVE:
                        // Leaving an active membership needs confirmation; Cancel only closes the
                        // dialog.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(getActivity().getString(R.string.dialog_title_hint))
                                .setMessage(getActivity().getString(R.string.dialog_enterprise_exit_confirm))
                                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        leave(REST_ID_QUIT);
                                    }
                                })
                                .create();
                        alertDialog.show();
                        break;
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void parseArguments(){
        // Reads the activity's intent extras, not the fragment arguments. When extras are null the
        // fields keep their defaults (0 and null); missing keys fall back to the current entity
        // context id and the ENTERPRISE code.
        Bundle args = getActivity().getIntent().getExtras();
        if(args == null){
            return;
        }
        this.enterpriseId = args.getLong(KEY_ENTERPRISE_ID, EntityHelper.getEntityContextId());
        this.entityType = args.getString(KEY_ENTITY_TYPE, UserCurrentEntityType.ENTERPRISE.getCode());
    }

    private void leave(int restId){
        LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
        cmd.setEnterpriseId(enterpriseId);
        LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(getActivity(), cmd, entityType);
        // The group id is null unless the cached entity is an organization with a parseable JSON
        // body.
        request.setEnterpriseGroupId(getGroupId());
        request.setId(restId);
        // Results arrive in onRestComplete, onRestStateChanged and onRestError of this fragment.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Only organizations carry a group id; other entity types yield null.
    private Long getGroupId(){
        Long groupId = null;
        Entity entity = EntityCache.get(getActivity(), entityType, enterpriseId);
        if(entity != null){
            String entityJson = entity.getEntityJson();
            if(!Utils.isNullString(entityJson)){
                if(UserCurrentEntityType.fromCode(entityType) == UserCurrentEntityType.ORGANIZATION){
                    OrganizationDTO organizationDTO = GsonHelper.fromJson(entityJson, OrganizationDTO.class);
                    if(organizationDTO != null){
                        groupId = organizationDTO.getGroupId();
                    }
                }
            }
        }
        return groupId;
    }

    private void updateUI() {
        // Every early return leaves the views at their layout defaults and memberStatus unchanged:
        // no cached entity, empty JSON, a parse that yields null, or a type other than ENTERPRISE
        // or ORGANIZATION.
        Entity entity = EntityCache.get(getActivity(), entityType, enterpriseId);
        if(entity != null){
            String json = entity.getEntityJson();
            if(Utils.isNullString(json)){
                return;
            }
            String communityName;
            String enterpriseName;
            String address;
            switch (UserCurrentEntityType.fromCode(entityType)){
                case ENTERPRISE:
                    EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(json, EnterpriseDTO.class);
                    if(enterpriseDTO == null){
                        return;
                    }
                    communityName = enterpriseDTO.getCommunityName();
                    enterpriseName = enterpriseDTO.getName();
                    // Enterprises carry a list of addresses that getAddress joins, while
                    // organizations carry a single address string.
                    address = getAddress(enterpriseDTO.getAddress());
                    memberStatus = GroupMemberStatus.fromCode(enterpriseDTO.getContactStatus());
                    break;
                case ORGANIZATION:
                    OrganizationDTO organizationDTO = GsonHelper.fromJson(json, OrganizationDTO.class);
                    if(organizationDTO == null){
                        return;
                    }
                    communityName = organizationDTO.getCommunityName();
                    enterpriseName = organizationDTO.getName();
                    address = organizationDTO.getAddress();
                    memberStatus = GroupMemberStatus.fromCode(organizationDTO.getMemberStatus());
                    break;
                default:
                    return;
            }
            tvCommunity.setText(communityName);
            tvName.setText(enterpriseName);
            tvAddr.setText(address);

            // WAITING states show as waiting, ACTIVE as passed, and INACTIVE, any other status or
            // an unknown code show as abnormal.
            if(memberStatus != null){
                switch (memberStatus){
                    case WAITING_FOR_APPROVAL:
                    case WAITING_FOR_ACCEPTANCE:
                        tvStatus.setText(R.string.enterprise_status_waiting);
                        break;
                    case ACTIVE:
                        tvStatus.setText(R.string.enterprise_status_passed);
                        break;
                    case INACTIVE:
                    default:
                        tvStatus.setText(R.string.enterprise_status_abnormal);
                }
            } else {
                tvStatus.setText(R.string.enterprise_status_abnormal);
            }
        }
    }

    /**
     * Joins the non-null address strings, adding a newline after each entry except the one at the
     * last index. For example, ["A", null, "B"] gives "A" then a newline, skips index 1, and ends
     * with "B", giving "A\nB". A null or empty list gives "".
     */
    private String getAddress(List<AddressDTO> addressDTOs){
        StringBuilder address = new StringBuilder();
        if(null == addressDTOs || addressDTOs.size() == 0){
            return "";
        }
        for (int i = 0; i < addressDTOs.size(); i++) {
            if(null == addressDTOs.get(i)){
                continue;
            }
            if(null == addressDTOs.get(i).getAddress()){
                continue;
            }
            address.append(addressDTOs.get(i).getAddress());
            if(i < addressDTOs.size()-1){
                address.append("\n");
            }
        }
        return address.toString();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Membership has changed, so the cached entity for this id and type is removed before
        // anything else runs.
        EntityCache.delete(getContext(), entityType, enterpriseId);
        // Only an EnterpriseInfoActivity host is told about the status change; any other host is
        // not notified.
        if(getActivity() instanceof EnterpriseInfoActivity){
            ((EnterpriseInfoActivity) getActivity()).onEnterpriseContactsStatusChanged();
        }
        switch (request.getId()){
            case REST_ID_REVERIFY:
                // The application screen is started before this activity finishes, so the user
                // lands on it rather than on the previous screen.
                EnterpriseCertificateApplicationCreateFragment.actionActivity(getActivity());
                getActivity().finish();
                break;
            case REST_ID_QUIT:
                getActivity().finish();
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator is shown while the request runs and hidden once it reaches DONE
        // or QUIT.
        switch (state){
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // No error handling happens here: nothing is shown, and the screen stays open with the
        // same status.
        return false;
    }
}
