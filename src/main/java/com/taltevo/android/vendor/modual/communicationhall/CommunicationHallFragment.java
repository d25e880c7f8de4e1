/*
 * Shows a paged list of activities fetched from the server, filtered by a tag and a category taken
 * from the JSON arguments. loadData builds a request from the current tag, category and page
 * anchor. The RestCallback methods then fill the shared activityDTOs list, update the loading
 * footer and switch the UiSceneView between loading, empty, failed and success. The footer state
 * also acts as a lock: loadData runs only when the footer is Idle, RUNNING sets it to Loading, and
 * the responses set it to Idle, TheEnd or Error. Scrolling to the bottom by touch asks for the
 * next page, and a null page anchor always starts the list over.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.activity.adapter.ActivityShotsForEnterpriseAdapter;
import com.taltevo.android.rest.activity.ListActivitiesByNamespaceIdAndTagRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.common.ExchangeHallActionData;

import java.util.ArrayList;
import java.util.List;

public class CommunicationHallFragment extends BaseFragment implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        RestCallback, UiSceneView.OnUiSceneRetryListener {

    /**
     * Argument key under which newInstance stores the JSON action string that initData parses.
     */
    public static final String KEY_DATA = "key_data";
    private FrameLayout mFrameRoot;
    private ListView listView;
    private ActivityShotsForEnterpriseAdapter adapter;

    private LoadingFooter loadingFooter;

    /**
     * Backing list shared with the adapter. It is cleared on first-page replies and on retry and
     * appended to for later pages, so the adapter must be notified after each change.
     */
    private List<ActivityDTO> activityDTOs = new ArrayList<ActivityDTO>();
    private UiSceneView mUiSceneView;
    /**
     * Anchor of the next page, taken from the last reply. Sending null asks for the first page; a
     * null value after a reply means there are no more pages.
     */
    private Long nextPageAnchor = null;
    private String tag;
    private Long categoryId;
    /**
     * Only touch scrolling sets this. Scroll callbacks the list makes on its own, such as after
     * setAdapter, therefore never start paging.
     */
    private boolean isUserOperation = false;// 是否用户操作滑动listview
    private ExchangeHallActionData exchangeHallActionData;

    public static CommunicationHallFragment newInstance(String actionData) {
        CommunicationHallFragment fragment = new CommunicationHallFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, actionData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities,
                container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        mFrameRoot = (FrameLayout) view.findViewById(R.id.frame_root);

        listView = (ListView)view.findViewById(R.id.list_activities);
        loadingFooter = new LoadingFooter(getActivity());
        // The footer is the last row of the list. It counts in onScroll's totalItemCount, and
        // getItemAtPosition returns null for it.
        listView.addFooterView(loadingFooter.getView());

        // The scene view wraps the list and shows the loading, empty and failed states in its
        // place. Retry taps call onUiSceneRetry.
        mUiSceneView = new UiSceneView(getActivity(), listView);
        mUiSceneView.setEmptyMsg(R.string.nearby_activity_empty_hint);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setOnRetryListener(this);
        mFrameRoot.addView(mUiSceneView.getView());
    }

    private void initData() {
        Bundle bundle = getArguments();
        String actionData = bundle.getString(KEY_DATA);
        // With no action data, tag and categoryId stay null and are sent as null in the request.
        if (!TextUtils.isEmpty(actionData)) {
            exchangeHallActionData = GsonHelper.fromJson(actionData, ExchangeHallActionData.class);
            tag =  exchangeHallActionData.getTag();
            categoryId = exchangeHallActionData.getCategoryId();
        }

        /**
         * 适配器
         */
        adapter = new ActivityShotsForEnterpriseAdapter(getActivity(), activityDTOs);
        // The observer runs emptyCheck on every notifyDataSetChanged, keeping the empty scene in
        // step with the list.
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        loadData();
    }

    /**
     * 网络数据加载
     */
    private void loadData() {
        // Allows one request at a time. While the footer is Loading, TheEnd or Error, this returns
        // without sending.
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        ListActivitiesByNamespaceIdAndTagCommand command = new ListActivitiesByNamespaceIdAndTagCommand();
        command.setNamespaceId(999985);
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setTag(tag);
        command.setCategoryId(categoryId);
        // Ten items per page; the anchor selects which page.
        command.setPageSize(10);
        command.setPageAnchor(nextPageAnchor);
        ListActivitiesByNamespaceIdAndTagRequest request = new ListActivitiesByNamespaceIdAndTagRequest(getActivity(), command);
        request.setRestCallback(CommunicationHallFragment.this);
        executeRequest(request.call());
    }

    /**
     * Clearing the anchor and forcing the footer to Idle lets loadData send a first-page request
     * even after TheEnd or Error. onRestComplete then replaces the list instead of extending it.
     */
    public void resetFilter(String tag,Long categoryId){
        this.tag = tag;
        this.categoryId = categoryId;
        this.nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * Drops both the tag and the category, then reloads from the first page.
     */
    public void reset(){
        this.tag = null;
        this.categoryId = null;
        this.nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    @Override
    public void onUiSceneRetry() {
        // Emptying the list and the anchor makes the next reply count as a first page.
        activityDTOs.clear();
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * ListView Item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are list rows, so the footer row yields null and is ignored.
        ActivityDTO activityDTO = (ActivityDTO)listView.getItemAtPosition(position);
        if (activityDTO == null) {
            return;
        }

        // The chosen item is passed to the detail screen as JSON.
        ActivityDetailActivity.actionActivity(getActivity(), GsonHelper.toJson(activityDTO));
    }

    /**
     * listView滚动状态的监听方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 0 滚动停止
                isUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 1 手指正在滚屏
                isUserOperation = true;
                break;
            // A fling leaves the flag unchanged, so a fling that starts from a touch scroll can
            // still load the next page.
            default:
                break;
        }
    }

    /**
     * listView滚动的监听方法
     * @param view                  listView
     * @param firstVisibleItem      第一条显示Item的位置
     * @param visibleItemCount      当前界面可显示Item的个数
     * @param totalItemCount        Item总数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑动到Item正在加载的部分则停止滑动加载
        if (!isUserOperation) {
            return;
        }
        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Goes on only when the last row is visible. For example, first 3, visible 8, total 11
        // (ten items plus the footer) gives 11, which is not below 11, so loading continues.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (totalItemCount == 0) {
            return;
        }
        // A list holding only header and footer rows has no data to page from.
        if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            return;
        }
        if (adapter.getCount() <= 0) {
            return;
        }
        loadData();
    }

    /**
     * 网络数据返回监听
     * @param request
     * @param response
     * @return
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (null == response) {
            return true;
        }
        if (!(response instanceof ListActivitiesByTagRestResponse)) {
            return true;
        }

        ListActivitiesReponse listActivitiesReponse = ((ListActivitiesByTagRestResponse) response).getResponse();
        if (null == listActivitiesReponse) {
            return true;
        }

        // The anchor is stored here, so the next loadData asks for the page after this one.
        nextPageAnchor = listActivitiesReponse.getNextPageAnchor();
        List<ActivityDTO> activityDTOs = listActivitiesReponse.getActivities();
        ListActivitiesByNamespaceIdAndTagCommand command = (ListActivitiesByNamespaceIdAndTagCommand) request.getCommand();
        // A null anchor in the sent command marks a first-page reply, which replaces the list
        // instead of extending it.
        if(null == command.getPageAnchor()){
            this.activityDTOs.clear();
            if(null == activityDTOs || 0 == activityDTOs.size()){
                emptyCheck();
            }
        }
        // A null or empty page sets TheEnd. A non-empty page with a next anchor sets Idle, and one
        // without an anchor sets TheEnd. For example, a first reply with anchor 42 sets Idle,
        // touch-scrolling down sends anchor 42, and a reply with a null anchor then ends paging.
        if (null == activityDTOs) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (activityDTOs.size() > 0) {
            this.activityDTOs.addAll(activityDTOs);
            if(nextPageAnchor == null) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (adapter.getCount() > 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
        return true;
    }

    /**
     * 网络数据返回错误监听
     * @param request
     * @param error
     * @param message
     * @return
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // While the footer is Error, loadData and scroll paging send nothing. The failed scene
        // replaces the list only when no rows are shown.
        loadingFooter.setState(LoadingFooter.State.Error);
        if (adapter.getCount() == 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }
        return false;
    }

    /**
     * 网络数据状态监听
     * @param request
     * @param state
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // Loading is what blocks a second loadData or scroll load during the request. The
            // full-screen loading scene appears only while the list is empty.
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                if (adapter.getCount() == 0) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                }
                break;
            case DONE:
                // Returns the footer to Idle so that loadData's guard lets the next request
                // through, unless the reply has set it (TheEnd after the last page).
                if (loadingFooter.getState() == LoadingFooter.State.Loading) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                break;
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Error);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }

    // EmptyCheck
    final void emptyCheck(){
        // Skipped when the fragment is detached, and while a request is Loading, so that a list
        // that is empty mid-load is not shown as empty.
        if(isAdded() == false){
            return;
        }
        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (adapter.getCount() == 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
    }

    /**
     * Links emptyCheck to the adapter's change notifications. It is registered in initData and
     * removed in onDestroyView.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistering stops adapter changes from calling emptyCheck after the view is gone.
        if(adapter != null){
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroyView();
    }
}
