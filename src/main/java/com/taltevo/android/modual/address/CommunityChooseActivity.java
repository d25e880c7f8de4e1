/*
 * Lets the user pick a community and returns its id and name to the caller. The picker offers
 * three sources: a history saved in SharedPreferences, a nearby list fetched after a location
 * lookup, and a paged keyword search. An optional community type byte from the launching intent
 * filters all three sources and selects the title. A location grant leads through MapHelper to
 * locateResult, which sends the nearby request. Typing sends search requests whose replies come
 * back through onRestComplete, routed by request id. A pick from search is saved to history before
 * the activity finishes; a pick from history or nearby finishes at once.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.adapter.CommunityGridAdapter;
import com.taltevo.android.modual.address.adapter.CommunityListAdapter;
import com.taltevo.android.rest.address.ListNearbyMixCommunitiesRequest;
import com.taltevo.android.rest.address.SearchCommunitiesRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.address.ListNearbyMixCommunitiesCommand;
import com.taltevo.rest.address.ListNearbyMixCommunitiesCommandResponse;
import com.taltevo.rest.address.ListNearbyMixCommunitiesRestResponse;
import com.taltevo.rest.address.SearchCommunitiesRestResponse;
import com.taltevo.rest.address.SearchCommunityCommand;
import com.taltevo.rest.community.CommunityDoc;
import com.taltevo.rest.community.CommunityType;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CommunityChooseActivity extends BaseFragmentActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionListener, View.OnClickListener, LocateResultListener,
        RestCallback, UiSceneView.OnUiSceneRetryListener {

    /**
     * Serves three limits: the most history entries kept per community type, the most history
     * entries shown when no type is set, and the page size of the nearby request.
     */
    private static final int COMMUNITY_HISTORY_MAX_LIMIT_BY_TYPE = 6;

    /**
     * History of chosen communities of all types, stored newest first as one JSON array under this
     * key in the PREF_NAME file.
     */
    private static final String PREF_KEY_HISTORY = "pref_community_history";
    private static final String PREF_NAME = "pref_community_choose";
    private static final String KEY_COMMUNITY_TYPE = "key_community_type";

    /**
     * Ids set on each REST request so that the shared callbacks can tell search replies from
     * nearby replies.
     */
    private static final int REST_SEARCH_COMMUNITY = 1;
    private static final int REST_NEARBY_COMUNITY = 2;

    private EditText etSearch;
    private ListView searchResultListView;
    private FrameLayout mLayoutSearchResult;
    private UiSceneView mUiSceneView;


    private NoScrollGridView mGvCommunitiesHistory;
    private NoScrollGridView mGvCommunitiesNearby;
    private CommunityGridAdapter mHistoryCommunityAdapter;
    private CommunityGridAdapter mNearbyCommunityAdapter;

    private CommunityListAdapter searchResultAdapter;
    private LoadingFooter mLoadingFooter;

    /**
     * Null means no type filter: the generic title, the newest six history entries of any type,
     * and clearing wipes the whole stored history.
     */
    private Byte mCommunityType;
    /**
     * Full history of every type. mHistoryCommunitiesForShow is the filtered slice bound to the
     * history grid, so both lists must be refilled together.
     */
    private List<CommunityDTO> mHistoryCommunities = new ArrayList<CommunityDTO>();
    private List<CommunityDTO> mHistoryCommunitiesForShow = new ArrayList<CommunityDTO>();
    /**
     * Bound directly to the nearby adapter; replies are appended to it and it is never cleared.
     */
    private List<CommunityDTO> mNearbyCommunities = new ArrayList<CommunityDTO>();
    private LocationMsg mLocationMsg;
    private MapHelper mMapHelper;

    /**
     * Keyword of the latest search; searchComplete ignores replies that carry any other keyword as
     * stale.
     */
    private String searchKeyword = "";
    /**
     * Page of search results to request, starting at 1. It is reset on each text change and
     * advanced by the scroll listener.
     */
    private int mPageOffset = 1;
    private List<CommunityDTO> searchResultList = new ArrayList<CommunityDTO>();

    public CommunityChooseActivity() {
        super();
    }

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, CommunityChooseActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type extra is added only when a type is given, so a null type leaves mCommunityType
     * null. The caller gets RESULT_OK with the id and name extras, or RESULT_CANCELED.
     */
    public static void actionActivityForResult(Activity fragment, int requestCode, Byte communityType) {
        Intent intent = new Intent(fragment, CommunityChooseActivity.class);
        if (communityType != null) {
            intent.putExtra(KEY_COMMUNITY_TYPE, communityType);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity variant, but the intent is built from the fragment's host activity and
     * the result is delivered to the fragment.
     */
    public static void actionActivityForResult(Fragment fragment, int requestCode, Byte communityType) {
        Intent intent = new Intent(fragment.getActivity(), CommunityChooseActivity.class);
        if (communityType != null) {
            intent.putExtra(KEY_COMMUNITY_TYPE, communityType);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_choose);
        // Arguments must be parsed before initViews, which reads mCommunityType for the title.
        // prepare must also run first, because initViews may call mMapHelper.locate.
        parseArguments();
        prepare();
        initViews();
        initListeners();
    }

    @Override
    protected void onStop() {
        if (mMapHelper != null) {
            mMapHelper.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils handles the codes it recognises, with this activity as listener; all
        // other codes go to the base class.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The grant starts the location lookup, whose answer comes back in locateResult.
        mMapHelper.locate(this);
    }

    /**
     * No lookup runs without the permission, so the nearby grid stays empty.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void locateResult(LocationMsg msg) {
        // A null location still sends the nearby request, with null coordinates.
        mLocationMsg = msg;
        if (mLocationMsg == null) {
            listNearbyMixCommunities(null, null);
        } else {
            listNearbyMixCommunities(mLocationMsg.getLatitude(), mLocationMsg.getLongitude());
        }
    }

    private void prepare() {
        mMapHelper = new MapHelper(this);
    }

    private void parseArguments() {
        // mCommunityType stays null when the intent has no extras or lacks the type key, as with
        // actionActivity.
        Bundle args = this.getIntent().getExtras();
        if (args == null) {
        } else if (!args.containsKey(KEY_COMMUNITY_TYPE)) {
        } else {
            mCommunityType = args.getByte(KEY_COMMUNITY_TYPE);
        }
    }


    private void initViews() {
        if (mCommunityType == null) {
            setTitle(R.string.community_choose);
        } else {
            // Residential and commercial types get their own titles; any other code falls back to
            // the generic choose title.
            switch (CommunityType.fromCode(mCommunityType)) {
                case RESIDENTIAL:
                    setTitle(R.string.title_activity_community);
                    break;
                case COMMERCIAL:
                    setTitle(R.string.enterprise_choose_community);
                    break;
                default:
                    setTitle(R.string.community_choose);
                    break;
            }
        }

        // history and nearby communities
        mGvCommunitiesHistory = (NoScrollGridView) findViewById(R.id.gridview_communities_history);
        mGvCommunitiesNearby = (NoScrollGridView) findViewById(R.id.gridview_communities_nearby);
        // The adapters wrap these lists themselves, so later code changes the lists in place and
        // calls notifyDataSetChanged instead of replacing them.
        mHistoryCommunityAdapter = new CommunityGridAdapter(this, mHistoryCommunitiesForShow);
        mNearbyCommunityAdapter = new CommunityGridAdapter(this, mNearbyCommunities);

        mGvCommunitiesHistory.setAdapter(mHistoryCommunityAdapter);
        mGvCommunitiesNearby.setAdapter(mNearbyCommunityAdapter);

        etSearch = (EditText) findViewById(R.id.txt_search);
        etSearch.addTextChangedListener(searchTextWatcher);

        searchResultListView = (ListView) findViewById(R.id.list_search_result);
        searchResultAdapter = new CommunityListAdapter(this, searchResultList);
        mLoadingFooter = new com.taltevo.android.sdk.widget.LoadingFooter(this);
        // The footer is added before setAdapter and is not selectable. It counts toward
        // totalItemCount, which the scroll listener allows for.
        searchResultListView.addFooterView(mLoadingFooter.getView(), null, false);
        searchResultListView.setAdapter(searchResultAdapter);

        mLayoutSearchResult = (FrameLayout) findViewById(R.id.layout_search_result);
        // The scene view shows the loading, empty and failed states for the search list and calls
        // onUiSceneRetry on retry. It stays hidden until a search runs.
        mUiSceneView = new UiSceneView(this, searchResultListView);
        mLayoutSearchResult.addView(mUiSceneView.getView());
        mUiSceneView.setEmptyMsg(R.string.community_choose_search_result_empty);
        mUiSceneView.hide();
        mUiSceneView.setOnRetryListener(this);

        // Without location permission, the request prompt shows the two strings; with it, the
        // lookup starts at once.
        if (!PermissionUtils.hasPermissionForLocation(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_LOCATION,
                    getResources().getString(R.string.community_choose_location_services_disable),
                    getResources().getString(R.string.community_choose_enable_location_services), PermissionUtils.REQEUST_CODE_LOCATION);
        } else {
            this.mMapHelper.locate(this);
        }

        // History is read after the adapters exist, because loadHistory notifies the history
        // adapter.
        loadHistory();
    }

    private void initListeners() {
        findViewById(R.id.tv_clear_history).setOnClickListener(this);
        searchResultListView.setOnItemClickListener(onSearchResultItemClickListener);
        searchResultListView.setOnScrollListener(mSearchListScrollListener);

        mGvCommunitiesHistory.setOnItemClickListener(mOnHistoryCommunityClickListener);
        mGvCommunitiesNearby.setOnItemClickListener(mOnNearbyCommunityClickListener);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_clear_history:
                clearHistory();
                break;
            default:
                break;
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // s holds the text before the change, so results are hidden when typing starts in an
            // empty field.
            if (s.length() == 0) {
                searchResultListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = "";
            if (s != null) {
                keyword = s.toString();
            }
            // New text starts a fresh query from page 1, which makes searchComplete clear the
            // previous results.
            mPageOffset = 1;

            search(keyword);
        }
    };

    private AdapterView.OnItemClickListener onSearchResultItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            CommunityDTO dto = (CommunityDTO) searchResultListView.getItemAtPosition(position);
            // Only search picks are written to history; history and nearby picks return directly.
            // loadHistory refreshes the grid before the activity finishes.
            cacheHistory(dto);
            loadHistory();
            returnResult(dto);
        }
    };

    private AdapterView.OnItemClickListener mOnHistoryCommunityClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommunityDTO dto = (CommunityDTO)mGvCommunitiesHistory.getItemAtPosition(position);
            returnResult(dto);
        }
    };

    private AdapterView.OnItemClickListener mOnNearbyCommunityClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommunityDTO dto = (CommunityDTO)mGvCommunitiesNearby.getItemAtPosition(position);
            returnResult(dto);
        }
    };


    private void search(String keyword) {
        // An empty keyword clears searchKeyword, so replies still in flight fail the keyword match
        // in searchComplete and are dropped. No request is sent in this case.
        if (Utils.isNullString(keyword)) {
            synchronized (searchKeyword) {
                searchKeyword = "";
            }
            searchResultListView.setVisibility(View.GONE);
            mUiSceneView.hide();
        } else {
            synchronized (searchKeyword) {
                searchKeyword = keyword;
            }
            // The request carries the current page and type filter. Its progress, reply and
            // failure come back through onRestStateChanged, onRestComplete and onRestError,
            // matched by its id.
            SearchCommunityCommand cmd = new SearchCommunityCommand();
            cmd.setKeyword(searchKeyword);
            cmd.setPageOffset(mPageOffset);
            cmd.setCommunityType(this.mCommunityType);
            SearchCommunitiesRequest request = new SearchCommunitiesRequest(this, cmd);
            request.setId(REST_SEARCH_COMMUNITY);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    private void listNearbyMixCommunities(Double latitude, Double longitude){
        ListNearbyMixCommunitiesCommand cmd = new ListNearbyMixCommunitiesCommand();
        cmd.setCommunityType(this.mCommunityType);
        cmd.setLatigtue(latitude);
        cmd.setLongitude(longitude);
        // Asks for up to six communities from the first page, filtered by type when a type is set.
        cmd.setPageSize(COMMUNITY_HISTORY_MAX_LIMIT_BY_TYPE);
        cmd.setPageAnchor(null);
        ListNearbyMixCommunitiesRequest request = new ListNearbyMixCommunitiesRequest(this, cmd);
        request.setId(REST_NEARBY_COMUNITY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void returnResult(CommunityDTO dto) {
        // A null pick cancels. Otherwise the caller reads "key_community_id" and
        // "key_community_name". The activity finishes in both cases.
        if (dto == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_community_id", dto.getId());
            intent.putExtra("key_community_name", dto.getName());
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request,
                                  RestResponseBase response) {
        boolean result = false;
        // An unknown request id leaves the result false.
        switch (request.getId()) {
            case REST_SEARCH_COMMUNITY:
                result = searchComplete(request, response);
                break;
            case REST_NEARBY_COMUNITY:
                result = nearbyCommunitiesMixComplete(request, response);
                break;
        }

        return result;
    }

    private boolean nearbyCommunitiesMixComplete(RestRequestBase request, RestResponseBase response) {
        boolean result = true;
        ListNearbyMixCommunitiesRestResponse resp = (ListNearbyMixCommunitiesRestResponse) response;
        ListNearbyMixCommunitiesCommandResponse cmdResp = resp.getResponse();
        // A missing or empty reply leaves the nearby grid unchanged.
        if(cmdResp == null){
        } else if(cmdResp.getDtos() == null){
        } else if(cmdResp.getDtos().size() <= 0){
        } else{
            mNearbyCommunities.addAll(cmdResp.getDtos());
            mNearbyCommunityAdapter.notifyDataSetChanged();
        }

        return result;
    }


    private boolean searchComplete(RestRequestBase request, RestResponseBase response) {
        boolean result = true;
        // Drops replies for a keyword that is no longer current. Example: typing "ab" then "abc"
        // sends two requests. When the "ab" reply arrives, searchKeyword is already "abc", so that
        // reply is ignored.
        if (!searchKeyword.equals(((SearchCommunityCommand) request.getCommand()).getKeyword())) {
            return result;
        }
        SearchCommunitiesRestResponse resp = (SearchCommunitiesRestResponse) response;
        List<CommunityDoc> communities = resp.getResponse();

        // Page 1 replaces the results; later pages append to them.
        if (mPageOffset == 1) {
            searchResultList.clear();
        }

        // An empty page means there are no further pages, and TheEnd stops the scroll listener
        // from paging. The empty scene appears only when nothing at all has been found.
        if (communities == null || communities.size() == 0) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            if (searchResultList.isEmpty()) {
                searchResultListView.setVisibility(View.GONE);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            } else {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }
        } else {
            // Each CommunityDoc is copied into a CommunityDTO with its id, name, type, city id and
            // city name. This is the form the adapter, the history and returnResult use.
            for (CommunityDoc community : communities) {
                CommunityDTO dto = new CommunityDTO();
                dto.setId(community.getId());
                dto.setName(community.getName());
                dto.setCommunityType(community.getCommunityType());
                dto.setCityId(community.getCityId());
                dto.setCityName(community.getCityName());

                searchResultList.add(dto);
            }

            // An Idle footer lets the scroll listener ask for the next page.
            mLoadingFooter.setState(LoadingFooter.State.Idle);
            searchResultListView.setVisibility(View.VISIBLE);
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }

        // 刷新
        searchResultAdapter.notifyDataSetChanged();

        return result;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error,
                               String message) {
        boolean result = true;

        // Only search errors are handled here, by showing failure in the footer and scene view;
        // other ids return false.
        switch (request.getId()) {
            case REST_SEARCH_COMMUNITY:
                mLoadingFooter.setState(LoadingFooter.State.Error);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        // Only search requests change the UI: RUNNING shows loading, and QUIT shows failure as an
        // error would.
        switch (state) {
            case IDEL:
                break;
            case RUNNING:

                switch (request.getId()) {
                    case REST_SEARCH_COMMUNITY:
                        mLoadingFooter.setState(LoadingFooter.State.Loading);
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                        break;
                    default:
                        break;
                }
                break;
            case DONE:
                break;
            case QUIT:

                switch (request.getId()) {
                    case REST_SEARCH_COMMUNITY:
                        mLoadingFooter.setState(LoadingFooter.State.Error);
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        break;
                    default:
                        break;
                }
                break;
        }

    }

    private void hideHistoryView() {
        findViewById(R.id.layout_history_control).setVisibility(View.GONE);
        findViewById(R.id.gridview_communities_history).setVisibility(View.GONE);
    }

    private void showHistoryView() {
        findViewById(R.id.layout_history_control).setVisibility(View.VISIBLE);
        findViewById(R.id.gridview_communities_history).setVisibility(View.VISIBLE);
    }

    private void clearHistory() {
        hideHistoryView();
        mHistoryCommunitiesForShow.clear();
        mHistoryCommunityAdapter.notifyDataSetChanged();
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // With no type filter, the whole stored history is removed. With a filter, only entries of
        // that type are removed and the rest are saved back.
        if(mCommunityType == null){
            pref.edit().remove(PREF_KEY_HISTORY).apply();
        } else {
            // Iterates a copy, because removing from mHistoryCommunities while iterating it would
            // throw ConcurrentModificationException.
            List<CommunityDTO> temp = new ArrayList<>();
            temp.addAll(mHistoryCommunities);
            for(CommunityDTO r : temp){
                // Entries with no type are kept when a filter is set.
                if(r.getCommunityType() != null && r.getCommunityType() == mCommunityType.byteValue()){
                    mHistoryCommunities.remove(r);
                }
            }
            pref.edit().putString(PREF_KEY_HISTORY, GsonHelper.toJson(mHistoryCommunities)).apply();
        }
    }

    private void loadHistory() {
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // A missing key yields an empty string, which is treated as no history.
        String json = pref.getString(PREF_KEY_HISTORY, "");
        mHistoryCommunities.clear();
        if (!Utils.isNullString(json)) {
            try {
                // CommunityListType gives Gson the generic List<CommunityDTO> type. Malformed JSON
                // is logged and leaves the history empty.
                mHistoryCommunities.addAll((List) GsonHelper.newGson().fromJson(json, new CommunityListType(this).getType()));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        loadCommunityByType();
        mHistoryCommunityAdapter.notifyDataSetChanged();
        // The history controls are shown only when the filtered slice has entries.
        if (mHistoryCommunitiesForShow == null) {
            hideHistoryView();
        } else if (mHistoryCommunitiesForShow.size() > 0) {
            showHistoryView();
        } else {
            hideHistoryView();
        }
    }

    private void loadCommunityByType(){
        mHistoryCommunitiesForShow.clear();
        // With a type, every matching entry is shown, since cacheHistory already caps each type at
        // six. Without a type, only the first six entries of the newest-first list are shown.
        if(mCommunityType != null){
            for (CommunityDTO dto : mHistoryCommunities) {
                if(dto == null){
                } else if(dto.getCommunityType() != mCommunityType){
                } else {
                    mHistoryCommunitiesForShow.add(dto);
                }
            }
        } else{
            if(mHistoryCommunities.size() > COMMUNITY_HISTORY_MAX_LIMIT_BY_TYPE){
                mHistoryCommunitiesForShow.addAll(mHistoryCommunities.subList(0, COMMUNITY_HISTORY_MAX_LIMIT_BY_TYPE));
            } else {
                mHistoryCommunitiesForShow.addAll(mHistoryCommunities);
            }
        }
    }

    /**
     * Moves the picked community to the front of the history and saves it. Two entries count as
     * the same when their toString values match, ignoring case. New residential and commercial
     * entries are capped at six per type; a new entry with no type is capped at twelve entries in
     * total.
     */
    private void cacheHistory(CommunityDTO dto) {

        int lastResidentialCommunityIndex = -1;
        int lastCommercialCommunityIndex = -1;

        int residentialCommunityCount = 0;
        int commericialCommunityCount = 0;

        int index = 0;
        int indexOfExisting = -1;

        // Until a duplicate is found, the scan records the count and last index of residential and
        // commercial entries. The oldest entry of the new entry's type can then be dropped.
        for (CommunityDTO r : mHistoryCommunities) {
            // 存在相同
            if (r.toString().equalsIgnoreCase(dto.toString())) {
                indexOfExisting = index;
                break;
            }

            if(r.getCommunityType() == null){

            }else if(r.getCommunityType() == CommunityType.COMMERCIAL.getCode()){
                lastCommercialCommunityIndex = index;
                commericialCommunityCount ++;
            }else if(r.getCommunityType() == CommunityType.RESIDENTIAL.getCode()){
                lastResidentialCommunityIndex = index;
                residentialCommunityCount ++;
            }

            index++;
        }
        // A duplicate is simply moved to the front, so no cap check is made; the counts from the
        // partial scan are not consulted.
        if(indexOfExisting >= 0){
            mHistoryCommunities.remove(indexOfExisting);
        }else{
            if(dto.getCommunityType() == null){
                if(mHistoryCommunities.size() >= 12) {
                    mHistoryCommunities.remove(mHistoryCommunities.size() - 1);
                }
            }else{
                // Example: six residential entries sit at indices 0, 2, 3, 5, 7 and 8, and a new
                // residential one is picked. Index 8 is removed and the new entry goes to index 0,
                // which keeps six residential entries. Type codes other than these two are added
                // without any removal.
                switch (CommunityType.fromCode(dto.getCommunityType())) {
                    case RESIDENTIAL:
                        if(residentialCommunityCount >= COMMUNITY_HISTORY_MAX_LIMIT_BY_TYPE){
                            mHistoryCommunities.remove(lastResidentialCommunityIndex);
                        }
                        break;
                    case COMMERCIAL:
                        if(commericialCommunityCount >= COMMUNITY_HISTORY_MAX_LIMIT_BY_TYPE){
                            mHistoryCommunities.remove(lastCommercialCommunityIndex);
                        }
                        break;
                }
            }
        }

        // Inserting at the front keeps the history newest first, which the six-entry sublist in
        // loadCommunityByType relies on.
        mHistoryCommunities.add(0, dto);
        cacheHistoryToSharedPreferences();
    }

    private void cacheHistoryToSharedPreferences() {
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // apply writes to disk asynchronously; the in-memory list remains the source for this
        // screen.
        pref.edit().putString(PREF_KEY_HISTORY, GsonHelper.toJson(mHistoryCommunities)).apply();
    }

    private AbsListView.OnScrollListener mSearchListScrollListener = new AbsListView.OnScrollListener() {
        // Set on a touch scroll and cleared when scrolling goes idle, so scrolls that did not
        // begin with a touch load no pages.
        private boolean isUserOperation;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    this.isUserOperation = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    this.isUserOperation = true;
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The next page is requested only when every check passes. The user must be scrolling,
            // no load may be running, and more pages must be possible. The last item must be
            // visible, and the list must hold real results beyond its header and footer.
            if (!isUserOperation) {
                return;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                return;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                return;
            }

            // Example: ten results plus the footer give a totalItemCount of 11. With
            // firstVisibleItem 5 and visibleItemCount 6, 5+6 is not below 11, so the bottom is
            // reached and page 2 is requested.
            if (firstVisibleItem + visibleItemCount < totalItemCount) {
                return;
            }

            if (totalItemCount == 0) {
                return;
            }

            if (totalItemCount == searchResultListView.getHeaderViewsCount() + searchResultListView.getFooterViewsCount()) {
                return;
            }

            if (searchResultAdapter.getCount() <= 0) {
                return;
            }

            // The page counter rises before the call so that search sends the next page;
            // searchComplete appends because the page is no longer 1.
            mPageOffset++;
            search(searchKeyword);
        }
    };

    @Override
    public void onUiSceneRetry() {
        search(searchKeyword);
    }

    /**
     * Subclass of TypeToken that captures List<CommunityDTO>, so loadHistory can deserialize the
     * stored JSON with Gson.
     */
    private static class CommunityListType extends
            TypeToken<List<CommunityDTO>> {
        final CommunityChooseActivity activity;

        CommunityListType(CommunityChooseActivity activity) {
            super();
            this.activity = activity;
        }
    }
}
