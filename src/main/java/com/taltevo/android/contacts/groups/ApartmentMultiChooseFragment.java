/*
 * Shows the apartments of one building in a grid so the user can pick registered households for
 * the hosting ContactsMultiChooseActivity. In onCreate it registers itself as that activity's
 * container listener and takes over the activity's choose mode and added-member list. When the
 * view is created it finds the starting building from a family scene, then requests the building's
 * apartments. When the response arrives it refills the grid and caches the result in the
 * background. A separate screen switches buildings and its result reloads the list, while taps add
 * or remove items and mirror each change into the activity's container.
 */
package com.taltevo.android.contacts.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.NeighborAptCache;
import com.taltevo.android.contacts.fragment.ContactsMultiChooseFragment;
import com.taltevo.android.contacts.neighbors.SwitchBuildingFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.adapter.ApartmentCheckableAdapter;
import com.taltevo.android.rest.address.ListApartmentsByBuildingNameRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.HeaderGridView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommand;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommandResponse;
import com.taltevo.rest.address.ListApartmentsByBuildingNameRestResponse;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.ui.user.SceneType;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区-公寓页面
 * 
 * @see ContactsMultiChooseActivity
 * @see com.taltevo.android.cache.NeighborAptCache
 */
public class ApartmentMultiChooseFragment extends BaseFragment implements View.OnClickListener, RestCallback, ContactsMultiChooseActivity.ContainerListener {

    /**
     * Matched in onActivityResult to recognise the result coming back from the building-switch
     * screen.
     */
    private final static int REQUEST_CODE_SWITCH_BUILDING = 1;

    /**
     * Id set on the apartment request; onRestComplete routes responses carrying it to
     * handleDoorPlateResult and returns false for any other id.
     */
    private final static int REST_LIST_NEIGHBOR_APARTMENTS = 1;
    private HeaderGridView mGridView;
    private ApartmentCheckableAdapter mApartmentAdapter;
    private TextView mTvBuildingNum;
    /**
     * Backing list given to the adapter; handleDoorPlateResult clears and refills this same object
     * under its lock, so the adapter sees the new content.
     */
    private List<ApartmentDTO> mNeighborApts = new ArrayList<>();

    /**
     * Building name sent with each request; it stays null until initData finds a family building
     * or a switch result sets it, and listApartments sends it as it is.
     */
    String mCurrentBuilding;
    private ContactsMultiChooseFragment fragmentContacts;
    /**
     * Current selection; onCreate replaces it with the activity's list and initViews hands it to
     * the adapter, so onCreate must run before the view is built.
     */
    private ArrayList<Object> mSelectedList = new ArrayList<>();
    /**
     * Stays MULTI when the fragment is not hosted by ContactsMultiChooseActivity.
     */
    private ContactsMultiChooseActivity.ChooseMode mChooseMode = ContactsMultiChooseActivity.ChooseMode.MULTI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a ContactsMultiChooseActivity host, the fragment keeps its own empty list and
        // MULTI mode and gets no container callbacks.
        if(getActivity() == null) {

        } else if (!(getActivity() instanceof ContactsMultiChooseActivity)) {

        } else {
            ((ContactsMultiChooseActivity)getActivity()).addContactContainerListener(this);
            mChooseMode = ((ContactsMultiChooseActivity) getActivity()).getChooseMode();
            mSelectedList = ((ContactsMultiChooseActivity) getActivity()).getAddedMemberList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apartment_list, container,false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData writes into mTvBuildingNum, and the response fills
        // mApartmentAdapter, and both are created in initViews.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_building_switch:
                // Passes the current building, possibly null, to the switch screen.
                startActivityForResult(SwitchBuildingFragment.buildIntent(getActivity(), mCurrentBuilding), REQUEST_CODE_SWITCH_BUILDING);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SWITCH_BUILDING:
                // A cancelled result, missing data or an empty name falls through to super and
                // leaves the building unchanged.
                if(resultCode != Activity.RESULT_OK)
                    break;
                if(data == null)
                    break;
                String buildingName = data.getStringExtra("key_buildingNum");
                if(TextUtils.isEmpty(buildingName))
                    break;
                mCurrentBuilding = buildingName;
                mTvBuildingNum.setText(mCurrentBuilding);
                listApartments();
                // Returns so that a handled result is not passed on to super.
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        setTitle(R.string.contacts_neighbor_apartment);
        mTvBuildingNum = (TextView) findViewById(R.id.tv_buildingnum);
        mGridView      = (HeaderGridView) findViewById(R.id.gridview);
        mApartmentAdapter = new ApartmentCheckableAdapter(getActivity(), mNeighborApts);
        // The selection is handed to the adapter before it is attached to the grid.
        mApartmentAdapter.initSelectedList(mSelectedList);
        mGridView.setAdapter(mApartmentAdapter);
        mGridView.setOnItemClickListener(mApartmentItemClickListener);
    }


    private void initListeners() {
        findViewById(R.id.btn_building_switch).setOnClickListener(this);
    }


