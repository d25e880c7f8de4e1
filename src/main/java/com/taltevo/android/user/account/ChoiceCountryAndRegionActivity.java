/*
 * Shows a lettered, sectioned list of country and region codes fetched from the server, and
 * returns the one the user taps to the calling activity. onCreate builds the list, index bar and
 * loading-state view, wires the listeners, then sends the request. The REST callbacks group the
 * returned entries into ordered sections, with hot entries first, and hand them to the adapter.
 * They also switch the loading view between success and failure, and a retry from the failure view
 * simply resends the request. A tap serialises the chosen RegionCodeDTO to JSON and finishes with
 * RESULT_OK.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.adapter.CountryAndRegionAdapter;
import com.taltevo.android.user.account.rest.ListRegionCodesRequest;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionCodesRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChoiceCountryAndRegionActivity extends BaseFragmentActivity implements RestCallback,
        UiSceneView.OnUiSceneRetryListener, CountryAndRegionAdapter.OnItemListener {

    /**
     * Used as a section key: hot entries have their first letter overwritten with this value, so
     * they all land in one section that is kept ahead of the letter sections.
     */
    private static final String INDEX_HOTSPOT = "热门";
    private FrameLayout mTopLayout;

    private IndexBarView mIndexBarView;

    private View mPreviewTextView;
    private LetterSectionsListView mListView;
    private UiSceneView mUiSceneView;
    private LayoutInflater mInflater;

    private CountryAndRegionAdapter mAdapter;

    /**
     * Extra key under which returnResult stores the selected RegionCodeDTO as a Gson JSON string.
     */
    public static final String KEY_REGION_JSON = "region_json";

    /**
     * The caller gets the selection in onActivityResult with the given requestCode, RESULT_OK and
     * the KEY_REGION_JSON extra.
     */
    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChoiceCountryAndRegionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up_choice_region);

        // initViews must run before initListeners, because that method uses mAdapter and
        // mUiSceneView, which are created here.
        initViews();

        initListeners();

        loadDataFromRemote();
    }

    private void initViews(){
        mInflater = LayoutInflater.from(ChoiceCountryAndRegionActivity.this);

        mTopLayout = (FrameLayout) findViewById(R.id.top_layout);
        mListView = (LetterSectionsListView) findViewById(R.id.listView);

        // The index bar and preview are inflated against mListView only for layout parameters and
        // are not attached to it. The list view takes them through its setters, and the same index
        // bar is also given to the adapter.
        mIndexBarView = (IndexBarView) mInflater.inflate(R.layout.layout_index_bar_view, mListView, false);
        mPreviewTextView = mInflater.inflate(R.layout.layout_sectionlistview_preview, mListView, false);
        mListView.setIndexBarView(mIndexBarView);
        mListView.setPreviewView(mPreviewTextView);
        mListView.setIndexBarVisibility(true);

        // UiSceneView wraps the list, so the loading, failed and success states replace or reveal
        // it inside mTopLayout.
        mUiSceneView = new UiSceneView(ChoiceCountryAndRegionActivity.this, mListView);

        mTopLayout.addView(mUiSceneView.getView());

        mAdapter = new CountryAndRegionAdapter(this, mListView, mIndexBarView);
        mListView.setAdapter(mAdapter);
    }

    private void initListeners(){
        mAdapter.setOnItemListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    @Override
    public void onItemClick(RegionCodeDTO object){
        // A null item is ignored, so the activity stays open.
        if(object != null){
            returnResult(object);
        }
    }

    @Override
    public void onItemLongClick(RegionCodeDTO object){
    }

    @Override
    public void onUiSceneRetry() {
        // Retry resends the same unparameterised request; the adapter keeps whatever data it
        // already had until the new response arrives.
        loadDataFromRemote();
    }

    private void loadDataFromRemote() {
        ListRegionCodesRequest request = new ListRegionCodesRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void returnResult(RegionCodeDTO object) {
        Intent data = new Intent();
        data.putExtra(KEY_REGION_JSON, GsonHelper.toJson(object));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListRegionCodesRestResponse restResponse = (ListRegionCodesRestResponse) response;
        List<RegionCodeDTO> list = restResponse.getResponse();

        if(list != null){
            Map<String, List<RegionCodeDTO>> hotspotMap = new LinkedHashMap<>();
            Map<String, List<RegionCodeDTO>> regionMap = new LinkedHashMap<>();
            // LinkedHashMap keeps sections in first-seen order. For a response of an "A" entry, a
            // hot "B" entry and a "C" entry, the result is INDEX_HOTSPOT, then "A" and "C", and
            // "B" sits only in the hot section.
            for (RegionCodeDTO object:
                    list) {
                //对于热门城市的，采用特定的开头进行编组
                if(object.getHotFlag() != null && object.getHotFlag() == 1){
                    object.setFirstLetter(INDEX_HOTSPOT);
                }

                // Entries whose first letter Utils.isNullString rejects are dropped, unless a hot
                // flag already replaced their letter.
                if(Utils.isNullString(object.getFirstLetter())){
                    continue;
                }

                // Any entry whose letter equals INDEX_HOTSPOT goes to the hot map, so regionMap
                // can never hold that key and putAll below cannot overwrite the hot section.
                if(object.getFirstLetter().equals(INDEX_HOTSPOT)){
                    if(!hotspotMap.containsKey(object.getFirstLetter())){
                        hotspotMap.put(object.getFirstLetter(), new ArrayList<RegionCodeDTO>());
                    }
                    hotspotMap.get(object.getFirstLetter()).add(object);
                }else{
                    if(!regionMap.containsKey(object.getFirstLetter())){
                        regionMap.put(object.getFirstLetter(), new ArrayList<RegionCodeDTO>());
                    }
                    regionMap.get(object.getFirstLetter()).add(object);
                }
            }

            //加入热门城市和区域的列表
            hotspotMap.putAll(regionMap);

            //更新数据到界面上去
            mAdapter.setData(hotspotMap);
            // When the list is null the adapter keeps its previous data; the loading view is still
            // switched by onRestStateChanged.
            mAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Shows the failure scene, whose retry button calls onUiSceneRetry.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);

        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                break;
            case DONE:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }
}
