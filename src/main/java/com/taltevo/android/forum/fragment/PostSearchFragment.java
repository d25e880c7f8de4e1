/*
 * Runs a keyword search over forum posts and shows the results page by page in a list with a
 * loading footer and a scene view for empty, loading and failed states. Each edit of the search
 * text resets the page anchor and starts a new search, and scrolling to the bottom fetches the
 * next page with the anchor from the last response. The footer state gates requests: search runs
 * only when it is Idle, sets Loading while a request is out, and the response or error callbacks
 * set it back to Idle or to TheEnd. Responses whose query no longer matches the current keyword
 * are dropped; a first-page response replaces the list and later pages append to it.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostResultAdapter;
import com.taltevo.android.rest.forum.SearchRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.ForumSearchBySceneRestResponse;
import com.taltevo.rest.ui.forum.SearchTopicBySceneCommand;

import java.util.ArrayList;
import java.util.List;

public class PostSearchFragment extends BaseFragment implements RestCallback {
    /**
     * ACTION_TYPE_GLOBAL sends search flag 1; any other value sends flag 0 together with forumId.
     */
    public static final int ACTION_TYPE_GLOBAL = 1;
    public static final int ACTION_TYPE_LOCAL = 2;
    /**
     * Intent extra keys written by actionActivity and read back by parseArgument.
     */
    private static final String KEY_ACTION_TYPE = "key_action_type";
    private static final String KEY_TARGET_FORUM = "key_target_forum";
    private PostResultAdapter adapter;
    private long forumId;
    private ListView listView;
    private LoadingFooter loadingFooter;
    /**
     * The same list object is given to the adapter in onViewCreated and afterwards is only cleared
     * or appended to.
     */
    private List<PostDTO> postDTOs = new ArrayList();
    private CleanableEditText tvSearch;
    private FrameLayout mFrameContainer;
    private UiSceneView mUiSceneView;

    private int actionType = ACTION_TYPE_GLOBAL;
    /**
     * Null asks for the first page; otherwise it holds the next anchor from the last response.
     */
    private Long pageAnchor = null;
    /**
     * Compared with each response's query string so that results for older text are ignored.
     */
    private String keyword = "";

    /**
     * FragmentLaunch gets this fragment's class name under "fragment-name", plus the scope and
     * forum id.
     */
    public static void actionActivity(Context context, int actionType, long forumId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostSearchFragment.class.getName());
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_TARGET_FORUM, forumId);
        context.startActivity(intent);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_post_search, viewGroup, false);
        this.listView = (ListView) view.findViewById(R.id.list_shots);
        tvSearch = (CleanableEditText) view.findViewById(R.id.txt_search);

        mFrameContainer = (FrameLayout) view.findViewById(R.id.frame_container);
        // The scene view wraps listView and is placed in the frame container, starting in the
        // EMPTY state.
        mUiSceneView = new UiSceneView(getActivity(), listView);
        mFrameContainer.addView(mUiSceneView.getView());

        mUiSceneView.setEmptyMsg(R.string.empty_result);
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        // Reads from the host activity's intent rather than fragment arguments, and runs before
        // any search can use actionType or forumId.
        parseArgument();
        setTitle(R.string.button_search);
        return view;
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        adapter = new PostResultAdapter(getActivity(), postDTOs);
        loadingFooter = new LoadingFooter(getActivity());
        // addFooterView comes before setAdapter, which older Android versions require; the footer
        // has null data and cannot be selected.
        listView.addFooterView(this.loadingFooter.getView(), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Going through the ListView maps the position past header and footer rows; a tap
                // on the footer yields null and returns.
                PostDTO postDTO = (PostDTO) listView.getItemAtPosition(position);
                if (postDTO == null || postDTO.getId() == null) {
                    return;
                }
                if (postDTO == null || postDTO.getForumId() == null || postDTO.getId() == null) {
                    return;
                }

                // Posts embedding app 3 open the activity detail screen instead of the post detail
                Long embeddedAppId = postDTO.getEmbeddedAppId();
                // Only a non-null id equal to 3 takes this branch; any other post, including one
                // with no embedded app, opens the post detail.
                if (embeddedAppId != null && embeddedAppId.equals(3L)) {
                    ActivityDetailActivity.actionActivity(getActivity(), postDTO.getEmbeddedJson());
                    return;
                }
                PostDetailActivity.actionActivity(getActivity(), postDTO.getForumId()
                        , postDTO.getId());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set on a touch scroll and cleared only on idle, so a fling after a drag still
            // counts, while scroll events without any drag never page.
            private boolean isUserOperation;

            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        this.isUserOperation = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        this.isUserOperation = false;
                        break;
                }
            }

            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (this.isUserOperation) {
                    if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }

                    // Example: 20 posts plus the footer give totalItemCount 21; with first item 15
                    // and 6 visible, 15 + 6 = 21 is not below 21, so the next page is requested.
                    if (firstVisibleItem + visibleItemCount < totalItemCount) {
                        return;
                    } else if (totalItemCount == 0) {
                        return;
                    } else if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    } else if (adapter.getCount() <= 0) {
                        return;
                    } else {
                        search();
                    }
                }
            }
        });
        tvSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Forcing Idle lets search pass its gate even if a request is still Loading or the
            // list reached TheEnd; the older response is then dropped by the keyword check.
            public void afterTextChanged(Editable editable) {
                keyword = editable != null ? editable.toString() : "";
                loadingFooter.setState(LoadingFooter.State.Idle);
                pageAnchor = null;
                search();
            }
        });
    }

    private void parseArgument() {
        this.actionType = getActivity().getIntent().getIntExtra(KEY_ACTION_TYPE, ACTION_TYPE_GLOBAL);
        this.forumId = getActivity().getIntent().getLongExtra(KEY_TARGET_FORUM, 0);
    }

    private void search() {
        if (loadingFooter == null || loadingFooter.getState() != LoadingFooter.State.Idle)
            return;

        // When Utils.isNullString accepts the keyword, no request is sent and the list keeps the
        // results it already shows.
        if (Utils.isNullString(keyword)) {
            loadingFooter.setState(LoadingFooter.State.Idle);
            return;
        }

        SearchTopicBySceneCommand searchTopicBySceneCommand = new SearchTopicBySceneCommand();
        searchTopicBySceneCommand.setQueryString(keyword);
        searchTopicBySceneCommand.setPageAnchor(pageAnchor);
        searchTopicBySceneCommand.setSceneToken(SceneHelper.getToken());
        if (actionType == ACTION_TYPE_GLOBAL) {
            searchTopicBySceneCommand.setSearchFlag(1);
        } else {
            searchTopicBySceneCommand.setSearchFlag(0);
            searchTopicBySceneCommand.setForumId(forumId);
        }
        // Loading blocks further scroll and text triggers until onRestComplete or onRestError
        // changes the state.
        loadingFooter.setState(LoadingFooter.State.Loading);
        SearchRequest searchRequest = new SearchRequest(getActivity(), searchTopicBySceneCommand);
        searchRequest.setRestCallback(this);
        executeRequest(searchRequest.call());
    }

    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // Example: a request for "a" answered after the text became "ab" has a different query
        // string, so it is ignored.
        if (!keyword.equals(((SearchTopicBySceneCommand) restRequestBase.getCommand()).getQueryString())) {
            return true;
        }
        // A request sent without an anchor was a first page, so earlier results are cleared before
        // appending.
        if (((SearchTopicBySceneCommand) restRequestBase.getCommand()).getPageAnchor() == null) {
            this.postDTOs.clear();
        }
        List posts = ((ForumSearchBySceneRestResponse) restResponseBase).getResponse().getPosts();
        this.pageAnchor = ((ForumSearchBySceneRestResponse) restResponseBase).getResponse().getNextPageAnchor();
        if (this.pageAnchor == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // An empty page ends paging and shows the EMPTY scene; otherwise Idle is kept only while a
        // next anchor exists.
        if (posts == null || posts.size() <= 0) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        } else {
            if (this.pageAnchor == null) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
            this.postDTOs.addAll(posts);
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
        // The data list is updated even when detached, but the adapter is only notified while the
        // fragment is attached.
        if (!isAdded()) {
            return true;
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // pageAnchor is left unchanged, so the next scroll or search call asks for the same page
        // again.
        loadingFooter.setState(LoadingFooter.State.Idle);
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return false;
    }

    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // Only RUNNING changes the screen, showing the loading scene; other states are ignored.
        switch (restState) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                break;
        }
    }
}