    private void initData() {

        // Only a FAMILY scene with non-empty entity JSON supplies the starting building; for
        // example, a family whose building name is "3" shows "3" and lists that building, while
        // any other scene leaves mCurrentBuilding untouched.
        SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
        String json = SceneHelper.getEntityContent();
        if(sceneType == null) {
        } else if(Utils.isNullString(json)) {
        } else {
            switch (sceneType) {
                case FAMILY:
                    FamilyDTO familyDTO = GsonHelper.fromJson(json, FamilyDTO.class);
                    if (familyDTO == null) {
                    } else {
                        mCurrentBuilding = familyDTO.getBuildingName();
                        mTvBuildingNum.setText(mCurrentBuilding);
                    }
                    break;
                default:
                    break;
            }
        }

        // The request runs in every case, even when no building was found.
        listApartments();
    }

    private void listApartments() {
        ListApartmentByBuildingNameCommand cmd = new ListApartmentByBuildingNameCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setBuildingName(mCurrentBuilding);
        ListApartmentsByBuildingNameRequest request = new ListApartmentsByBuildingNameRequest(getActivity(), cmd);
        request.setId(REST_LIST_NEIGHBOR_APARTMENTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        boolean done = true;
        switch (request.getId()) {
            case REST_LIST_NEIGHBOR_APARTMENTS:
                // The building name is read back from the request's own command rather than
                // mCurrentBuilding, so a late response is cached under the building it asked for
                // even if the user has switched since.
                handleDoorPlateResult((ListApartmentsByBuildingNameRestResponse)response, ((ListApartmentByBuildingNameCommand) request.getCommand()).getBuildingName());
                break;
            default:
                done = false;
                break;
        }
        return done;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Returning false leaves handling of the error to the request framework.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                break;
            case DONE:
            case QUIT:
                break;
        }
    }

    /**
     * The grid is cleared first, so a null response or an empty list leaves it empty instead of
     * still showing the previous building's apartments.
     */
    private void handleDoorPlateResult(ListApartmentsByBuildingNameRestResponse response, final String buildingName) {
        synchronized (mNeighborApts) {
            mNeighborApts.clear();
            mApartmentAdapter.notifyDataSetChanged();
        }

        final ListApartmentByBuildingNameCommandResponse commandResponse = response.getResponse();
        if (commandResponse != null) {
            List<ApartmentDTO> apartmentList = commandResponse.getApartmentList();
            if (apartmentList != null && apartmentList.size() > 0) {
                synchronized (mNeighborApts) {
                    mNeighborApts.clear();
                    mNeighborApts.addAll(apartmentList);
                    mApartmentAdapter.notifyDataSetChanged();
                }
            }
        }

        // 存缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
            @Override
            protected Object doInBackground(Object obj, Object... params) {
                NeighborAptCache.update(getActivity(), EntityHelper.getEntityContextId(), buildingName, commandResponse);
                return null;
            }
        });
    }


    // // 通讯选择器
    // ---------------------------------------------------------------------------------------------------------------------

    private AdapterView.OnItemClickListener mApartmentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ApartmentDTO item = (ApartmentDTO) mApartmentAdapter.getItem(position);
            if(item == null) {
                return;
            }
            // An apartment whose family id is null or 0 counts as unregistered: tapping it shows a
            // toast and changes nothing.
            if (item.getFamilyId() == null || item.getFamilyId() == 0) {
                ToastManager.showToastShort(getActivity(), R.string.ng_apt_no_register_toast);
                return;
            }

            // Single mode calls clearChoose on the activity's contacts fragment, then appends the
            // item and adds its view; the casts assume the host is ContactsMultiChooseActivity.
            if(mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) {
                fragmentContacts = (ContactsMultiChooseFragment) ((ContactsMultiChooseActivity)getActivity()).fragmentContacts;
                fragmentContacts.clearChoose();
                mSelectedList.add(item);
                if(getActivity() instanceof ContactsMultiChooseActivity) {
                    ((ContactsMultiChooseActivity) getActivity()).addView(item);
                }
            } else {
                // Multi mode toggles the item: contains and remove use ApartmentDTO equality, and
                // the container view is removed or added to match.
                if(mSelectedList.contains(item)) {
                    mSelectedList.remove(item);
                    if(getActivity() instanceof ContactsMultiChooseActivity) {
                        ((ContactsMultiChooseActivity) getActivity()).subViewByModel(item);
                    }
                } else {
                    mSelectedList.add(item);
                    if(getActivity() instanceof ContactsMultiChooseActivity) {
                        ((ContactsMultiChooseActivity) getActivity()).addView(item);
                    }
                }
            }
            // Invalidating forces the grid to redraw the checked state after the selection
            // changed.
            mApartmentAdapter.notifyDataSetInvalidated();
        }
    };

    @Override
    public void onContainerItemClick(Object model) {
        // The activity calls this when one of its container items is clicked, and the grid redraws
        // against the current selection.
        mApartmentAdapter.notifyDataSetInvalidated();
    }

    /**
     * Empties the selection; the null check covers calls made before initViews has created the
     * adapter.
     */
    public void clearChoose() {
        mSelectedList.clear();
        if(mApartmentAdapter == null) {

        } else {
            mApartmentAdapter.notifyDataSetInvalidated();
        }
    }
}
