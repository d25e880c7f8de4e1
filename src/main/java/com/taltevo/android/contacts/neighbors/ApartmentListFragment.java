/*
 * Shows the apartments of one building in the current community as a grid, and lets the user
 * switch buildings or contact an apartment. When the view is created, the building comes from the
 * current scene's family data, the grid is filled from the local neighbor-apartment cache, an
 * observer is registered on that cache's URI, and a request for the building's apartments is sent.
 * A successful response is written into the cache on a background task. Whenever the cache URI
 * reports a change, onContentDirty reloads the cache into the shared mNeighborApts list on the
 * main thread. Switching buildings goes through a picker screen whose result sets mCurrentBuilding
 * and repeats the request.
 */
package com.taltevo.android.contacts.neighbors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.NeighborAptCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.neighbors.adapter.NeighborAptsAdapter;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.address.ListApartmentsByBuildingNameRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.HeaderGridView;
import com.taltevo.android.sdk.widget.dialog.KnockDialog;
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
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;

public class ApartmentListFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener, View.OnClickListener {

    /**
     * Request code for the building picker; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_SWITCH_BUILDING = 1;

    /**
     * Id given to the apartment list request so onRestComplete can tell its response apart from
     * others arriving at this callback.
     */
    private static final int REST_LIST_NEIGHBOR_APARTMENTS = 1;

