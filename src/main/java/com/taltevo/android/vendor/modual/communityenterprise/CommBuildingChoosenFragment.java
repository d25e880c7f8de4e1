/*
 * Shows the current community's buildings in a paged list and returns the tapped building's name
 * to the calling activity. onViewCreated sets up the list and adapter, then requests the first
 * page of 20 buildings. Pages are chained through mPageAnchor: a null anchor asks for the first
 * page, and each response supplies the anchor for the next. onScroll requests the next page only
 * when the user drags to the bottom, and the footer state guards against repeat or useless
 * requests. The footer is set by the REST callbacks.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.community.ListBuildingRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.CommBuildingAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择楼栋，选中后通过 setResult 把楼栋名称返回上一层
 */

public class CommBuildingChoosenFragment extends BaseFragment implements RestCallback,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Result extra key under which onItemClick stores the chosen building's name for the caller to
     * read from the returned Intent.
     */
    public static final String KEY_BUILDING_NAME = "key_building_name";
    /**
     * Extra key that carries the checked value from buildIntent to initData, which hands it to the
     * adapter.
     */
    private static final String KEY_CHECKED = "key_checked";

    private String mChecked;
    private ListView mListView;
    private CommBuildingAdapter mAdapter;
    private List<BuildingDTO> mDtos = new ArrayList<>();
    private LoadingFooter mLoadingFooter;
    /**
     * Anchor for the next page to load. Null requests the first page. After each successful load
     * it holds the response's next anchor, and null then means there are no more pages.
     */
    private Long mPageAnchor = null;
    /**
     * Set true on touch scroll and false on idle. A fling falls into the default case and leaves
     * the flag as it was.
     */
    private boolean isUserOperation;

    /**
     * The checked value travels as an intent extra because initData reads it from the host
     * activity's intent rather than from fragment arguments.
     */
    public static Intent buildIntent(Context context, String checked) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", CommBuildingChoosenFragment.class.getName());
        intent.putExtra(KEY_CHECKED, checked);
        return intent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_category_choosen, container, false);
        mListView = (ListView) view.findViewById(R.id.list_categories);
        setTitle(R.string.category_filter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because the request callbacks use the footer and adapter it
        // creates.
        initData();
        loadData();
    }

    private void initData() {
        mChecked = getActivity().getIntent().getStringExtra(KEY_CHECKED);
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(mLoadingFooter.getView());
        // The adapter wraps mDtos itself, so onRestComplete edits that list and then calls
        // notifyDataSetChanged.
        mAdapter = new CommBuildingAdapter(getActivity(), mDtos);
        mAdapter.setChecked(mChecked);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void loadData() {
        ListBuildingCommand cmd = new ListBuildingCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setPageSize(20);
        cmd.setPageAnchor(mPageAnchor);
        ListBuildingRequest request = new ListBuildingRequest(getActivity(),cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and any other state leave isUserOperation unchanged.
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //用户滑动到底部且还有数据时加载下一页
        do{

            if (!isUserOperation) {
                break;
            }

            // onScroll fires many times per scroll, so the Loading and TheEnd checks stop repeat
            // requests while a page is in flight and after the last page.
            if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                break;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                break;
            }

            // Example: firstVisibleItem 10 plus visibleItemCount 11 is 21, which is not below
            // totalItemCount 21 (20 rows plus the footer), so the bottom counts as reached.
            if(firstVisibleItem+visibleItemCount < totalItemCount) {
                break;
            }

            if(totalItemCount == 0) {
                break;
            }

            // If only header and footer rows exist, for example a total of 1 with one footer, no
            // data has loaded yet.
            if(totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                break;
            }

            if(mAdapter.getCount() <= 0 ){
                break;
            }

            // Loads with the anchor that onRestComplete stored for the next page.
            loadData();

        } while (false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Looking up through the ListView maps the position past the footer. The footer was added
        // without data, so tapping it gives null and is ignored.
        BuildingDTO dto = (BuildingDTO) mListView.getItemAtPosition(position);
        if (dto == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUILDING_NAME,dto.getName());
        intent.putExtras(bundle);
        // The caller receives RESULT_OK with the name under KEY_BUILDING_NAME once the host
        // activity finishes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null anchor on the sent command marks a first-page load, so old rows are dropped
        // before the new page is added.
        if (((ListBuildingCommand)request.getCommand()).getPageAnchor() == null) {
            mDtos.clear();
        }

        mPageAnchor = ((ListBuildingsRestResponse)response).getResponse().getNextPageAnchor();
        List<BuildingDTO> lists = ((ListBuildingsRestResponse)response).getResponse().getBuildings();
        if (mPageAnchor == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        // A null or empty page also ends paging, even if an anchor came back.
        if (null == lists) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (lists.size() == 0) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            mDtos.addAll(lists);
            // Repeats the null-anchor test so that a non-empty last page ends as TheEnd rather
            // than Idle.
            mLoadingFooter.setState(mPageAnchor == null ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        }

        mAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // onScroll blocks only Loading and TheEnd, so after an error the next drag to the bottom
        // retries with the same unchanged anchor.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the loading footer, which onScroll treats as an in-flight guard. QUIT
        // resets it to Idle, and other states leave it unchanged.
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }
}
