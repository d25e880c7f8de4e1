/*
 * Lets the user pick a residential community and returns it to the caller as a RESULT_OK Intent.
 * The choice can come from communities near the device location, a keyword search within a region,
 * the stored pick history, or the add-community screen. onCreate reads the region, builds the list
 * and history views, then starts locating; the location callback loads nearby pages, and typing
 * switches to search mode. Both modes share mCommunityDTOs, a per-mode page counter and the
 * LoadingFooter state, which keeps two loads from running at once. Picking a community saves up to
 * five history entries in SharedPreferences before finishing.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.adapter.CommunityListAdapter;
import com.taltevo.android.modual.address.adapter.SimpleListAdapter;
import com.taltevo.android.modual.address.fragment.AddCommunityFragment;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.ListNearbyCommunitiesRequest;
import com.taltevo.android.rest.address.SearchCommunitiesRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.address.ListNearbyCommunitiesRestResponse;
import com.taltevo.rest.address.ListNearbyCommunityCommand;
import com.taltevo.rest.address.SearchCommunitiesRestResponse;
import com.taltevo.rest.address.SearchCommunityCommand;
import com.taltevo.rest.community.CommunityDoc;
import com.taltevo.rest.community.CommunityType;

import java.util.ArrayList;
import java.util.List;

public class LocateActivity extends BaseFragmentActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RestCallback {

    /**
     * Boolean extra; when true, an empty result shows the add-community button instead of the
     * blank hint text.
     */
    public static final String KEY_SUPPORT_COMMUNITY_ADD = "key_support_community_add";
    /*程序记录*/
    private static final String PREF_KEY_LOCATION = "pref_key_location";
    /**
     * Holds the whole history as one string: entries separated by ';', each in the
     * HistoryItem.toString form "communityName,communityId,cityName,cityId".
     */
    private static final String PREF_KEY_COMMUNITY = "pref_key_community";
    /**
     * Used both to receive a fixed region and to return the chosen city; a caller must pass both
     * keys to fix the region, which also disables city picking.
     */
    public static final String KEY_CITY_ID = "city-communityId";
    public static final String KEY_CITY_NAME = "city-communityName";
    private EditText etSearch;
    private ListView mListView;
    private ListView mHistoryListView;
    private LinearLayout blankLayout;
    private TextView blankHint;
    private Button btnAddCommunity;

    private TextView mCityView;
    private LinearLayout mHistoryLayout;

    private SimpleListAdapter mHistoryAdapter;
    private CommunityListAdapter mAdapter;

    /*数据*/
    private MapHelper mMapHelper;
    private LocationMsg mLocationMsg;
    /**
     * Loaded list, with the current community first when the member is active; mShownHistoryItems
     * keeps only the rows actually shown, so its indices match the history list rows.
     */
    private ArrayList<HistoryItem> mHistoryItems;
    private ArrayList<HistoryItem> mShownHistoryItems = new ArrayList<HistoryItem>();
    /**
     * The community to return; resultCommunity reads it, so it must be set before that call.
     */
    private HistoryItem mHistoryItem;
    private String mKeyword;
    private long mRegionId;
    private String mRegionName;
    /**
     * Set to false when the caller supplies a region, so taps on the city title are ignored.
     */
    private boolean isCitySelecteEnable = true;
    private boolean isSupportCommunityAdd = false;

    private static final int MODE_NEARBY = 1;
    private static final int MODE_SEARCH = 2;
    /**
     * Decides whether loadData, scroll paging and pull-to-refresh go to the nearby or the search
     * request.
     */
    private int mCurrentMode = MODE_NEARBY;

    /*request*/
    private static final int REST_COMMUNITY_NEARBY = 1;
    /**
     * Request ids; onRestComplete switches on them to pick the response type to cast to.
     */
    private static final int REST_SEARCH_COMMUNITY = 2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingFooter mLoadingFooter;

    /**
     * Backing list shared with mAdapter and filled by both modes; old rows stay until a page-1
     * response arrives and clears them.
     */
    private List<CommunityDTO> mCommunityDTOs = new ArrayList<>();
    /**
     * Each counter is incremented before its request, so the first request sends offset 1, and a
     * response seen while the counter is 1 replaces the list.
     */
    private long mPageLong = 0;
    private int mPageInt = 0;

    private static final String TAG = LocateActivity.class.getSimpleName();

    /*request code*/
    public static final int REQUEST_CODE_SEARCH_RESULT = 20001;
    public static final int REQUEST_CODE_REGION = 20002;
    public static final int REQUEST_CODE_COMMUNITY_ADD = 20004;

    /**
     * The caller's bundle becomes this Activity's extras; the picked community comes back through
     * onActivityResult under requstCode.
     */
    public static void actionActivityForResult(Activity activity, Bundle bundle, int requstCode) {
        Intent intent = new Intent(activity, LocateActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseArguments must run before initLocate, which reads mRegionId, and initView before
        // both, since loading reads mLoadingFooter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        parseArguments();
        initView();
        initLocate();
    }

    /**
     * Uses the caller's region only when both city keys are present; for example, a bundle with
     * KEY_CITY_ID alone falls back to the member's city and leaves city picking enabled.
     */
    public void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        // Read before the early returns, so the flag applies even when the region falls back to
        // the member's city.
        isSupportCommunityAdd = bundle != null && bundle.getBoolean(KEY_SUPPORT_COMMUNITY_ADD, false);

        if (null == bundle) {
            mRegionId = EntityHelper.getMyCityId();
            mRegionName = EntityHelper.getMyCityName();
            return;
        }

        if (!bundle.containsKey(KEY_CITY_ID)) {
            mRegionId = EntityHelper.getMyCityId();
            mRegionName = EntityHelper.getMyCityName();
            return;
        }

        if (!bundle.containsKey(KEY_CITY_NAME)) {
            mRegionId = EntityHelper.getMyCityId();
            mRegionName = EntityHelper.getMyCityName();
            return;
        }

        mRegionId = bundle.getLong(KEY_CITY_ID);
        mRegionName = bundle.getString(KEY_CITY_NAME);
        isCitySelecteEnable = false;
    }

    private void initView() {
        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankHint = (TextView) findViewById(R.id.blank_hint);
        etSearch = (EditText) findViewById(R.id.txt_search);
        // Every edit restarts search mode from page 1; clearing the text makes search() only
        // refresh the empty-state UI.
        etSearch.addTextChangedListener(mTextWatcher);

        btnAddCommunity = (Button) findViewById(R.id.btn_add_community);
        btnAddCommunity.setOnClickListener(this);

        // 搜索结果
        mListView = (ListView) findViewById(R.id.list_search_result);
        mAdapter = new CommunityListAdapter(this, mCommunityDTOs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mCommunityItemClickListener);

        mListView.setOnScrollListener(mListScrollListener);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is not selectable, and it is counted by getFooterViewsCount in the scroll
        // check.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        // 下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        initHistory();
    }

    private void initHistory() {
        mHistoryLayout = (LinearLayout) findViewById(R.id.layout_history);
        Button mClearHistoryButton = (Button) findViewById(R.id.clear_history);
        mClearHistoryButton.setOnClickListener(this);

        loadHistory();

        // Rows and mShownHistoryItems are built in the same loop, so row i is mShownHistoryItems
        // entry i.
        ArrayList<String> retList = new ArrayList<String>();
        for (int i = 0; i < mHistoryItems.size(); i++) {
            HistoryItem item = mHistoryItems.get(i);
            if (null == item) {
                continue;
            }
            // Entries without a city name are neither shown nor clickable, but they stay in
            // mHistoryItems, so cacheHistoryCommunity can still write them back.
            if (TextUtils.isEmpty(item.cityName)) {
                continue;
            }
            retList.add(item.communityName + "(" + item.cityName + ")");
            mShownHistoryItems.add(item);
        }
        mHistoryAdapter = new SimpleListAdapter(this, retList);
        mHistoryListView = (ListView) findViewById(R.id.list_history);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(mHistoryItemClickListener);

        // Hides the panel when no entry qualifies for display.
        if (retList.size() == 0) {
            mHistoryLayout.setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        mHistoryItems = new ArrayList<HistoryItem>();

        // The current community is added on each load and is never stored, because
        // cacheHistoryCommunity skips its id.
        if (EntityHelper.isCurrentMemberActive()) {
            HistoryItem currentItem = new HistoryItem(
                    EntityHelper.getCurrentCommunityName(),
                    EntityHelper.getCurrentCommunityId(),
                    EntityHelper.getMyCityName(),
                    EntityHelper.getMyCityId());
            mHistoryItems.add(currentItem);
        }

        SharedPreferences pref = getSharedPreferences(PREF_KEY_LOCATION, MODE_PRIVATE);
        String locHistory = pref.getString(PREF_KEY_COMMUNITY, "");

        ELog.d(TAG, "loadHistory " + locHistory);

        if (Utils.isNullString(locHistory)) {
            return;
        }

        // Each part goes to HistoryItem(String), which reads four comma fields, such as
        // "A,12,B,3".
        String[] communitys = locHistory.split(";");
        for (int i = 0; i < communitys.length; i++) {
            mHistoryItems.add(new HistoryItem(communitys[i]));
        }
    }

    private void initLocate() {
        mCurrentMode = MODE_NEARBY;

        mMapHelper = new MapHelper(this);
        // With a region, the device is located and nearby communities are loaded; with region 0,
        // RegionActivity is opened instead, and its result starts search mode.
        if (mRegionId != 0) {
            mMapHelper.locate(new LocateResultListener() {
                @Override
                public void locateResult(LocationMsg msg) {
                    // The callback sets nearby mode again, so later paging and refresh follow
                    // nearby results from here on.
                    mCurrentMode = MODE_NEARBY;
                    mLocationMsg = msg;
                    loadCommunitiesNearby();
                }
            });
            return;
        }

        // mRegionId is 0
        selectCity();
    }

    private void selectCity() {
        RegionActivity.request(this, REQUEST_CODE_REGION);
    }

    private void selectCommunity(HistoryItem item) {
        mHistoryItem = item;
        // History is written before resultCommunity finishes the Activity.
        cacheHistoryCommunity(item);
        resultCommunity();
    }

    /**
     * Rewrites history with the chosen item first, then older entries except the current community
     * and earlier copies of the choice, five in all. For example, count starts at 1; after four
     * more entries ++count reaches 5 and the loop stops. Picking the current community writes
     * nothing.
     */
    private void cacheHistoryCommunity(HistoryItem item) {
        long currentCommunityId = EntityHelper.getCurrentCommunityId();
        if (currentCommunityId == item.communityId) {
            return;
        }
        //更新历史
        SharedPreferences pref = getSharedPreferences(PREF_KEY_LOCATION, MODE_PRIVATE);
        StringBuffer buffer = new StringBuffer();
        buffer.append(item);
        buffer.append(";");
        int count = 1;
        for (int i=0; i<mHistoryItems.size(); i++) {
            HistoryItem historyItem = mHistoryItems.get(i);
            // Skipped because loadHistory adds the current community itself on every launch.
            if (historyItem.communityId == currentCommunityId) {
                continue;
            }
            if (item.communityId == historyItem.communityId) {
                continue;
            }
            buffer.append(historyItem);
            buffer.append(";");
            if (++count >= 5) {
                break;
            }
        }
        // Removes the final separator, so splitting the stored string yields exactly the entries
        // written.
        if (buffer.lastIndexOf(";") == (buffer.length() - 1)) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        ELog.d(TAG, "cacheHistoryCommunity " + buffer);
        pref.edit().putString(PREF_KEY_COMMUNITY, buffer.toString()).apply();
    }

    /**
     * Returns mHistoryItem with community id and name under the key_community_* keys and the city
     * under KEY_CITY_NAME and KEY_CITY_ID, then closes.
     */
    private void resultCommunity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("key_community_id", mHistoryItem.communityId);
        bundle.putLong("key_community_id", mHistoryItem.communityId);
        bundle.putString("key_community_name", mHistoryItem.communityName);
        bundle.putString(KEY_CITY_NAME, mHistoryItem.cityName);
        bundle.putLong(KEY_CITY_ID, mHistoryItem.cityId);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_community) {
            String name = "";
            // Prefills the add form with the typed text, or an empty name.
            if (!TextUtils.isEmpty(etSearch.getText())) {
                name = etSearch.getText().toString();
            }
            AddCommunityFragment.request(this, mRegionName, mRegionId, name, REQUEST_CODE_COMMUNITY_ADD);
            return;
        }

        // Clears the stored and in-memory history; a later pick then stores only the chosen item,
        // because mHistoryItems is empty.
        if (v.getId() == R.id.clear_history) {
            SharedPreferences pref = getSharedPreferences(PREF_KEY_LOCATION, MODE_PRIVATE);
            pref.edit().remove(PREF_KEY_COMMUNITY).apply();
            mHistoryItems.clear();
            mHistoryLayout.setVisibility(View.GONE);
            return;
        }
    }

    private AdapterView.OnItemClickListener mHistoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // position indexes mShownHistoryItems, which follows the order of the displayed rows.
            selectCommunity(mShownHistoryItems.get(position));
        }
    };
    private AdapterView.OnItemClickListener mCommunityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            //退出搜索界面
            if (mAdapter.getCount() == 0) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Turns the row into a HistoryItem so it takes the same history-and-result path as
                // a history pick.
                CommunityDTO dto = (CommunityDTO) mListView.getItemAtPosition(position);
                HistoryItem item = new HistoryItem(dto.getName(), dto.getId(), dto.getCityName(), dto.getCityId());
                selectCommunity(item);
            }
        }
    };
    private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
        // True from the start of a touch scroll until the list goes idle; fling states leave it
        // unchanged, so a fling that follows a drag still pages.
        private boolean isUserOperation;

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The first drag of the result list hides the history panel.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                    && mHistoryLayout.isShown()) {
                mHistoryLayout.setVisibility(View.GONE);
            }
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    isUserOperation = false;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    isUserOperation = true;
                    break;

                default:
                    break;
            }
        }

        // Loads the next page only when the user is scrolling, the footer is Idle, the last row is
        // visible and the list holds more than header and footer rows. Example: 20 rows plus the
        // footer give 21 items; with 12 visible from index 9, 21 is not below 21, so the next page
        // loads.
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (!isUserOperation)
                return;

            if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                return;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                return;
            }

            if (firstVisibleItem + visibleItemCount < totalItemCount) {
                return;
            }

            if (totalItemCount == 0) {
                return;
            }

            if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                return;
            }


            if (mAdapter.getCount() > 0) {
                loadData();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // A null edit becomes an empty keyword, which search() treats as no query.
            mKeyword = s != null ? s.toString() : "";
            resetSearch();
        }
    };

    /*更新界面*/
    private void updateUI() {
        // These guards cover calls before initView and after finish; otherwise the method shows
        // either the list or the blank panel.
        if (mAdapter == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        ELog.d(TAG, "updateUI, mAdapter = " + mAdapter.getCount());

        if (mAdapter.getCount() == 0){
            blankLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // With add support, the button appears and the hint text is left unchanged.
            if (isSupportCommunityAdd) {
                btnAddCommunity.setVisibility(View.VISIBLE);
            } else {
                btnAddCommunity.setVisibility(View.GONE);
                if (TextUtils.isEmpty(etSearch.getText())) {
                    blankHint.setText(R.string.empty_result);
                } else {
                    // Wraps the typed keyword between two string resources to form the no-match
                    // message.
                    blankHint.setText(getString(R.string.search_blank_start)
                            + etSearch.getText().toString()
                            + getString(R.string.search_blank_end));
                }
            }

        } else {
            blankLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Only the non-empty branch notifies the adapter; the empty branch hides the list
            // instead.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locate, menu);

        // The city label lives in the menu's action view, so mCityView exists only after the menu
        // is created; onActivityResult writes to it.
        View titleView = menu.findItem(R.id.meun_locate).getActionView();
        mCityView = (TextView) titleView.findViewById(R.id.tv_city);
        mCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCitySelecteEnable) {
                    return;
                }
                selectCity();
            }
        });

        // Shows a generic label when no region name is known.
        if (TextUtils.isEmpty(mRegionName)) {
            mCityView.setText(getString(R.string.city_of_mine));
        } else {
            mCityView.setText(mRegionName);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mMapHelper is created in initLocate; its stop is forwarded only when it exists.
        if (mMapHelper == null) {
            return;
        }
        mMapHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_REGION:
                    // A newly chosen region switches to search mode; with no keyword typed,
                    // search() only refreshes the empty-state UI.
                    mRegionName = data.getExtras().getString("region_name");
                    mRegionId = data.getExtras().getLong("region_id");
                    if (TextUtils.isEmpty(mRegionName)) {
                        mCityView.setText(R.string.city_of_mine);
                    } else {
                        mCityView.setText(mRegionName);
                    }
                    //选择了一个城市，那么我需要刷新
                    resetSearch();
                    break;
                case REQUEST_CODE_COMMUNITY_ADD:
                    // A newly added community is returned directly, without a history entry.
                    mHistoryItem = new HistoryItem(
                            data.getExtras().getString("key_result_community_name"),
                            data.getExtras().getLong("key_result_community_id"),
                            data.getExtras().getString("key_result_region_name"),
                            data.getExtras().getLong("key_result_region_id"));
                    resultCommunity();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*加载数据*/
    private void loadData() {
        // Chooses the next-page request from mCurrentMode; scroll paging calls this.
        switch (mCurrentMode) {
            case MODE_NEARBY:
                loadCommunitiesNearby();
                break;
            case MODE_SEARCH:
                search();
                break;
            default:
                break;
        }
    }

    /*附近小区*/
    private void loadCommunitiesNearby() {
        // Nothing is sent before a location arrives, or while the footer is Loading or TheEnd,
        // which prevents overlapping or past-the-end requests.
        if (mLocationMsg == null) {
            return;
        }
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        // Incremented before the request, so a reset to 0 makes the next request page 1.
        mPageLong++;
        ListNearbyCommunityCommand cmd = new ListNearbyCommunityCommand();
        cmd.setLongitude(mLocationMsg.getLongitude());
        cmd.setLatigtue(mLocationMsg.getLatitude());
        cmd.setPageOffset(mPageLong);
        cmd.setCommunityType(CommunityType.RESIDENTIAL.getCode());
        ListNearbyCommunitiesRequest request = new ListNearbyCommunitiesRequest(this, cmd);
        request.setId(REST_COMMUNITY_NEARBY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /*全文搜索*/
    private void search() {
        // With an empty keyword or a busy footer, only the UI is refreshed and the page counter is
        // unchanged.
        if (Utils.isNullString(mKeyword)) {
            updateUI();
            return;
        }
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            updateUI();
            return;
        }

        updateUI();
        // The history panel is hidden once a search request actually starts.
        mHistoryLayout.setVisibility(View.GONE);

        mPageInt ++;

        SearchCommunityCommand cmd = new SearchCommunityCommand();
        cmd.setRegionId(mRegionId);
        cmd.setKeyword(mKeyword);
        cmd.setPageOffset(mPageInt);
        cmd.setCommunityType(CommunityType.RESIDENTIAL.getCode());
        SearchCommunitiesRequest request = new SearchCommunitiesRequest(this, cmd);
        request.setId(REST_SEARCH_COMMUNITY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Setting the footer to Idle first lets the load guard pass; the counter goes to 0 so the
     * response to page 1 clears the list.
     */
    private void resetNearby() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mCurrentMode = MODE_NEARBY;
        mPageLong = 0;
        loadCommunitiesNearby();
    }

    private void resetSearch() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mCurrentMode = MODE_SEARCH;
        mPageInt = 0;
        search();
    }

    @Override
    public void onRefresh() {
        // Both branches reset the footer again; the page counter of the current mode restarts.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        switch (mCurrentMode) {
            case MODE_NEARBY:
                resetNearby();
                break;
            case MODE_SEARCH:
                resetSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Stops the pull-to-refresh spinner whichever request completed.
        mSwipeRefreshLayout.setRefreshing(false);
        switch (request.getId()) {
            case REST_COMMUNITY_NEARBY:
                ListNearbyCommunitiesRestResponse nearbyCommunityResponse = (ListNearbyCommunitiesRestResponse) response;
                List<CommunityDTO> communityList = nearbyCommunityResponse.getResponse();
                // Page 1 replaces the shared list; later pages append to it.
                if (mPageLong == 1) {
                    mCommunityDTOs.clear();
                }
                // A null or empty page sets TheEnd, which blocks further loads from scrolling
                // until a reset sets Idle.
                if (null == communityList) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else if (communityList.size() == 0) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    mCommunityDTOs.addAll(communityList);
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                updateUI();
                break;
            case REST_SEARCH_COMMUNITY:
                SearchCommunitiesRestResponse searchCommunityResponse = (SearchCommunitiesRestResponse) response;
                List<CommunityDoc> searchList = searchCommunityResponse.getResponse();
                if (mPageInt == 1) {
                    mCommunityDTOs.clear();
                }
                if (null == searchList) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else if (searchList.size() == 0) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    // Search results are copied into CommunityDTOs with id, name and city fields
                    // only, so one adapter shows both kinds of result.
                    for (CommunityDoc item : searchList) {
                        CommunityDTO dto = new CommunityDTO();
                        dto.setId(item.getId());
                        dto.setName(item.getName());
                        dto.setCityId(item.getCityId());
                        dto.setCityName(item.getCityName());
                        mCommunityDTOs.add(dto);
                    }
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                updateUI();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // RUNNING marks the footer Loading, which blocks the load methods and onScroll until
            // DONE or QUIT returns it to Idle.
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only the spinner is stopped here; footer state is handled by onRestStateChanged.
        mSwipeRefreshLayout.setRefreshing(false);
        return false;
    }

    /**
     * A community pick with its city, converted to and from the comma-separated history form.
     */
    private class HistoryItem {
        String communityName;
        String cityName;
        long communityId;
        long cityId;
        public HistoryItem(String communityName, long communityId, String cityName, long cityId) {
            this.communityName = communityName;
            this.communityId = communityId;
            this.cityName = cityName;
            this.cityId = cityId;
        }
        public HistoryItem(String item) {
            // Field order matches toString: name, community id, city name, city id.
            String[] array = item.split(",");
            communityName = array[0];
            communityId = Long.valueOf(array[1]);
            cityName = array[2];
            cityId = Long.valueOf(array[3]);
        }

        public String toString() {
            // Commas and semicolons inside names become spaces, so a name like "A;B" is stored as
            // "A B" and does not split the entry.
            return clean(communityName) + "," + communityId + "," + clean(cityName) + "," + cityId;
        }

        private String clean(String s) {
            return s == null ? null : s.replace(',', ' ').replace(';', ' ');
        }
    }
}