    /**
     * Created in initData and unregistered in onDestroyView, so cache change callbacks stop once
     * the view is gone.
     */
    private ChangeNotifier mNotifier;
    private TextView mTvBuildingNum;
    private HeaderGridView mGridView;
    /**
     * Building name used both as the request parameter and as the cache key; it is set by initData
     * or by a building switch.
     */
    String mCurrentBuilding;
    NeighborAptsAdapter mGridAdapter;
    /**
     * Bound to the looper of the thread that constructs the fragment; background loads post their
     * list changes through it.
     */
    Handler mHandler = new Handler();
    /**
     * Backing list shared with the adapter; it is only changed in place (clear/addAll), so the
     * adapter keeps seeing the same reference.
     */
    ArrayList<ApartmentDTO> mNeighborApts = new ArrayList<>();

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, ApartmentListFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_apartment_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews assigns mTvBuildingNum and the adapter before initData writes
        // the label and updateUI touches the adapter, and initData sets mCurrentBuilding before
        // listApartments sends it.
        initViews();
        initData();
        listApartments();
    }

    @Override
    public void onDestroyView() {
        // Null when onViewCreated never reached the registration in initData.
        if(mNotifier != null){
            mNotifier.unregister();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SWITCH_BUILDING:
                // A cancelled result or missing data breaks out to the superclass call, while an
                // empty building name returns without it.
                if (resultCode != Activity.RESULT_OK)
                    break;
                if (data == null)
                    break;
                String buildingNum = data.getStringExtra("key_buildingNum");
                if (TextUtils.isEmpty(buildingNum))
                    return;

                // Example: the picker returns "B2", so the label shows B2 and a fresh request for
                // B2 is sent; the grid refreshes later, once the cache reports a change.
                mCurrentBuilding = buildingNum;
                mTvBuildingNum.setText(mCurrentBuilding);
                listApartments();
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_building_switch:
                // The current building is passed so the picker can start from it.
                Intent intent = SwitchBuildingFragment.buildIntent(getActivity(), mCurrentBuilding);
                startActivityForResult(intent, REQUEST_CODE_SWITCH_BUILDING);
                break;
        }
    }

    private void initViews() {
        setTitle(R.string.contacts_neighbor_apartment);

        mTvBuildingNum = (TextView) findViewById(R.id.tv_buildingnum);

        mGridView = (HeaderGridView) findViewById(R.id.gridview);
        // The adapter is handed mNeighborApts itself, so changing that list and calling
        // notifyDataSetChanged redraws the grid.
        mGridAdapter = new NeighborAptsAdapter(getActivity(), mNeighborApts);
        mGridView.setAdapter(mGridAdapter);

        initListeners();
    }

    private void initData() {
        // get current scene
        SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
        String entityContent = SceneHelper.getEntityContent();
        // Only a FAMILY scene with non-empty JSON content yields a building; every other case
        // leaves mCurrentBuilding unchanged.
        if(sceneType == null) {
            // error
        }else if(Utils.isNullString(entityContent)) {
            // error
        }else {
            switch (sceneType){
                case FAMILY:
                    FamilyDTO familyDTO = GsonHelper.fromJson(entityContent, FamilyDTO.class);
                    if(familyDTO == null) {
                        // error
                        break;
                    }
                    mCurrentBuilding = familyDTO.getBuildingName();
                    mTvBuildingNum.setText(mCurrentBuilding);
                    break;
            }
        }

        // Shows whatever is already cached before the network result arrives.
        updateUI();
        // register notify
        mNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT}, this).register();
    }

    private void initListeners() {
        findViewById(R.id.btn_building_switch).setOnClickListener(this);

        mGridView.setOnItemClickListener(mAptItemClickListener);
    }

    /**
     * The response is not applied here; onRestComplete stores it in the cache, and the grid is
     * rebuilt from the cache.
     */
    private void listApartments(){
        ListApartmentByBuildingNameCommand cmd = new ListApartmentByBuildingNameCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setBuildingName(mCurrentBuilding);
        ListApartmentsByBuildingNameRequest request = new ListApartmentsByBuildingNameRequest(getActivity(), cmd);
        request.setId(REST_LIST_NEIGHBOR_APARTMENTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateUI() {
        // Skips the load when the fragment is detached or its activity is finishing, since
        // getActivity() would be unusable or the result unseen.
        if (!isAdded()) {
            return;
        }
        if(getActivity().isFinishing()){
            return;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
            // Evaluated when the task object is built on the calling thread, before doInBackground
            // runs.
            final boolean isMemberActive = EntityHelper.isCurrentMemberActive();
            @Override
            protected Object doInBackground(Object stack, Object... params) {
                if (isMemberActive) {
                    // The lock covers only the cache read and the post; the list itself is changed
                    // later on the handler's thread, outside this lock.
                    synchronized (mNeighborApts) {
                        ListApartmentByBuildingNameCommandResponse response = NeighborAptCache.get(getActivity(),
                                EntityHelper.getCurrentCommunityId(), mCurrentBuilding);
                        final ArrayList<ApartmentDTO> apts = new ArrayList<>();
                        // A zero living count gives an empty grid even if the response carries
                        // apartments. Example: count 0, so apts stays empty and the posted update
                        // clears the grid.
                        if(response != null && response.getApartmentLivingCount() > 0){
                            apts.addAll(response.getApartmentList());
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may detach between posting and running; in that
                                // case the update is dropped.
                                if (!isAdded()) {
                                    return;
                                }
                                mNeighborApts.clear();
                                mNeighborApts.addAll(apts);
                                mGridAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // For an inactive member the cache is not read and the grid is simply emptied.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            mNeighborApts.clear();
                            mGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
                return null;
            }
        });
    }


    @Override
    public boolean onRestComplete(final RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_LIST_NEIGHBOR_APARTMENTS:
                // The cast relies on a request with this id producing this response type.
                final ListApartmentByBuildingNameCommandResponse response1 =
                        ((ListApartmentsByBuildingNameRestResponse)response).getResponse();
                ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
                    @Override
                    protected Object doInBackground(Object stack, Object... params) {
                        // The cache key is taken from the command that was sent rather than from
                        // mCurrentBuilding, so a reply for a building the user has since left is
                        // stored under that building.
                        if (request.getCommand() == null) {
                            return null;
                        }
                        long communityId = ((ListApartmentByBuildingNameCommand) request.getCommand()).getCommunityId();
                        NeighborAptCache.update(getActivity(), communityId,
                                ((ListApartmentByBuildingNameCommand) request.getCommand()).getBuildingName(), response1);
                        return null;
                    }
                });
                break;
        }
        // Returns true for every request id.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false for every error; the grid keeps its cached contents.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:

                break;
        }
    }

    /**
     * Invoked by mNotifier when the neighbor-apartment cache URI changes.
     */
    @Override
    public void onContentDirty(Uri uri) {
        updateUI();
    }


    private AdapterView.OnItemClickListener mAptItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up through the grid view rather than by indexing mNeighborApts.
            ApartmentDTO apt = (ApartmentDTO) mGridView.getItemAtPosition(position);
            if(apt == null)
                return;
            // An apartment without a family id is treated as unoccupied and can only be knocked
            // on, and only if it has an address id.
            if (apt.getFamilyId() == null) {
                // not living
                if (apt.getAddressId() == null)
                    return;

                // Label example: community "Park", building "B2", apartment "301" gives "ParkB2 -
                // 301".
                String aptName = EntityHelper.getCurrentCommunityName() + mTvBuildingNum.getText().toString()
                        + " - " + apt.getApartmentName();
                new KnockDialog(getActivity(), aptName, apt.getAddressId()).show();
            } else {

                // Whether the family is in the entity cache decides which mode value is passed to
                // the conversation screen.
                Entity entity = EntityCache.get(getActivity(), UserCurrentEntityType.FAMILY.getCode(),
                        (apt.getFamilyId()));
                if(entity != null) {
                    // 是否成员
                    ConversationActivity.actionConversation(getActivity(), 2, apt.getFamilyId());
                }else {
                    ConversationActivity.actionConversation(getActivity(), 6, apt.getFamilyId());
                }
            }
        }
    };
}
