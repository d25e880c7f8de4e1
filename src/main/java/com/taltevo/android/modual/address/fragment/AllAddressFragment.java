/*
 * Shows the user's company addresses and family addresses on one screen and runs the actions
 * offered on each entry. Company entries are read from EntityCache into orgEntities, wrapped into
 * orgItems and shown through OrgAddressAdapter. Family entries come from a CursorLoader over the
 * cached entity rows into AddressAdapter. Adapter callbacks start REST requests tagged with ids,
 * and onRestComplete uses those ids to update the cache and refresh the screen. Cache changes on
 * the entity URI arrive through onContentDirty, which rebuilds the company list and restarts the
 * family loader.
 */
package com.taltevo.android.modual.address.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.enterprise.fragment.EnterpriseDetailFragment2;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.modual.address.AddressEditorActivity;
import com.taltevo.android.modual.address.adapter.AddressAdapter;
import com.taltevo.android.modual.address.adapter.OrgAddressAdapter;
import com.taltevo.android.modual.address.model.OrganizationEntity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.address.ClaimAddressRequest;
import com.taltevo.android.rest.address.DeleteHistoryByIdRequest;
import com.taltevo.android.rest.address.DisclaimAddressRequest;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.DisclaimAddressCommand;
import com.taltevo.rest.common.FamilyDetailActionData;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.family.DeleteHistoryByIdCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.namespace.NamespaceCommunityType;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * One class serves as REST callback, loader callback, long-click listener, cache-change listener
 * and click listener, so each of those interfaces routes back into this fragment.
 */
