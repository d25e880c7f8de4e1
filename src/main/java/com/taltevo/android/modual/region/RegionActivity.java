/*
 * Lets the user pick a region and returns its name and id to the calling activity. After creation,
 * the RegionHandler loads the hot regions and the full region list. Replies come back through
 * RegionResultHandler.onComplete, which routes each one by request id to fill the hot-city grid,
 * the sectioned list with its letter index bar, or the keyword search list. A location fix from
 * MapHelper arrives in locateResult and is matched by name against the loaded regions. Every tap
 * opens RegionSubActivity for the chosen region, and its result decides what returnRegion sends
 * back.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.region.adapter.RegionItem;
import com.taltevo.android.modual.region.adapter.RegionListAdapter;
import com.taltevo.android.modual.region.adapter.RegionSectionListAdapter;
import com.taltevo.android.rest.region.ListActiveRegionRequest;
import com.taltevo.android.rest.region.ListRegionByKeywordRequest;
import com.taltevo.android.rest.region.ListRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;
import com.taltevo.rest.RestResponseBase;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends BaseFragmentActivity implements LocateResultListener {

	private static final String TAG = RegionActivity.class.getName();

	/**
	 * Result extra keys: the name is the top region's name, with the sub region's name appended
	 * when one was chosen, and the id is a long.
	 */
	public static final String KEY_REGION_NAME = "region_name";
	public static final String KEY_REGION_ID = "region_id";
	/**
	 * 当前选择的省或直辖市
	 */
	public RegionDTO currentRegion;
	/**
	 * 当前选择的省下面的市或自治州
	 */
	public RegionDTO subRegion;

	/**
	 * Latest non-empty search text, or "" when no search is active; handleSearchResult drops any
	 * reply whose keyword differs from it.
	 */
	private String searchKeyword = "";
	private RegionListAdapter searchResultAdapter;
	private RegionSectionListAdapter sectionListAdapter;
	/**
	 * Shared with searchResultAdapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<RegionDTO> searchResultList = new ArrayList<>();
	/**
	 * Backs the sectioned list; handleRegionResult rebuilds it on each reply.
	 */
	private List<RegionDTO> regionList = new ArrayList<>();
	private List<RegionDTO> hotRegionList = new ArrayList<>();

	private View header;
	private EditText etSearch;
	private LinearLayout llCurrentLocate;
	private LinearLayout llHotCityList;
	private TextView tvCurrentLocate;
	private ListView searchResultListView;
	private LinearLayout searchBlankLayout;
	private IndexBarView indexBarView;
	private View previewTextview;
	private PinnedSectionListView pinnedSectionListView;

	/**
	 * Passed to RegionSubActivity and checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_SUB_REGION = 1;
	private Handler handler;
	private RegionHandler regionHandler;
	private MapHelper mMapHelper;
	private LocationMsg mLocationMsg;

	/**
	 * Stays this fresh instance until fillLocate finds a region whose name equals the located
	 * city; the locate label selects it when tapped.
	 */
	private RegionDTO locatedRegion = new RegionDTO();

	private View.OnClickListener onLocateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRegionSelected(locatedRegion);
		}
	};

	private AdapterView.OnItemClickListener onRegionItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header added with addHeaderView(View) has null data, so taps on the header row
			// stop here.
			if(pinnedSectionListView.getItemAtPosition(position) == null) {
				return;
			}

			RegionItem item = (RegionItem)pinnedSectionListView.getItemAtPosition(position);
			RegionDTO regionDTO = item.region;

			onRegionSelected(regionDTO);
		}
	};

	private AdapterView.OnItemClickListener onSearchResultItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The null check keeps onRegionSelected from receiving a position that has no region
			// behind it.
			RegionDTO regionDTO = (RegionDTO)searchResultListView.getItemAtPosition(position);
			if(regionDTO == null) {
				return;
			}

			onRegionSelected(regionDTO);
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// s is the text before the edit, so the old results are hidden as soon as typing
			// starts in an empty box.
			if(s.length() == 0) {
				searchResultListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String name;
			// A null Editable becomes "", which search treats as clearing the search.
			if(s != null) {
				name = s.toString();
			} 
			else {
				name = "";
			}
			search(name);
		}
	};

	private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {

		@Override
		public void onStateChange(boolean isConnected) {
			// Location is restarted only when the connection comes back and the activity is not
			// closing.
			if(!isConnected)
				return;
			if(isFinishing())
				return;
			
			restart();
		}
	};

	/**
	 * The caller gets RESULT_OK with KEY_REGION_NAME and KEY_REGION_ID under requestCode, or
	 * RESULT_CANCELED.
	 */
	public static void request(Activity fromActivity, int requestCode) {
		Intent intent = new Intent(fromActivity, RegionActivity.class);
		fromActivity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_region);

		// prepare must run first because initialize calls mMapHelper.locate.
		prepare();
		
		initialize();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Both loads start once the views exist, and their replies arrive later through
		// RegionResultHandler.
		regionHandler.loadActivecities();
		regionHandler.loadAllCities();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only while the activity is resumed, so reconnects during a
		// pause trigger no relocation.
		TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
	}



	@Override
	protected void onStop() {
		super.onStop();
		if (mMapHelper != null) {
			mMapHelper.onStop();
		}
	}

	private void prepare() {
		handler = new Handler();
		mMapHelper = new MapHelper(this);
		// The same activity is passed twice: once typed for the callbacks and once as the plain
		// Activity the base handler needs.
		regionHandler = new RegionResultHandler(this, this);
	}

	private void initialize() {
		header = getLayoutInflater().inflate(R.layout.list_header_select_city, null);
		llCurrentLocate = (LinearLayout) header.findViewById(R.id.current_locate);
		llHotCityList = (LinearLayout) header.findViewById(R.id.ll_hot_city_list);

		//查找当前定位到的城市
		tvCurrentLocate = (TextView) llCurrentLocate.findViewById(R.id.item1);
		tvCurrentLocate.setOnClickListener(onLocateClickListener);
		tvCurrentLocate.setText(R.string.locating);
		// The fix, or a failure, comes back in locateResult.
		mMapHelper.locate(this);

		pinnedSectionListView = (PinnedSectionListView) findViewById(R.id.list_city);
		pinnedSectionListView.addHeaderView(header);

		//字母－索引条
		indexBarView = (IndexBarView)LayoutInflater.from(this).inflate(R.layout.layout_index_bar_view, pinnedSectionListView, false);
		pinnedSectionListView.setIndexBarView(indexBarView);

		//屏幕中间显示的字母
		previewTextview = LayoutInflater.from(this).inflate(R.layout.layout_sectionlistview_preview, pinnedSectionListView, false);
		pinnedSectionListView.setPreviewView(previewTextview);

		etSearch = (EditText) findViewById(R.id.txt_search);
		etSearch.addTextChangedListener(searchTextWatcher);
		etSearch.setHint(R.string.search_hint_input_city);

		searchResultListView = (ListView) findViewById(R.id.list_search_result);
		searchResultAdapter = new RegionListAdapter(this, searchResultList);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultListView.setOnItemClickListener(onSearchResultItemClickListener);
		searchBlankLayout = (LinearLayout) findViewById(R.id.blank);
	}

	/**
	 * Refills regionList from the reply, tries to match the located city, then posts the building
	 * of a new section adapter to the Handler created in prepare. An empty reply still installs an
	 * adapter, over an empty list.
	 */
	final synchronized void handleRegionResult(RestRequestBase request) {

		regionList.clear();

		// This local hides the field, so the field is reached as this.regionList.
		List<RegionDTO> regionList = ((ListRequest) request).getRegionDTOs();

		if (regionList == null || regionList.size() <= 0) {
		} else {
			this.regionList.addAll(regionList);

			fillLocate(this.regionList);
		}

		// fill adapter on UI Thread
		this.handler.post( new Runnable() {
			public void run() {
				sectionListAdapter = new RegionSectionListAdapter(RegionActivity.this, RegionActivity.this.regionList, pinnedSectionListView, indexBarView);
				pinnedSectionListView.setAdapter(sectionListAdapter);

				pinnedSectionListView.setOnItemClickListener(onRegionItemClickListener);

				pinnedSectionListView.setTextFilterEnabled(true);
			}
		});
	}

	final synchronized void handleActiveRegionResult(RestRequestBase request) {
		hotRegionList.clear();

		List<RegionDTO> regionList = ((ListActiveRegionRequest) request).getRegionDTOs();

		if (regionList == null || regionList.size() <= 0) {
		} else {
			hotRegionList.addAll(regionList);
			fillLocate(hotRegionList);
		}

		// An empty reply returns here and leaves the hot-city block in the header untouched.
		if (hotRegionList == null || hotRegionList.size() == 0) {
			return;
		}

		if (header != null) {
			View v = header.findViewById(R.id.layout_hotcity);
			v.setVisibility(View.VISIBLE);
		}
		
		// Lays the regions out in rows of three. For example, 7 regions give rows starting at i =
		// 0, 3 and 6, and the last row fills only its first child before i + j reaches 7 and
		// breaks.
		int i = 0;
		int count = hotRegionList.size();
		int line = 3;
		while( i < count) {
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_hotcity_line, null);
			this.llHotCityList.addView(ll);

			for (int j = 0; j < line; j++) {
				if (i + j >= count) {
					break;
				}
				RegionDTO region = hotRegionList.get(i + j);
				// A null entry is skipped, so its slot is never made visible.
				if (region == null) {
					continue;
				}
				// Each row layout is indexed by child position, so it needs at least three
				// TextView children.
				TextView tv = (TextView) ll.getChildAt(j);
				tv.setVisibility(View.VISIBLE);
				tv.setText(region.getName());
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onRegionSelected(region);
					}
				});
			}

			i += line;
		}
	}


	/**
	 * Keyword replies can come back late. For example, after typing "gu" and then "guang", a reply
	 * for "gu" no longer equals searchKeyword and is discarded.
	 */
	final synchronized void handleSearchResult(RestRequestBase request) {
		ListRegionCommand cmd = (ListRegionCommand)request.getCommand();

		String key = cmd.getKeyword();
		if (!key.equals(searchKeyword)) return;

		searchResultList.clear();
		List<RegionDTO> regionList = ((ListRegionByKeywordRequest) request).getRegionDTOs();

		// A null reply and an empty reply both show the blank layout. The adapter is notified
		// either way because the list was cleared.
		if (regionList == null) {
			searchResultListView.setVisibility(View.GONE);
			searchBlankLayout.setVisibility(View.VISIBLE);
		} else if (regionList.size() > 0) {
			searchResultList.addAll(regionList);
			searchResultListView.setVisibility(View.VISIBLE);
			searchBlankLayout.setVisibility(View.GONE);
		} else {
			searchResultListView.setVisibility(View.GONE);
			searchBlankLayout.setVisibility(View.VISIBLE);
		}

		searchResultAdapter.notifyDataSetChanged();
	}

	private void search(String key) {
		// Keys that Utils.isNullString accepts reset the keyword and hide the results without
		// sending a request.
		if (Utils.isNullString(key)) {
			synchronized (searchKeyword) {
				searchKeyword = "";
			}
			searchResultListView.setVisibility(View.GONE);
			return;
		}
		
		synchronized (searchKeyword) {
			searchKeyword = key;
		}
		
		regionHandler.search(searchKeyword);
	}

	private void restart() {
		// Clearing the old fix makes fillLocate report no match until the new locateResult
		// arrives.
		mLocationMsg = null;
		mMapHelper.locate(this);
		tvCurrentLocate.setText(R.string.locating);
	}

	/**
	 * The located label, the list, the search results and the hot-city grid all select through
	 * this method. A region without an id is ignored, which keeps the unboxing of getId in
	 * returnRegion from seeing null.
	 */
	private void onRegionSelected(RegionDTO region) {
		if (region == null || region.getId() == null) {
			return;
		}
		this.currentRegion = region;
		RegionSubActivity.request(this, region.getId(), REQUEST_CODE_SUB_REGION);
	}

	/**
	 * With no top region the activity is cancelled. Otherwise the name is the two names joined
	 * with no separator, so "A" and "B" give "AB", and the id comes from the sub region when one
	 * exists.
	 */
	private void returnRegion() {
		ELog.e(TAG, "returnRegion");
		if (currentRegion == null) {
			ELog.e(TAG, "returnRegion, return");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		String regionName;
		long regionId;
		if (subRegion != null) {
			regionName = currentRegion.getName() + subRegion.getName();
			regionId = subRegion.getId();
		} else {
			regionName = currentRegion.getName();
			regionId = currentRegion.getId();
		}
		ELog.d(TAG, "regionName = " + regionName + ", regionId = " + regionId);
		Intent intent = new Intent();
		intent.putExtra(KEY_REGION_NAME, regionName);
		intent.putExtra(KEY_REGION_ID, regionId);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * locatedRegion is set only on an exact name match, and the first match wins. With no match it
	 * keeps its earlier value and the label stays as it was.
	 */
	private void fillLocate(List<RegionDTO> regions) {
		if (mLocationMsg == null) {
			tvCurrentLocate.setText(R.string.region_city_not_match);
			return;
		}

		// A missing fix, a null list or a null city sets the not-matched label instead.
		if (regions == null) {
			tvCurrentLocate.setText(R.string.region_city_not_match);
			return;
		}

		String city = mLocationMsg.getCity();
		if (city != null) {
			for (RegionDTO dto : regions) {
				if (dto == null) {
					continue;
				}

				if (dto.getName() == null) {
					continue;
				}

				if (dto.getName().equals(mLocationMsg.getCity())) {
					locatedRegion = dto;
					break;
				}
			}
		} else{
			tvCurrentLocate.setText(R.string.region_city_not_match);
		}
	}

	@Override
	public void locateResult(LocationMsg msg) {
		this.mLocationMsg = msg;
		if (this.mLocationMsg == null) {
			tvCurrentLocate.setText(R.string.region_locate_fail);
			return;
		}

		// On success, the label shows the city name whether or not fillLocate found a matching
		// region.
		if (this.mLocationMsg.getCity() == null) {
			tvCurrentLocate.setText(R.string.region_locate_fail);
		} else {
			fillLocate(regionList);
			tvCurrentLocate.setText(this.mLocationMsg.getCity());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK with null data does nothing, so the picker stays open. Any other result code
		// returns the top region alone.
		if (REQUEST_CODE_SUB_REGION == requestCode) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					subRegion = new RegionDTO();
					subRegion.setName(data.getExtras().getString("sub_region_name"));
					// getLong yields 0 when the extra is absent.
					subRegion.setId(data.getExtras().getLong("sub_region_id"));
					returnRegion();
				}
			} else {
				returnRegion();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards requests and progress display to the activity, and passes replies on by request id.
	 * Cancel and requestForResult do nothing.
	 */
	private static class RegionResultHandler extends RegionHandler {
		final RegionActivity regionActivity;

		RegionResultHandler(RegionActivity regionActivity, Activity activity) {
			super(activity);
			this.regionActivity = regionActivity;
		}

		public void call(Request request) {
			this.regionActivity.executeRequest(request);
		}

		public void cancel(Request request) {
		}

		public void progressShow() {
			this.regionActivity.showProgress("");
		}

		public void progressHide() {
			this.regionActivity.hideProgress();
		}

		public void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode) {
		}

		public void onComplete(RestRequestBase request, RestResponseBase response) {
			switch (request.getId()) {
				case REST_ID_LOAD_ALL_CITIES:
					this.regionActivity.handleRegionResult(request);
					return;
				case REST_ID_SEARCH:
					this.regionActivity.handleSearchResult(request);
					return;
				case REST_ID_LOAD_ACTIVE_CITY:
					this.regionActivity.handleActiveRegionResult(request);
					return;
				default:
					// Unknown request ids are ignored.
					return;
			}
		}

		/**
		 * Returns false for every error, and no list or view is changed.
		 */
		public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
			return false;
		}
	}
}
