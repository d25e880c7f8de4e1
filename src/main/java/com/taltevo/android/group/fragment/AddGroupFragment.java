/*
 * Lets the user find public groups to join, either by proximity or by name, in one paged list. On
 * start it needs a location, so loadNearby asks MapHelper for a fix and calls itself again once
 * longitude and latitude are set. It then fetches nearby groups page by page using an increasing
 * offset. Any edit to the search box switches to search mode, which pages with a server-supplied
 * anchor instead. Both REST replies fill groupDTOs, the list the adapter displays. The footer
 * state gates every load: touch-scrolling to the bottom starts the next page only while the footer
 * is Idle.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.group.adapter.GroupAdapter;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.ListNearbyGroupsRequest;
import com.taltevo.android.rest.group.SearchRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListNearbyGroupsRestResponse;
import com.taltevo.rest.group.SearchGroupCommand;
import com.taltevo.rest.group.SearchRestResponse;
import com.taltevo.rest.ui.group.ListNearbyGroupBySceneCommand;

import java.util.ArrayList;
import java.util.List;

public class AddGroupFragment extends BaseFragment implements RestCallback,
        OnItemClickListener, OnScrollListener, OnClickListener {

    /**
     * Request ids set on each outgoing request; onRestComplete and the handler's onComplete switch
     * on them to route the reply.
     */
    private static final int REST_SEARCH = 1;
    private static final int REST_NEARBY = 2;

    /**
     * Search paging cursor. A null value asks for the first page, and onRestComplete treats a null
     * anchor as a fresh search and clears the list.
     */
    private Long nextPageAnchor = null;
    /**
     * Last nearby page number sent. loadNearby increments it before building the command, so after
     * reset (0) the first request carries 1, and a reply for offset 1 replaces the list.
     */
    private int pageOffset = 0;

    private static final int LOAD_MODE_SEARCH = 1;
    private static final int LOAD_MODE_NEARBY = 2;

    /**
     * Decides which request loadData repeats for the next page. It starts as nearby and becomes
     * search on the first text edit.
     */
    private int loadMode = LOAD_MODE_NEARBY;

    private CleanableEditText etSearch;
    private ListView listView;
    private LoadingFooter loadingFooter;
    private TextView tvNew;
    /**
     * True only between a touch-scroll start and the next idle state, so layout-driven onScroll
     * calls cannot trigger paging.
     */
    private boolean isUserOperation;

    private GroupHandler groupHandler;
    GroupAdapter adapter;
    private List<GroupDTO> groupDTOs = new ArrayList<>();

    /**
     * -1 in either coordinate means no position yet; loadNearby then calls locate instead of
     * sending a request.
     */
    private double longitude = -1.0;
    private double latitude = -1.0;

    private MapHelper mMapHelper;

    /**
     * Opens this screen through the generic FragmentLaunch activity, which receives the class name
     * in the "fragment-name" extra.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", AddGroupFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setTitle(R.string.title_add_public_group);
        // Adjust-pan keeps the search field visible above the keyboard without resizing the list.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View contentView = inflater.inflate(R.layout.fragment_add_group, container, false);
        etSearch = (CleanableEditText) contentView.findViewById(R.id.txt_search);
        listView = (ListView) contentView.findViewById(android.R.id.list);
        tvNew = (TextView) contentView.findViewById(R.id.tv_new_public_group);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: the adapter built below receives groupHandler, which prepare creates.
        prepare();
        //listView
        loadingFooter = new LoadingFooter(getActivity());
        // The footer is not selectable and is added before setAdapter, which older ListView
        // versions require.
        listView.addFooterView(loadingFooter.getView(), null, false);
        adapter = new GroupAdapter(getActivity(), groupHandler, groupDTOs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        tvNew.setOnClickListener(this);
        etSearch.addTextChangedListener(textWatcher);
        //locate
        mMapHelper = new MapHelper(getActivity());
        //locate
        loadNearby();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_public_group:
                // Only a user who passes the SERVICE access check may create a group; this screen
                // then closes so back does not return to it.
                if (AccessController.verify(getActivity(), Access.SERVICE)) {
                    CreatePublicGroupFragment.actionActivity(getActivity());
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupDTO dto = (GroupDTO) listView.getItemAtPosition(position);
        // Compares the creator with the signed-in user to open the creator's management view
        // instead of the member's info view. Either way this screen finishes.
        if (dto.getCreatorUid().longValue() == LocalPreferences.getUid(getActivity())) {
            PublicGroupInfoForCreatorFragment.actionActivity(getActivity(), dto.getId());
        } else {
            PublicGroupInfoFragment.action(getActivity(), dto.getId());
        }
        getActivity().finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    /**
     * Loads the next page only when every guard passes: a user touch-scroll, a footer neither
     * Loading nor at TheEnd, and a last visible row at the end. For example, first 10 plus 6
     * visible equals a total of 16, counting the footer. The list must also hold more than header
     * and footer rows, and the adapter must be non-empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if(!isUserOperation) {
            return;
        }

        if(loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if(loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        if(firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if(totalItemCount == 0) {
            return;
        }

        if(totalItemCount == (listView.getHeaderViewsCount() + listView.getFooterViewsCount())) {
            return;
        }

        if(adapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    private void prepare() {
        // Handler given to the adapter: it sends requests through executeRequest, maps progress to
        // the fragment's dialog, and invalidates the adapter when a search or nearby request
        // completes through it. Its error callback returns false, and its cancel and
        // requestForResult do nothing.
        groupHandler = new GroupHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request,
                                   RestResponseBase response) {
                if (request == null) {
                    return;
                }
                switch (request.getId()) {
                    case REST_SEARCH:
                    case REST_NEARBY:
                        adapter.notifyDataSetInvalidated();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public boolean onError(RestRequestBase restRequestBase, int errorId, String errorMessage) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener resultListener, Intent intent, int requestCode) {

            }
        };
    }

    private void locate() {
        // Shows Loading while the fix is pending, which also blocks scroll paging.
        loadingFooter.setState(LoadingFooter.State.Loading);
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg msg) {
                // locate types that carry a usable position
                switch (msg.getLocateType()) {
                    case 61:
                    case 65:
                    case 66:
                    case 68:
                    case 161:
                        longitude = msg.getLongitude();
                        latitude = msg.getLatitude();
                        break;
                    default:
                        loadLocationFromPreference();
                        break;
                }
                // A nearby request follows in either branch, so the first page is fetched once a
                // position is known.
                nextPageAnchor = null;  //reset anchor
                loadNearby();
            }
        });
    }

    /**
     * Reads the last saved coordinates as strings. Missing or unparsable values become 0,0, which
     * is not -1, so loadNearby sends a request instead of locating again.
     */
    private void loadLocationFromPreference() {
        String longitude = SharedPreferenceManager.getString(getActivity(), "longitude", "");
        String latitude = SharedPreferenceManager.getString(getActivity(), "latitude", "");

        //no stored location, fall back to 0,0
        if (Utils.isNullString(longitude) || Utils.isNullString(latitude)) {
            this.longitude = 0.0;
            this.latitude = 0.0;
            return;
        }

        //malformed stored values fall back to 0,0
        try {
            this.longitude = Double.parseDouble(longitude);
            this.latitude = Double.parseDouble(latitude);
            // A saved longitude of -1 equals the unset marker, so it is replaced by 0.
            if (this.longitude == -1) {
                this.longitude = 0.0;
            }
        } catch (NumberFormatException e) {
            this.longitude = 0.0;
            this.latitude = 0.0;
        }
    }

    private void loadData() {
        // Any footer state other than Idle, such as a running request or the last page reached,
        // cancels the load.
        if (null != loadingFooter && loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        switch (loadMode) {
            case LOAD_MODE_SEARCH:
                search();
                break;
            case LOAD_MODE_NEARBY:
                loadNearby();
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Each edit restarts the search from its first page, including deletions.
        @Override
        public void afterTextChanged(Editable s) {
            resetSearch();
        }
    };

    /**
     * Switches paging to search mode, empties the list and anchors, then issues the first-page
     * query.
     */
    private void resetSearch() {
        loadMode = LOAD_MODE_SEARCH;
        reset();
        search();
    }

    private void search() {
        // With no text, the list is cleared and no request is sent; the same happens for an empty
        // string below.
        if (etSearch.getText() == null) {
            reset();
            return;
        }

        String value = etSearch.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            SearchGroupCommand cmd = new SearchGroupCommand();
            cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
            cmd.setNamespaceId(999985);
            cmd.setQueryString(etSearch.getText().toString());
            // Null on the first page, and the previous reply's anchor on later ones.
            cmd.setPageAnchor(nextPageAnchor);
            SearchRequest request = new SearchRequest(getActivity(), cmd);
            request.setId(REST_SEARCH);
            request.setRestCallback(this);
            executeRequest(request.call());
        } else {
            reset();
        }
    }

    /**
     * Without a position, this starts locate, whose callback calls back in here once coordinates
     * are set.
     */
    private void loadNearby() {
        if (this.longitude == -1
                || this.latitude == -1) {
            locate();
            return;
        }
        pageOffset = pageOffset + 1;

        ListNearbyGroupBySceneCommand cmd = new ListNearbyGroupBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setLongitude(this.longitude);
        cmd.setLatitude(this.latitude);
        cmd.setPageOffset(pageOffset);

        ListNearbyGroupsRequest request = new ListNearbyGroupsRequest(getActivity(), cmd);
        request.setId(REST_NEARBY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Skips notifying before the adapter exists, as when reset runs early, or once the fragment is
     * detached.
     */
    private void update() {
        if (adapter == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Resets both paging cursors and returns the footer to Idle so the next scroll or search can
     * load again. Clearing the shared list empties the screen.
     */
    private void reset() {
        nextPageAnchor = null;
        pageOffset = 0;

        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }

        groupDTOs.clear();
        update();
    }

    /**
     * For search, a request without an anchor replaces the list, and a null next anchor or an
     * empty or null group list ends paging. For nearby, offset 1 replaces the list, and paging
     * ends only on an empty or null page. Returns true for every id.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request,
                                  RestResponseBase response) {
        switch (request.getId()) {
            case REST_SEARCH:
                if (null == ((SearchGroupCommand) request.getCommand()).getPageAnchor()) {
                    groupDTOs.clear();
                }

                nextPageAnchor = ((SearchRestResponse) response).getResponse().getNextPageAnchor();
                List<GroupDTO> items = ((SearchRestResponse) response).getResponse().getGroups();
                if (null == items) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    if (items.size() > 0) {
                        groupDTOs.addAll(items);
                        if (null == nextPageAnchor) {   //last page
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }

                update();
                break;
            case REST_NEARBY:
                // Offset 1 means a first page after reset or locate, so earlier nearby or search
                // results are dropped.
                if (1 == ((ListNearbyGroupBySceneCommand) request.getCommand()).getPageOffset()) {
                    groupDTOs.clear();
                }

                items = ((ListNearbyGroupsRestResponse) response).getResponse().getGroups();
                if (null == items) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    if (items.size() > 0) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        groupDTOs.addAll(items);
                        update();
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
                break;
            default:
                return true;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        return false;
    }

    /**
     * Maps request progress onto the footer: Loading while running, and Idle when done or quit.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request,
                                   RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // mMapHelper is only created in onViewCreated, so it may still be null here.
        if(null == mMapHelper) {
            return;
        }
        mMapHelper.onStop();
    }
}