public class AllAddressFragment extends BaseFragment implements RestCallback
        , LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener, ChangeNotifier.ContentListener, View.OnClickListener {

    private static final String TAG = AllAddressFragment.class.getSimpleName();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AllAddressFragment() {

    }

    /**
     * Opens this fragment through FragmentLaunch; no arguments are passed, so all state is rebuilt
     * from the cache and preferences.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, AllAddressFragment.class);
    }

    /**
     * Option codes arrive as the option argument of AddressHandler and OrgAddressHandler and as
     * MenuDialogItem ids; each value must stay distinct because the handlers switch on them.
     */
    public static final int OPTION_DELETE = 1;
    public static final int OPTION_DETAIL = 2;
    public static final int OPTION_REPORT = 3;
    public static final int OPTION_VERIFY = 4;
    public static final int OPTION_MODIFIED = 5;
    public static final int OPTION_QR = 6;
    public static final int OPTION_MEMBERS = 7;
    public static final int OPTION_LEAVE_COMPANY = 8;
    public static final int OPTION_REVERTIFY = 9;

    /**
     * Request ids are set on each outgoing request so onRestComplete can tell which call finished;
     * LOADER_ALL_ADDRESS is a loader id in a separate space, so sharing the value 1 with
     * REST_ADDRESS_DELETE causes no clash.
     */
    private static final int REST_ADDRESS_DELETE = 1;
    private static final int REST_DELETE_HISTORY_BY_ID = 2;
    private static final int REST_RECLAIM_ADDRESS = 3;
    private static final int REST_LEAVE_ENTERPRISE = 4;
    private static final int REST_ID_REVERIFY = 5;
    private static final int LOADER_ALL_ADDRESS = 1;
    private TextView mTvActionAddAddress;

    /**
     * Callback handed to AddressAdapter's constructor; the implementation is built in prepare.
     */
    public interface AddressHandler {
        void onAddressOption(FamilyDTO familyDTO, int option);
    }

    private RelativeLayout orgAddressView;
    private RelativeLayout familyAddressView;
    private TextView mTvActionAddOrg;
    private LinearLayout mLayoutOrgEmpty;
    private ListView mOrgListView;
    private ChangeNotifier mObserver;
    private OrgAddressAdapter mOrgAdapter;
    private AddressAdapter mAdapter;
    private AddressHandler mAddressHandler;
    private OrgAddressHandler mOrgAddressHandler;
    private ListView mListView;
    private LinearLayout mLayoutAddressEmpty;
    private MenuDialog mMenuDialog;
    /**
     * Holds the family entry whose claim is being resent, so onRestComplete can remove its old
     * cache row once the answer arrives.
     */
    private FamilyDTO originalFamilyDTO = new FamilyDTO();
    /**
     * initData clears and refills this same list in place and then notifies the adapter that was
     * built with it.
     */
    private List<OrganizationEntity> orgItems = new ArrayList<>();
    /**
     * Company entities of both organization and enterprise type, rebuilt from the cache by each
     * call to show.
     */
    private List<Entity> orgEntities = new ArrayList<>();

    /**
     * Defaults to the mixed type until prepare reads the stored value, which decides which
     * sections show hides.
     */
    private String mNamespaceCommunityType = NamespaceCommunityType.COMMUNITY_MIX.getCode();
    
    /**
     * Callback handed to OrgAddressAdapter's constructor; the implementation is built in prepare.
     */
    public interface OrgAddressHandler {
        void onOrgAddressOption(OrganizationEntity organizationEntity, int option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_all_addresses, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: prepare builds the handlers that initViews passes to the adapters,
        // initViews creates the views and mOrgAdapter that initListener and initData use.
        prepare();
        initViews();
        initListener();
        initData();
        DataSync.startService(getActivity(), 4);
    }

    private void initViews() {
        setTitle(R.string.menu_family_info);

        orgAddressView = (RelativeLayout) findViewById(R.id.org_address);
        familyAddressView = (RelativeLayout) findViewById(R.id.family_address);

        mLayoutOrgEmpty = (LinearLayout) findViewById(R.id.layout_org_empty);
        mLayoutAddressEmpty = (LinearLayout) findViewById(R.id.layout_address_empty);

        mTvActionAddOrg = (TextView) findViewById(R.id.txt_action_add_org);
        mTvActionAddAddress = (TextView) findViewById(R.id.txt_action_add_address);

        // show runs only after every view it toggles has been looked up above.
        show();

        mOrgListView = (ListView) findViewById(R.id.list_org_addr);
        mOrgAdapter = new OrgAddressAdapter(getActivity(), mOrgAddressHandler, orgItems);
        mOrgListView.setAdapter(mOrgAdapter);
        mOrgListView.setFocusable(false);
        mOrgListView.setFocusableInTouchMode(false);

        mListView = (ListView) findViewById(R.id.list_family_addr);
        mAdapter = new AddressAdapter(getActivity(), mAddressHandler);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);

        // The loader is created through onCreateLoader and getLoader, and its cursor reaches
        // mAdapter in onLoadFinished.
        getLoaderManager().initLoader(LOADER_ALL_ADDRESS, null, this);
    }

    /**
     * Sets section and empty-state visibility from the current cache: both sections start visible,
     * then the community type may hide one. For example, a commercial type with no company
     * entities hides the company section but keeps the family section, while a residential type
     * always hides the family section.
     */
    private void show() {
        List<Entity> entities = EntityCache.getByEntityType(getActivity(), UserCurrentEntityType.FAMILY.getCode());
        orgEntities.clear();
        orgEntities.addAll(EntityCache.getByEntityType(getActivity(), UserCurrentEntityType.ORGANIZATION.getCode()));
        orgEntities.addAll(EntityCache.getByEntityType(getActivity(), UserCurrentEntityType.ENTERPRISE.getCode()));

        orgAddressView.setVisibility(View.VISIBLE);
        // 如果已加入的公司列表为空，显示获取公司地址按钮
        if(orgEntities.size() == 0){
            mLayoutOrgEmpty.setVisibility(View.VISIBLE);
            mTvActionAddOrg.setVisibility(View.VISIBLE);
        }else{
            mTvActionAddOrg.setVisibility(View.GONE);
            mLayoutOrgEmpty.setVisibility(View.GONE);
        }


        familyAddressView.setVisibility(View.VISIBLE);
        // A null list is treated the same as an empty one, so the family empty layout shows in
        // both cases; this is decided from EntityCache, not from the loader's cursor.
        if (entities == null) {
            mLayoutAddressEmpty.setVisibility(View.VISIBLE);
        }else {
            if (entities.size() == 0) {
                mLayoutAddressEmpty.setVisibility(View.VISIBLE);
            } else {
                mLayoutAddressEmpty.setVisibility(View.GONE);
            }
        }

        NamespaceCommunityType namespaceCommunityType = NamespaceCommunityType.fromCode(mNamespaceCommunityType);
        // An unknown stored code gives null here, which leaves both sections visible as set above.
        if (namespaceCommunityType == null) {
            return;
        }
        switch (namespaceCommunityType) {
            case COMMUNITY_COMMERCIAL:
                // 园区节点. 有公司地址的情况下显示公司地址UI
                if (orgEntities.size() == 0) {
                    orgAddressView.setVisibility(View.GONE);
                }
                break;
            case COMMUNITY_RESIDENTIAL:
                // 纯小区节点
                familyAddressView.setVisibility(View.GONE);
                break;
            case COMMUNITY_MIX:
            default:
                // 园区+小区节点
                // 同时显示公司地址与家庭地址
                orgAddressView.setVisibility(View.VISIBLE);
                familyAddressView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mTvActionAddOrg.setOnClickListener(this);
        mTvActionAddAddress.setOnClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mOrgListView.setOnItemClickListener(mOnOrgAddressItemClickListener);
        findViewById(R.id.btn_action_add_org).setOnClickListener(this);
        findViewById(R.id.btn_action_add_address).setOnClickListener(this);
        // The notifier watches the cached entity URI and calls onContentDirty; it stays registered
        // until onDestroyView unregisters it.
        mObserver = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.ENTITY, this).register();
    }
    
    /**
     * Rebuilds orgItems from orgEntities by wrapping each entity's id, type and JSON into an
     * OrganizationEntity. An empty orgEntities still clears orgItems and notifies the adapter, so
     * stale rows disappear.
     */
    private void initData() {
        orgItems.clear();
        if (orgEntities == null) {
            // do nothing
        } else if (orgEntities.size() > 0) {
            for (Entity entity : orgEntities) {
                orgItems.add(OrganizationEntity.wrap(entity.getId(), entity.getEntityType(), entity.getEntityJson()));
            }
        }
        mOrgAdapter.notifyDataSetChanged();
    }

    /**
     * show must run first because it reloads orgEntities from the cache, and initData builds
     * orgItems from that list; the reverse order would display the previous data.
     */
    private void updateUI() {
        show();
        initData();
    }

    @Override
    public void onClick(View view) {
        // The text link and the button of each section start the same screen.
        switch (view.getId()) {
            case R.id.txt_action_add_org:
            case R.id.btn_action_add_org:
                EnterpriseCertificateApplicationActivity.actionActivity(getActivity());
                break;

            case R.id.txt_action_add_address:
            case R.id.btn_action_add_address:
                AddressEditorActivity.claim(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the cursor and unregistering the observer here stop the adapter and
        // onContentDirty from acting once the view is gone.
        if (mAdapter == null) {
            // do nothing
        } else {
            mAdapter.changeCursor(null);
        }

        if (mObserver == null) {
            // do nothing
        } else {
            mObserver.unregister();
        }
        super.onDestroyView();
    }

    /**
     * Opens the detail screen for a tapped company entry; a null entity id is sent as 0, and a
     * null item is ignored.
     */
    private AdapterView.OnItemClickListener mOnOrgAddressItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mOrgListView.getItemAtPosition(position) == null){
                return;
            }
            OrganizationEntity entity = (OrganizationEntity) mOrgListView.getItemAtPosition(position);
            EnterpriseDetailFragment2.actionActivity(getActivity(), entity.getEntityId() == null ? 0 : entity.getEntityId(), entity.getEntityType());
        }
    };

    private void prepare() {
        // Dispatches family-entry actions from AddressAdapter. For OPTION_REPORT an inactive
        // membership resends the claim, while any other status opens the complaint screen for the
        // address id. Any option not listed, such as OPTION_DETAIL, throws
        // IllegalArgumentException.
        mAddressHandler = new AddressHandler() {
            @Override
            public void onAddressOption(FamilyDTO familyDTO, int option) {
                if (familyDTO == null) {
                    return;
                }
                // getId() is unboxed here, so entries that reach this point need a non-null id.
                final long id = familyDTO.getId();
                switch (option) {
                    case OPTION_DELETE:
                        handleDelAddress(familyDTO);
                        break;
                    case OPTION_VERIFY:
                        AddressIdentifyAccFragment.action(getActivity(), id);
                        break;
                    case OPTION_REPORT:
                        if (GroupMemberStatus.INACTIVE == GroupMemberStatus.fromCode(familyDTO.getMembershipStatus())) {
                            handleReclaimAddress(familyDTO);
                        } else {
                            long addressId = familyDTO.getAddressId();
                            AddressComplaintFragment.action(getActivity(), addressId);
                        }
                        break;
                    case OPTION_QR:
                        // The QR payload carries the family id and the current user's uid as
                        // inviter, serialized with toString and tagged with the family-details
                        // action type.
                        FamilyDetailActionData actionData = new FamilyDetailActionData();
                        actionData.setFamilyId(familyDTO.getId());
                        actionData.setInviterId(LocalPreferences.getUid(getActivity()));
                        QRCodePreviewActivity.action(getActivity(), familyDTO.getAddress(), familyDTO.getAvatarUri(), "", null, ActionType.FAMILY_DETAILS.getCode(), actionData.toString());
                        break;
                    case OPTION_MEMBERS:
                        FamilyMemberFragment.actionActivity(getActivity(), familyDTO.getId());
                        break;
                    case OPTION_MODIFIED:
                        AddressEditorActivity.modify(getActivity(), familyDTO);
                        break;
                     default:
                        throw new IllegalArgumentException(getActivity().getString(R.string.type_unsupported) + familyDTO);
                }
            }
        };

        // Dispatches company-entry actions. Leaving asks for confirmation first, while
        // re-verification calls leave directly with REST_ID_REVERIFY so onRestComplete also opens
        // the application screen afterwards; other options are ignored.
        mOrgAddressHandler = new OrgAddressHandler() {
            @Override
            public void onOrgAddressOption(OrganizationEntity organizationEntity,
                                           int option) {
                switch (option) {
                    case OPTION_LEAVE_COMPANY:
                        handleLeaveEnterprise(organizationEntity.getEntityId(), organizationEntity.getEntityType(), organizationEntity.getGroupId());
                        break;
                    case OPTION_REVERTIFY:
                        leave(organizationEntity.getEntityId(), organizationEntity.getEntityType(), organizationEntity.getGroupId(), REST_ID_REVERIFY);
                        break;
                    default:
                          break;
                }
            }
        };
        // Read after the handlers are built but before initViews calls show, so the first
        // visibility pass already uses the stored type.
        mNamespaceCommunityType = SharedPreferenceManager.getString(getActivity(), "key_namespace_community_type", NamespaceCommunityType.COMMUNITY_MIX.getCode());
    }

    /**
     * Asks for confirmation before delete; cancel does nothing, and confirm passes the same entry
     * to delete.
     */
    private void handleDelAddress(final FamilyDTO familyDTO) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_title_hint))
                .setMessage(getActivity().getString(R.string.address_delete_confirm, familyDTO.getAddress()))
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        delete(familyDTO);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Sends the claim at once, with no confirmation, reusing the old entry's community, building
     * and apartment and sending its id as the history id.
     */
    private void handleReclaimAddress(final FamilyDTO familyDTO) {
        this.originalFamilyDTO = familyDTO;

        ClaimAddressCommand cmd = new ClaimAddressCommand();
        cmd.setCommunityId(originalFamilyDTO.getCommunityId());
        cmd.setBuildingName(originalFamilyDTO.getBuildingName());
        cmd.setApartmentName(originalFamilyDTO.getApartmentName());
        cmd.setHistoryId(originalFamilyDTO.getId());

        ClaimAddressRequest request = new ClaimAddressRequest(getActivity(), cmd);
        request.setId(REST_RECLAIM_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Long-press menu for a family entry; only the delete item is offered. Entries without a
     * familyDTO, or with id 0, get no menu.
     */
    private void showOperationMenu(FamilyDTO familyDTO) {
        if (familyDTO == null) {
            return;
        }
        final Long familyId = familyDTO.getId();
        if (familyId==0) {
            // 必须有id才行
            return;
        }

        ArrayList<MenuDialogItem> menuItems = new ArrayList<MenuDialogItem>();
        menuItems.add(new MenuDialogItem(OPTION_DELETE, getString(R.string.dialog_addr_delete), familyDTO));

        // The dialog and its listener are created once and reused, and only the item list is
        // replaced on each call.
        if (mMenuDialog != null) {
            // do nothing
        } else {
            mMenuDialog = new MenuDialog(getActivity());
            mMenuDialog.setTitleString(getString(R.string.dialog_more));
            mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {

                @Override
                public void OnMenuClick(int resId, MenuDialogItem menuItem) {
                    // The entry is read from the clicked item, not from the method parameter,
                    // because this listener is created only on the first call and would otherwise
                    // keep acting on that first entry.
                    final FamilyDTO familyDTO = (FamilyDTO) menuItem.object;
                    switch (menuItem.id) {
                        case OPTION_DELETE:
                            handleDelAddress(familyDTO);
                            break;
                        default:
                            throw new IllegalArgumentException(getActivity().getString(R.string.type_unsupported) + menuItem);
                    }
                }
            });
        }
        mMenuDialog.setMenu(menuItems);
        mMenuDialog.show();
    }

    /**
     * A null negative listener just dismisses the dialog; confirming calls leave with
     * REST_LEAVE_ENTERPRISE.
     */
    private void handleLeaveEnterprise(final long entityId, final String entityType, final Long groupId) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_enterprise_exit_confirm)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        leave(entityId, entityType, groupId, REST_LEAVE_ENTERPRISE);
                    }
                }).create();
        dialog.show();
    }

    /**
     * An inactive membership has only a history record, so that record is removed by its id; any
     * other status disclaims the address by addressId, with the entry attached to the request.
     */
    private void delete(FamilyDTO familyDTO) {
        if (GroupMemberStatus.INACTIVE == GroupMemberStatus.fromCode(familyDTO.getMembershipStatus())) {
            DeleteHistoryByIdCommand cmd = new DeleteHistoryByIdCommand();
            cmd.setHistoryId(familyDTO.getId());

            DeleteHistoryByIdRequest request = new DeleteHistoryByIdRequest(getActivity(), cmd);
            request.setId(REST_DELETE_HISTORY_BY_ID);
            request.setRestCallback(this);
            executeRequest(request.call());
        } else {
            DisclaimAddressCommand cmd = new DisclaimAddressCommand();
            cmd.setAddressId(familyDTO.getAddressId());

            DisclaimAddressRequest request = new DisclaimAddressRequest(getActivity(), cmd);
            request.setFamilyDTO(familyDTO);
            request.setId(REST_ADDRESS_DELETE);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * Shared by leaving and re-verification; requestId picks the branch in onRestComplete. The
     * entity type and id given here are read back from the request there to delete the matching
     * cache row.
     */
    private void leave(long entityId, String entityType, Long groupId, int requestId) {
        LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
        cmd.setEnterpriseId(entityId);

        LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(getActivity(), cmd, entityType);
        request.setEnterpriseGroupId(groupId);
        request.setId(requestId);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Returns true even for a null item, so the long press is always consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if(mListView.getItemAtPosition(position) == null){
            return true;
        }
        FamilyDTO familyDTO = (FamilyDTO) mListView.getItemAtPosition(position);
        showOperationMenu(familyDTO);
        return true;
    }

    /**
     * Selects cached entity rows whose entity_type column equals the family type code; the code is
     * placed into the selection string directly, with no selection arguments.
     */
    public Loader<Cursor> getLoader() {
        String selection = "entity_type = '" + UserCurrentEntityType.FAMILY.getCode() + "'";
        CursorLoader loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.ENTITY,
                EntityCache.PROJECTION, selection, null, null);
        return loader;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hands each new cursor from the loader to the family adapter.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passing null makes the adapter drop the cursor before the loader releases it.
        mAdapter.changeCursor(null);
    }

    /**
     * Runs the follow-up for finished requests by id; ids without a case need no local change, and
     * true is returned for every id.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_RECLAIM_ADDRESS: {

                // The old cached row is removed only when the stored entry has an id, before the
                // new entry from the response is cached.
                if (originalFamilyDTO == null) {
                    // do nothing
                } else if (originalFamilyDTO.getId() == null) {
                    // do nothing
                } else {
                    EntityCache.delete(getActivity(), UserCurrentEntityType.FAMILY.getCode(), originalFamilyDTO.getId());
                }

                // Only a ClaimAddressV2RestResponse carries the new entry; other responses leave
                // the cache with just the old row removed.
                if (response == null) {
                    //  do  nothing
                } else if (response instanceof ClaimAddressV2RestResponse) {
                    // 门牌申请成功后回到列表页面时，使列表更新为新添加的门牌
                    EntityCache.update(getActivity(), Entity.toEntity(((ClaimAddressV2RestResponse) response).getResponse()));

                    //门牌重新申请成功后找到对应的门牌id来重新认证
                    long id = ((ClaimAddressV2RestResponse) response).getResponse().getAddressId();
                    AddressComplaintFragment.action(getActivity(), id);
                }

                break;
            }
            // Removes the company from the cache by the type and id stored on the request, then
            // refreshes the company section.
            case REST_LEAVE_ENTERPRISE: {
                LeaveEnterpriseRequest leaveEnterpriseRequest = (LeaveEnterpriseRequest) request;
                EntityCache.delete(getContext(), leaveEnterpriseRequest.getEntityType(), leaveEnterpriseRequest.getEnterpriseId());
                updateUI();
                break;
            }
            // Same cache removal and refresh as leaving, followed by opening the application
            // screen so the user can certify again.
            case REST_ID_REVERIFY: {
                LeaveEnterpriseRequest leaveEnterpriseRequest = (LeaveEnterpriseRequest) request;
                EntityCache.delete(getContext(), leaveEnterpriseRequest.getEntityType(), leaveEnterpriseRequest.getEnterpriseId());
                updateUI();
                EnterpriseCertificateApplicationActivity.actionActivity(getActivity());
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        // Errors make no local change here.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator shows while a request runs and hides on DONE or QUIT; other
        // states leave it as it is.
        switch (state) {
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
    public void onContentDirty(Uri contentUri) {
        // Changes that arrive while the fragment is not attached, or for another URI, are ignored
        // because the refresh needs the activity.
        if (!isAdded()) {
            return;
        } else if (!contentUri.equals(CacheProvider.CacheUri.ENTITY)) {
            return;
        }

        // updateUI rebuilds the company section from the cache, and restarting the loader makes
        // the family list query again.
        updateUI();
        getLoaderManager().restartLoader(LOADER_ALL_ADDRESS, null, this);
    }
}
