/*
 * Shows a paged, pull-to-refresh list of the posts in one forum: rows are read from a local cache
 * through a CursorLoader, while REST requests fetch pages from the server. Each ListTopicsRequest
 * carries the forum id, the current community and a page anchor. When a request completes, the
 * next anchor and the has-next flag are stored. A ChangeNotifier watching the post cache URI
 * restarts the loader, so the list is re-read whenever cached posts change. The LoadingFooter
 * state gates paging: loadData runs only while it is Idle, and the request callbacks move it
 * between Loading, Idle, TheEnd and Error.
 */
package com.taltevo.android.forum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.optionmenu.OptionMenuView;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PostNewActionData;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.PostEntityTag;
import com.taltevo.rest.visibility.VisibilityScope;
import com.taltevo.rest.visibility.VisibleRegionType;

/**
 * Acts as its own cache listener, loader callback, REST callback, click, scroll and refresh
 * listener, so all list state lives in the fields below and is touched only from these callbacks.
 */
public class ForumFragment extends BaseFragment implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String KEY_FORUM_ID = "key_forum_id";

    private PlayVoice playVoice;
    private View rightAnchorView;

    private ListView listView;

    private PopupWindow optionPopup;
    private View emptyView;

    private PostHandler handler;
    private PostAdapter adapter;
    private ChangeNotifier observer;

    private LoadingFooter loadingFooter;

    private long forumId;

    /**
     * A null anchor asks for the first page; after each response it holds the anchor the server
     * returned for the next page.
     */
    private Long pageAnchor = null;
    private boolean hasNext = true;
    /**
     * True only while a touch drag is in progress, so scroll callbacks caused by layout or
     * programmatic scrolling never trigger paging.
     */
    private boolean isUserOperation;

    private final static int REST_LOAD_POSTS = 1;

    /**
     * One-shot listener saved by the handler's requestForResult and consumed in onActivityResult.
     */
    RequestHandler.OnRequestForResultListener requestForResultListener;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private OptionMenuView optionMenuView;
    private final static int OPTION_MENU_TOPIC = 0x01;
    private final static int OPTION_MENU_ACTIVITY = 0x02;
    private final static int OPTION_MENU_VOTE = 0x03;

    /**
     * Re-checks the empty view on every adapter change, such as a new cursor from the loader.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            emptyCheck();
        }
    };

    /**
     * Lets other screens force a reload of the first page through a local broadcast; registered in
     * initData and unregistered in onDestroy.
     */
    private BroadcastReceiver mRefreshPostListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPageAndScrollToTop();
        }
    };

    /**
     * The forum id travels in the arguments bundle, so it is restored with the fragment instead of
     * being passed to a constructor.
     */
    public static ForumFragment newInstance(long forumId) {
        ForumFragment f = new ForumFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_FORUM_ID, forumId);
        f.setArguments(args);
        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_forum, container, false);

        rightAnchorView = view.findViewById(R.id.helper_right);
        listView = (ListView) view.findViewById(R.id.list_shots);
        emptyView = view.findViewById(R.id.layout_empty);
        TextView tv = (TextView) view.findViewById(R.id.tv_hint);
        tv.setText(R.string.post_empty_hint);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be parsed before initData, because loadData and generateApiKey both read
        // forumId.
        parseArguments();
        initData();
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        // Relies on the fragment having been built by newInstance; without arguments getArguments
        // returns null, and a missing key yields forum id 0.
        forumId = arguments.getLong(KEY_FORUM_ID, 0);
    }

	private void initData() {
        prepare();

        // The adapter is created before initLoader below; otherwise onLoadFinished would find it
        // null and drop the first cursor.
        adapter = new PostAdapter(getActivity(), handler, listView);
        loadingFooter = new LoadingFooter(getActivity());

        // The footer is added before setAdapter, which older ListView versions require; it also
        // means totalItemCount in onScroll always includes this footer.
        listView.addFooterView(loadingFooter.getView());
		adapter.registerDataSetObserver(dataSetObserver);
        adapter.noTargetDisplay(true);
        adapter.noDelete(false);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		// Loader 0 is the only loader; onContentDirty restarts this same id.
		getLoaderManager().initLoader(0, null, this);
		if (observer != null) {
            observer.unregister();
		}
		observer = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRefreshPostListReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.refresh_post_list"));

        // Runs last, because it needs listView, loadingFooter and the request callbacks to be
        // ready.
        loadFirstPageAndScrollToTop();
    }

    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();

        // Routes the adapter's own requests through this fragment's executeRequest. Progress is
        // shown only when the host is a BaseFragmentActivity, and activity results are forwarded
        // through requestForResultListener.
        handler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ForumFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                if (!(ForumFragment.this.getActivity() instanceof BaseFragmentActivity)) {
                    return;
                }
                ((BaseFragmentActivity) ForumFragment.this.getActivity()).showProgress();
            }

            @Override
            public void progressHide() {
                if (!(ForumFragment.this.getActivity() instanceof BaseFragmentActivity)) {
                    return;
                }
                ((BaseFragmentActivity) ForumFragment.this.getActivity()).hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                ForumFragment.this.requestForResultListener = listener;
                ForumFragment.this.startActivityForResult(intent, requestCode);
            }
        };
    }

	/**
	 * Resets paging to the first page. Setting the footer to Idle first lets loadData's guard pass
	 * even after TheEnd or Error. It also discards a Loading state, so a call made while a request
	 * is running starts a second request.
	 */
	public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);

        pageAnchor = null;
        hasNext = true;

		loadData();
	}

	private void loadData() {
		// Any non-Idle state (Loading, TheEnd or Error) blocks the call, so scroll events cannot
		// stack duplicate page requests.
		if (loadingFooter.getState() != LoadingFooter.State.Idle) {
			return;
		}

        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setForumId(forumId);
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());

		ListTopicsRequest listTopicsRequest = new ListTopicsRequest(getActivity(), cmd);
        listTopicsRequest.setId(REST_LOAD_POSTS);
        listTopicsRequest.setRestCallback(this);
        // The request reports back through onRestStateChanged and then onRestComplete or
        // onRestError, which move the footer and update pageAnchor and hasNext.
        executeRequest(listTopicsRequest.call());
	}

    /**
     * Builds the same command that loadData sends, but only to obtain its API key. The key
     * reflects forumId, community and pageAnchor as they are when the loader is created or
     * restarted.
     */
    private String generateApiKey() {
        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setForumId(forumId);
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        ListTopicsRequest listTopicsRequest = new ListTopicsRequest(getActivity(), cmd);
        return listTopicsRequest.getApiKey();
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Limits the cached rows to those stored under that API key, newest first by create_time.
        String where = String.format("api_key = '%s'", generateApiKey());
		CursorLoader loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where, null, "create_time DESC ");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Loader callbacks can arrive when no adapter exists; those cursors are ignored.
		if (adapter == null) {
			return;
		}
		adapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter == null) {
			return;
		}
		adapter.changeCursor(null);
	}

	@Override
	public void onContentDirty(Uri uri) {
		// Only changes to the post cache trigger a reload, and none are handled once the fragment
		// is finishing.
		if (CacheProvider.CacheUri.CONTENT_POST.equals(uri)) {
			if (isFinishing()) {
				return;
			}
			getLoaderManager().restartLoader(0, null, this);
		}
	}

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_LOAD_POSTS:
				// The anchor and has-next flag are taken from the request, not the response,
				// before the footer state is chosen from hasNext.
				hasNext = ((ListTopicsRequest)request).isHasNext();
                pageAnchor = ((ListTopicsRequest) request).getNextAnchor();

                mSwipeRefreshLayout.setRefreshing(false);
                if(!hasNext) {
	                loadingFooter.setState(LoadingFooter.State.TheEnd);
	            } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
	            }

	            // Non-empty pages need no further work here, because their rows reach the list
	            // through the cache and the loader. Only an empty result clears the cursor and
	            // shows the empty view directly.
	            if (!((ListTopicsRequest) request).isEmpty()) {
					break;
				}
                adapter.changeCursor(null);
                emptyCheck();
                break;
		}
		return true;
	}

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // The Error state also blocks loadData until loadFirstPageAndScrollToTop resets the footer
        // to Idle.
        loadingFooter.setState(LoadingFooter.State.Error);
        mSwipeRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if(request.getId() == REST_LOAD_POSTS){
            switch (state) {
                // Only the post-list request drives the footer; other requests made through the
                // handler leave it alone.
                case RUNNING:
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    break;
                case DONE:
                // QUIT falls through to the same handling as DONE, returning the footer to
                // Idle unless the reply has set it (TheEnd after the last page, or Error), and
                // stopping the refresh spinner.
                case QUIT:
                    if (loadingFooter.getState() == LoadingFooter.State.Loading) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Post item = (Post) listView.getItemAtPosition(position);

        // Items without a DTO, forum id or post id are ignored rather than opened.
        if (null != item && null != item.getPostDTO()) {
            if (null != item.getPostDTO().getForumId() && null != item.getPostDTO().getId()) {
                Long appId = item.getPostDTO().getEmbeddedAppId();
                // An embedded app id equal to 3 opens ActivityDetailActivity with the embedded
                // JSON. Any other value, or null, opens the plain post detail.
                if (null != appId && appId.equals(3L)) {
                    ActivityDetailActivity.actionActivity(getActivity(), item.getPostDTO().getEmbeddedJson());
                } else {
                    PostDetailActivity.actionActivity(getActivity(), item.getPostDTO().getForumId(), item.getPostDTO().getId());
                }
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Paging starts only when the last item is visible. For example, first visible 5 with 6
        // visible and a total of 11 gives 11, which is not below 11, so the check passes.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0 ) {
            return;
        }

        // When only the header and footer views are present, the list has no post rows and must
        // not page.
        if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            return;
        }

        if (adapter.getCount() <= 0) {
            return;
        }
        loadData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling leaves the flag unchanged, so a fling that started from a drag can still trigger
        // paging until scrolling goes idle.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The new-post menu item appears only when AccessController grants the FORUM access.
        if (! AccessController.verify(getActivity(), Access.FORUM)) {
            return;
        }

        inflater.inflate(R.menu.menu_new_with_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new:
                // New posts are created in this forum by the user, visible to the current
                // community, with content category 1, embed app id 0 and the general-topic display
                // name.
                PostNewActionData postNewActionData = new PostNewActionData();
                postNewActionData.setForumId(forumId);
                postNewActionData.setCreatorEntityTag(PostEntityTag.USER.getCode());
                postNewActionData.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
                postNewActionData.setVisibleRegionId(EntityHelper.getCurrentCommunityId());
                postNewActionData.setContentCategory(1L);
                postNewActionData.setEmbedAppId(0L);
                postNewActionData.setDisplayName(getString(R.string.topic_general));
                PostEditorActivity.actionActivity(getActivity(), postNewActionData);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestForResultListener != null) {
            // The listener is cleared before it is called, so a callback that starts another
            // request can register a new listener without it being wiped.
            RequestHandler.OnRequestForResultListener temp = requestForResultListener;
            requestForResultListener = null;
            temp.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}

    @Override
    public void onPause() {
        // Stops any voice clip playing when the screen leaves the foreground; the player itself is
        // kept until onDestroy.
        if (playVoice != null) {
            playVoice.stopPlay();
        }

        super.onPause();
    }

	@Override
	public void onDestroy() {
		if (playVoice != null) {
            // quit releases the player, so it is dropped afterwards and onPause skips it on any
            // later call.
            playVoice.quit();
            playVoice = null;
		}

		if (observer != null) {
            observer.unregister();
            observer = null;
		}

        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        if (null != mRefreshPostListReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
        }

		super.onDestroy();
	}

    /**
     * Toggles between the list and the empty-hint view based on the adapter's count, but only when
     * the fragment is not finishing.
     */
    final void emptyCheck() {
        if (isFinishing()) {
            return;
        }

        // Skipped while a page is loading, so a briefly empty cursor does not flash the empty hint
        // before data arrives.
        if(loadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }

        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
