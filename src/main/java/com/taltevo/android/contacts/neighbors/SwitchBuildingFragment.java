/*
 * Shows the current community's buildings in a grid, marks the building passed in by the caller,
 * and returns the building the user taps as the activity result. The fragment is hosted through
 * FragmentLaunch, and the preselected value arrives as an intent extra. After the views exist,
 * onActivityCreated reads that extra, binds the adapter to the shared buildingList, and starts one
 * REST request. The RestCallback methods then move the UiSceneView between its loading, failed,
 * empty and success scenes, filling buildingList when the response has data.
 */
package com.taltevo.android.contacts.neighbors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.neighbors.adapter.BuildingAdapter;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.address.ListBuildingsByKeywordRequest;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.main.view.UiSceneView.UiScene;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.RestRequestBase.RestState;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.BuildingDTO;
import com.taltevo.rest.address.ListBuildingByKeywordCommand;
import com.taltevo.rest.address.ListBuildingsByKeywordRestResponse;

import java.util.ArrayList;
import java.util.List;

public class SwitchBuildingFragment extends BaseFragment implements RestCallback, AdapterView.OnItemClickListener {

    
    private FrameLayout mRoot;
    
    /**
     * The same key carries the preselected value into the fragment and the tapped building's name
     * back out in the result intent.
     */
    public static final String KEY_BUILDINGNUM = "key_buildingNum";

    public SwitchBuildingFragment(){
        super();
    }
    
    /**
     * The "fragment-name" extra names this class for FragmentLaunch, and buildingNum becomes the
     * preselected building.
     */
    public static Intent buildIntent(Context context,String buildingNum){
        
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name",SwitchBuildingFragment.class.getName());
        intent .putExtra(KEY_BUILDINGNUM,buildingNum);
        return intent;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The root must be a FrameLayout, because initViews adds the UiSceneView's view on top of
        // the inflated layout.
        mRoot = (FrameLayout)inflater.inflate(R.layout.fragment_switch_building, container,false);

        initViews(mRoot);
        
        return mRoot;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // This must run before initData so that the adapter gets the preselected building, not
        // null.
        parseArgments();
        
        initData();
        
        // The request comes last because its result is written into buildingList and mAdapter,
        // which initData has just set up.
        loadBuildingData();
    }
    
    
    private void parseArgments(){ 
        
        selectedBuildingNum = getActivity().getIntent().getStringExtra(KEY_BUILDINGNUM);
    }
    
    private GridView mGridView;

    private UiSceneView mUiSceneView;
    
    private void initViews(View view){

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.switch_building);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        // UiSceneView wraps the grid so that loading, failure and empty states can take its place.
        mUiSceneView = new UiSceneView(getActivity(),mGridView);
        mRoot.addView(mUiSceneView.getView());
    }

    /**
     * The adapter holds this same list instance, so adding to it and calling notifyDataSetChanged
     * refreshes the grid.
     */
    private List<BuildingDTO> buildingList = new ArrayList<BuildingDTO>();
    
    private String selectedBuildingNum;
    
    private BuildingAdapter mAdapter;
    
    private void initData(){
        mAdapter = new BuildingAdapter(getActivity(), buildingList);
        mAdapter.setSelectedBuildingNum(selectedBuildingNum);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    
    private void loadBuildingData(){
        
        ListBuildingByKeywordCommand cmd = new ListBuildingByKeywordCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // An empty keyword lists the community's buildings with no name filter.
        cmd.setKeyword("");
        ListBuildingsByKeywordRequest request = new ListBuildingsByKeywordRequest(getActivity(), cmd);
        request.setId(NET_ID_LOAD_BUILDING_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    
    /**
     * This tag is set on the request, and onRestComplete matches it to route the response.
     */
    private static final int NET_ID_LOAD_BUILDING_LIST = 0x000001;

    
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        
        switch(request.getId()){
            case NET_ID_LOAD_BUILDING_LIST:
                // A matching id with a null response, or a response of another type, falls through
                // to the failure scene below.
                if(response != null && response instanceof ListBuildingsByKeywordRestResponse){
                    handleBuildingListResult((ListBuildingsByKeywordRestResponse)response);
                    return true;
                }
            default:
                break;
        }
        
        mUiSceneView.updateUIStatus(UiScene.LOADING_FAILED);
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {

        mUiSceneView.updateUIStatus(UiScene.LOADING_FAILED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestState state) {
        switch (state) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiScene.LOADING);
                break;
            // The final scene for DONE is set by onRestComplete or onRestError, so nothing happens
            // here.
            case DONE:
                break;
                
            case QUIT:
                mUiSceneView.updateUIStatus(UiScene.EMPTY);
                break;
            default:
                break;
        }
    }
    
    private void handleBuildingListResult(ListBuildingsByKeywordRestResponse response){
        
        if(response.getResponse() == null){
            mUiSceneView.updateUIStatus(UiScene.EMPTY);
        }else if(response.getResponse().size() > 0){
            // Results are appended to the list, not swapped in, so the adapter keeps its
            // reference.
            buildingList.addAll(response.getResponse());
            mAdapter.notifyDataSetChanged();
            mUiSceneView.updateUIStatus(UiScene.LOADING_SUCCESS);
        }else{
            
            mUiSceneView.updateUIStatus(UiScene.EMPTY);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // These guards return quietly for an index outside the list, such as position 5 when only
        // 3 buildings loaded, or for a null entry.
        if(buildingList == null){
            return;
        }
        if(position < 0){
            return;
        }
        
        if(position >= buildingList.size()){
            return;
        }
        
        if(buildingList.get(position) == null){
            return;
        }
        
        Intent intent = new Intent();
        // The building name is returned, and this matches the value the adapter compares with
        // getBuildingName when it highlights the preselected cell.
        intent.putExtra(KEY_BUILDINGNUM, buildingList.get(position).getBuildingName());
        getActivity().setResult(Activity.RESULT_OK, intent);

        getActivity().finish();
    }

}
