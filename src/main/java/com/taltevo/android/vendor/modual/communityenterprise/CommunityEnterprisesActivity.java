/*
 * Shows a paged list of enterprise details for the current community, optionally filtered by a
 * building name picked on a separate screen. onCreate attaches an adapter over the shared mDtos
 * list, adds a loading footer and requests the first page. onScroll requests the next page when a
 * user-driven scroll reaches the end of the list. Each response either replaces or extends mDtos,
 * stores the next page anchor, and sets the footer state that gates further loads. Picking a
 * building resets the anchor and reloads from the first page, and tapping a row opens a detail
 * screen with that item serialized as JSON.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.entry.ListEnterpriseDetailsRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.CommEnterpriseAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;
import com.taltevo.rest.techpark.expansion.EntryListEnterpriseDetailsRestResponse;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailCommand;

import java.util.ArrayList;
import java.util.List;

public class CommunityEnterprisesActivity extends BaseFragmentActivity implements RestCallback,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Request code for the building chooser; onActivityResult only handles a result that carries
     * this code.
     */
    public static final int REQUEST_CODE_BUILDING = 1;
    /**
     * Id tagged on each list request; none of the callbacks below check it.
     */
    public static final int REST_ID_LOAD_LIST = 1;

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private CommEnterpriseAdapter mAdapter;

    /**
     * Backing list shared with the adapter and changed in place, so the adapter sees new rows
     * after notifyDataSetChanged; reassigning the field would detach it from the adapter.
     */
    private List<EnterpriseDetailDTO> mDtos = new ArrayList<EnterpriseDetailDTO>();
    private String mBuildingName = null;
    /**
     * Null asks for the first page; after each response it holds the server's next anchor, and
     * null then means there are no more pages.
     */
    private Long mPageAnchor = null;
    /**
     * Set when a touch scroll starts and cleared on idle; a fling leaves it unchanged, so a fling
     * that began with a touch still allows loading.
     */
    private boolean isUserOperation = false;

    public static void actionActivity(Context context) {
        actionActivity(context, "");
    }

    public static void actionActivity(Context context, String actionbarTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("key_actionbar_title", actionbarTitle);
        Intent intent = new Intent(context, CommunityEnterprisesActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_enterprise);
        if (getSupportActionBar() != null) {
            if (Utils.isNullString(mActionBarTitle))
                getSupportActionBar().setTitle(R.string.park_enterprise);
            else
                getSupportActionBar().setTitle(mActionBarTitle);
        }

        mListView = (ListView)findViewById(R.id.list);
        mAdapter = new CommEnterpriseAdapter(CommunityEnterprisesActivity.this, mDtos);
        mListView.setAdapter(mAdapter);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added as not selectable, so it never triggers onItemClick, but it still
        // counts in totalItemCount, which onScroll accounts for.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // mPageAnchor is still null here, so this loads the first page and the response clears the
        // list first.
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_filter:
                // Passes the current building to the chooser; its answer arrives in
                // onActivityResult under REQUEST_CODE_BUILDING.
                startActivityForResult(CommBuildingChoosenFragment.buildIntent(this, mBuildingName), REQUEST_CODE_BUILDING);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void loadData() {
        ListEnterpriseDetailCommand command = new ListEnterpriseDetailCommand();
        command.setBuildingName(mBuildingName);
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setPageSize(8);
        // onRestComplete reads this anchor back from the command to decide whether to clear the
        // list, so it reflects the state when the request was sent.
        command.setPageAnchor(mPageAnchor);
        ListEnterpriseDetailsRequest request = new ListEnterpriseDetailsRequest(this, command);
        request.setId(REST_ID_LOAD_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    // Loads the next page once the user has scrolled to the end of the list.
    @Override
    public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount){
        // Ignores scroll callbacks not caused by the user, such as those fired after the list
        // content changes.
        if(!isUserOperation){
            return;
        }
        // Prevents a second request while one is still running.
        if(mLoadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }

        // Stops once the last page has been loaded.
        if(mLoadingFooter.getState() == LoadingFooter.State.TheEnd){
            return;
        }

        // Continues only when the last row is visible, e.g. first=3, visible=6, total=9 gives 9,
        // which is not below 9.
        if(firstVisibleItem + visibleItemCount < totalItemCount){
            return;
        }

        if(totalItemCount == 0){
            return;
        }

        // With no headers and one footer, a total of 1 means only the footer is shown and there
        // are no data rows.
        if(totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()){
            return;
        }
        if(mAdapter.getCount() <= 0){
            return;
        }
        loadData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null anchor on the sent command means a first-page load or a filter reset, so the old
        // rows are dropped before the new ones are added.
        if (((ListEnterpriseDetailCommand)request.getCommand()).getPageAnchor() == null) {
            mDtos.clear();
        }
        mPageAnchor = ((EntryListEnterpriseDetailsRestResponse)response).getResponse()
                .getNextPageAnchor();
        List<EnterpriseDetailDTO> dtos = ((EntryListEnterpriseDetailsRestResponse)response).getResponse()
                .getDetails();
        // A null next anchor ends paging even when this page still has details.
        if (mPageAnchor == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // A missing or empty page also ends paging, whatever the anchor says.
        if (null == dtos) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (dtos.size() == 0) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            mDtos.addAll(dtos);
            // More pages remain only while the server returns an anchor, so Idle lets onScroll
            // request the next one.
            mLoadingFooter.setState(mPageAnchor == null ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        // The Error state is none of the states onScroll checks, so a later user scroll to the end
        // can request the page again.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only RUNNING and QUIT change the footer; other states leave it as it is.
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is used because position includes header rows, which the adapter's own
        // indexes do not.
        EnterpriseDetailDTO dto = (EnterpriseDetailDTO)parent.getItemAtPosition(position);
        EnterpriseDetailsActivity.actionActivity(this, GsonHelper.toJson(dto));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and are not passed on to super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (null == data) {
                    return;
                }
                switch (requestCode) {
                    case REQUEST_CODE_BUILDING:
                        mBuildingName = data.getExtras().getString("key_building_name");
                        // Resetting the anchor makes loadData fetch the first page, and that
                        // response clears the rows from the previous filter.
                        mPageAnchor = null;
                        loadData();
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
        }
    }

}
