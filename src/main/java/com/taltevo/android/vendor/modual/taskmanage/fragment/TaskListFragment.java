/*
 * Shows a pageable list of task posts for one community and task status, chosen by manage type and
 * entrance privilege. Rows are read from the local post cache through a CursorLoader filtered by a
 * request's api key, while the REST requests only drive paging, the loading footer and the empty,
 * success or failed scene. parseArguments, initPostHandler, initViews and initData must run in
 * that order, because the adapter needs the post handler and the loader choice needs the parsed
 * privilege and the built filter. mPageAnchor, mTaskType and the other fields are shared state
 * that generateCommand reads for every request; a null anchor asks for the first page. Scrolling
 * to the end loads more, a filter change reloads from the top, a retry repeats the last request,
 * and cache change notifications restart the loader.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.rest.org.ListMyTaskPostsBySceneRequest;
import com.taltevo.android.rest.org.ListTaskPostsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.taskmanage.Option;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationTaskType;
import com.taltevo.rest.ui.organization.ListTaskPostsCommand;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own filter, REST, cache-change, loader and retry listener, so each callback below
 * must tell requests and loaders apart by their ids.
 */
public class TaskListFragment extends BaseFragment implements FilterView.OnFilterChanged, RestCallback, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks, UiSceneView.OnUiSceneRetryListener {

	private static final String TAG = TaskListFragment.class.getName();
	/**
	 * Loader ids go to LoaderManager and REST ids are read back from request.getId(); the two sets
	 * share the values 1 and 2 but live apart, so they must not be compared with each other.
	 */
	private static final int LOADER_ID_ALL_TASK = 1;
	private static final int LOADER_ID_MY_TASK = 2;
	private static final int REST_ID_LIST_MY_TASK_POSTS = 1;
	private static final int REST_ID_LIST_TASK_POSTS = 2;
	private static final String KEY_TASK_STATUS = "task_status";
	private static final String KEY_COMMUNITY_ID = "community_id";
	private static final String KEY_MANAGE_TYPE = "manage_type";
	private static final String KEY_ENTRANCE_PRIVILEGE = "entrance_privilege";
	public static final int MANAGE_TYPE_TASK_MANAGE = 1;// 事务管理
	public static final int MANAGE_TYPE_MY_TASK = 2;// 我的事务（处理方）
	/**
	 * Chosen once in initData and reused by onContentDirty, so a restart requeries the same kind
	 * of cache slice the fragment started with.
	 */
	private int mCurrentLoaderId = LOADER_ID_MY_TASK;// 默认采用查询我发起的或处理的的事务列表

	private byte mTaskStatus = (byte) 0;// 事务状态
	private long mCommunityId = 0L;
	/**
	 * Paging cursor for generateCommand: null asks for the first page, and onRestComplete replaces
	 * it with the next-page anchor each list response reports.
	 */
	private Long mPageAnchor = null;
	private FilterView mFilterView;
	private ListView mListView;
	private LoadingFooter mLoadingFooter;
	PostAdapter mAdapter;
	UiSceneView mUiSceneView;
	private PostHandler mPostHandler;
	private PlayVoice mPlayVoice;
	private ChangeNotifier mObserver;
	/**
	 * Null when the chosen filter item has no type, as the all item does, or when no filter item
	 * applies.
	 */
	private String mTaskType = null;// 事务类型，见OrganizationTaskType
	/**
	 * Never reassigned here, so PROCESS is the option in every list command and in the detail
	 * screen opened on click.
	 */
	private Option mOption = Option.PROCESS;
	private int mManageType = MANAGE_TYPE_TASK_MANAGE;
	private EntrancePrivilege mEntrancePrivilege;

	/**
	 * Packs the arguments that parseArguments reads back; the privilege travels as its code string
	 * and is turned back into an enum there.
	 */
	public static TaskListFragment newInstance(byte taskStatus, long communityId, int manageType, String entrancePrivilege) {
		TaskListFragment fragment = new TaskListFragment();
		Bundle args = new Bundle();
		args.putByte(KEY_TASK_STATUS, taskStatus);
		args.putLong(KEY_COMMUNITY_ID, communityId);
		args.putInt(KEY_MANAGE_TYPE, manageType);
		args.putString(KEY_ENTRANCE_PRIVILEGE, entrancePrivilege);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: the adapter built in initViews takes mPostHandler, and initData reads the
		// parsed privilege and fills the filter view that initViews creates.
		super.onViewCreated(view, savedInstanceState);
		parseArguments();
		initPostHandler();
		initViews();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Releases the voice player and unregisters the cache observer set up in initData before
		// the views go away; nulling the fields makes a repeated call skip both steps.
		if (mPlayVoice != null) {
			mPlayVoice.quit();
			mPlayVoice = null;
		}
		if (mObserver != null) {
			mObserver.unregister();
			mObserver = null;
		}
		super.onDestroyView();
	}

	private void parseArguments() {
		mTaskStatus = getArguments().getByte(KEY_TASK_STATUS, (byte) 0);
		mCommunityId = getArguments().getLong(KEY_COMMUNITY_ID, 0);
		mManageType = getArguments().getInt(KEY_MANAGE_TYPE, MANAGE_TYPE_TASK_MANAGE);
		// When Utils.isNullString rejects the code, mEntrancePrivilege stays null, which hides the
		// filter and, in task-manage mode, means loadData sends no request.
		String entrancePrivilege = getArguments().getString(KEY_ENTRANCE_PRIVILEGE);
		if (!Utils.isNullString(entrancePrivilege))
			mEntrancePrivilege = EntrancePrivilege.fromCode(entrancePrivilege);
	}

	private void initPostHandler() {
		mPlayVoice = TaltevoApp.getPlayVoice();
		// A static nested handler holding this fragment, so post actions from the adapter run
		// their requests and progress through it.
		mPostHandler = new FragmentPostHandler(this, getActivity());
	}

	private void initViews() {
		LinearLayout layoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mFilterView = new FilterView(getActivity(), this);
		mFilterView.hideTopDivider();
		mFilterView.setAvatarVisible(false);
		layoutFilter.addView(mFilterView.getView(), layoutParams);

		mListView = (ListView) findViewById(R.id.list_shots);
		mLoadingFooter = new LoadingFooter(getActivity());
		// The footer is added before setAdapter, which older ListView versions require; it also
		// counts toward totalItemCount in onScroll.
		mListView.addFooterView(mLoadingFooter.getView());
		mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.noTargetDisplay(true);
		// Every adapter change re-evaluates the empty or success scene through EmptyCheckObserver.
		mAdapter.registerDataSetObserver(mDataSetObserver);

		FrameLayout frameUiScene = (FrameLayout) findViewById(R.id.frame_uiscene);
		mUiSceneView = new UiSceneView(getActivity(), mListView);
		frameUiScene.addView(mUiSceneView.getView());
		// Starts in the empty scene until a response or a data change says otherwise.
		mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);

		initListeners();
	}

	private void initListeners() {
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnScrollListener(mOnScrollListener);
		mUiSceneView.setOnRetryListener(this);
	}

	private void initData() {
		// Watches the post content URI; changes there reach onContentDirty, which restarts the
		// current loader.
		mObserver = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_POST, this).register();

		initFilterByAuthority();
		// This choice must mirror loadData, so the cursor filters on the api key of the same
		// request class that gets sent; task-manage mode without a privilege, or with any other
		// privilege, keeps the default my-task loader.
		switch (mManageType) {
			case MANAGE_TYPE_TASK_MANAGE:
				if (mEntrancePrivilege == null) break;
				switch (mEntrancePrivilege) {
					case TASK_ALL_LIST:// 物业权限，查询事务管理的列表
						mCurrentLoaderId = LOADER_ID_ALL_TASK;
						break;
					case TASK_GUARANTEE_LIST:
					case TASK_SEEK_HELP_LIST:// 查询自己创建或处理的事务列表
						mCurrentLoaderId = LOADER_ID_MY_TASK;
						break;
				}
				break;
			case MANAGE_TYPE_MY_TASK:// 查询我创建的列表
				mCurrentLoaderId = LOADER_ID_MY_TASK;
				break;
		}
		// initLoader runs while mPageAnchor is still null, so the api key built in onCreateLoader
		// comes from a first-page command.
		getLoaderManager().initLoader(mCurrentLoaderId, null, this);
		loadFirstPageAndScrollToTop();
	}

	/**
	 * 根据权限控制过滤器的显示及默认的事务类型
	 * 无权限时不显示过滤器
	 */
	private void initFilterByAuthority() {
		if (mEntrancePrivilege == null) {
			mFilterView.hide();
		} else {
			FilterView.FilterItem currentItem;
			List<FilterView.FilterItem> filterItems = new ArrayList<>();
			switch (mEntrancePrivilege) {
				case TASK_ALL_LIST:// 物业权限，显示类型过滤器
					// Item ids run from 1 to 5 and the data slot carries the OrganizationTaskType
					// that later becomes mTaskType; the all item has null data.
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.all), 1L, "", null));
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.task_manage_task_type_complaint_advice), 2L, "", OrganizationTaskType.COMPLAINT_ADVICE));
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.task_manage_task_type_consult_appeal), 3L, "", OrganizationTaskType.CONSULT_APPEAL));
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.task_manage_task_type_repairs), 4L, "", OrganizationTaskType.REPAIRS));
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.task_manage_task_type_emergency_help), 5L, "", OrganizationTaskType.EMERGENCY_HELP));
					break;
				case TASK_GUARANTEE_LIST:
					// 默认直接查询维修的事务
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.task_manage_task_type_repairs), 4L, "", OrganizationTaskType.REPAIRS));
					// The filter is hidden but still holds its single item, so the reset below can
					// still take the type from it.
					mFilterView.hide();
					break;
				case TASK_SEEK_HELP_LIST:
					// 默认直接查询紧急求助的事务
					filterItems.add(new FilterView.FilterItem(getActivity().getString(R.string.task_manage_task_type_emergency_help), 5L, "", OrganizationTaskType.EMERGENCY_HELP));
					mFilterView.hide();
					break;
				default:
					// Returning early skips reset, leaving the filter empty and mTaskType null.
					mFilterView.hide();
					return;
			}
			mFilterView.reset(filterItems);

			// For TASK_ALL_LIST the current item may be the all entry with null data, leaving
			// mTaskType null; for the hidden single-item lists the only item supplies the repairs
			// or emergency-help code.
			currentItem = mFilterView.getCurrentItem();
			if (currentItem != null && currentItem.data != null) {
				OrganizationTaskType organizationTaskType = (OrganizationTaskType) currentItem.data;
				mTaskType = organizationTaskType.getCode();
			}
		}
	}

	@Override
	public void onUiSceneRetry() {
		// Retries with the current anchor, so a failed next page is asked for again instead of
		// restarting from the top.
		loadData();
	}

	@Override
	public void onFilterChanged(FilterView.FilterItem item) {
		// A null item and an item without data both clear the type; any change restarts paging
		// from the first page.
		if (item == null) {
			mTaskType = null;
		} else if (item.data != null) {
			OrganizationTaskType organizationTaskType = (OrganizationTaskType) item.data;
			mTaskType = organizationTaskType.getCode();
		} else {
			mTaskType = null;
		}
		loadFirstPageAndScrollToTop();
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// These defaults cover unknown request ids: the footer goes to Idle, the scene turns to
		// success and the anchor is left unchanged.
		boolean hasNext = true;
		boolean isEmpty = false;
		switch (request.getId()) {
			case REST_ID_LIST_MY_TASK_POSTS:
				hasNext = ((ListMyTaskPostsBySceneRequest) request).isHasNext();
				mPageAnchor = ((ListMyTaskPostsBySceneRequest) request).getNextPageAnchor();
				isEmpty = ((ListMyTaskPostsBySceneRequest) request).isEmpty();
				break;
			case REST_ID_LIST_TASK_POSTS:
				hasNext = ((ListTaskPostsBySceneRequest) request).isHasNext();
				mPageAnchor = ((ListTaskPostsBySceneRequest) request).getNextPageAnchor();
				isEmpty = ((ListTaskPostsBySceneRequest) request).isEmpty();
				break;
		}
		// An empty response clears the cursor so rows from an earlier filter disappear; otherwise
		// rows arrive through the loader, not from this response.
		if (isEmpty) {
			mAdapter.changeCursor(null);
			mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
		} else {
			mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
		}

		// TheEnd makes onScroll stop paging until loadFirstPageAndScrollToTop sets the footer back
		// to Idle.
		mLoadingFooter.setState(hasNext ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
		// Only the two list requests are handled here; other ids fall through and return false.
		if (request.getId() == REST_ID_LIST_MY_TASK_POSTS || request.getId() == REST_ID_LIST_TASK_POSTS) {
			mLoadingFooter.setState(LoadingFooter.State.Error);

			// 加载失败：列表有数据时隐藏状态视图；无数据则显示加载失败及重试
			if (mAdapter.getCount() > 0) {
				mUiSceneView.hide();
			} else {
				mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
				// True is returned only in this no-rows case; with rows on screen the scene is
				// hidden and the method returns false.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		// The footer shows Loading while a list request runs, which also keeps onScroll from
		// sending a second page request; QUIT and DONE put it back to Idle.
		switch (state) {
			case RUNNING:
				if (request.getId() == REST_ID_LIST_MY_TASK_POSTS || request.getId() == REST_ID_LIST_TASK_POSTS)
					mLoadingFooter.setState(LoadingFooter.State.Loading);
				break;

			case QUIT:
			case DONE:
				if (request.getId() == REST_ID_LIST_MY_TASK_POSTS || request.getId() == REST_ID_LIST_TASK_POSTS)
					mLoadingFooter.setState(LoadingFooter.State.Idle);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the request that matches the loader chosen in initData; task-manage mode without a
	 * matching privilege sends nothing.
	 */
	private void loadData() {
		switch (mManageType) {
			case MANAGE_TYPE_TASK_MANAGE:
				if (mEntrancePrivilege == null) break;
				switch (mEntrancePrivilege) {
					case TASK_ALL_LIST:// 物业权限，查询事务管理的列表
						listTaskPostsByScene();
						break;
					case TASK_GUARANTEE_LIST:
					case TASK_SEEK_HELP_LIST:// 查询自己创建的或处理的事务列表
						listMyTaskPostsByScene();
						break;
				}
				break;
			case MANAGE_TYPE_MY_TASK:// 查询我创建的列表
				listMyTaskPostsByScene();
				break;
		}
	}

	/**
	 * Built from the shared fields at call time, so every request, including those made only to
	 * read an api key, carries the current status, type, anchor, community and privilege.
	 */
	private ListTaskPostsCommand generateCommand() {
		ListTaskPostsCommand cmd = new ListTaskPostsCommand();
		cmd.setTaskStatus(mTaskStatus);
		cmd.setTaskType(mTaskType);
		cmd.setSceneToken(SceneHelper.getToken());
		cmd.setPageAnchor(mPageAnchor);
		cmd.setOption(mOption.getCode());
		cmd.setCommunityId(mCommunityId);
		cmd.setEntrancePrivilege(mEntrancePrivilege == null ? null : mEntrancePrivilege.getCode());
		return cmd;
	}

	private void listMyTaskPostsByScene() {
		ListMyTaskPostsBySceneRequest request = new ListMyTaskPostsBySceneRequest(getActivity(), generateCommand());
		request.setId(REST_ID_LIST_MY_TASK_POSTS);
		request.setRestCallback(this);
		// call() produces what executeRequest runs; results come back through onRestComplete,
		// onRestError and onRestStateChanged under the id set above.
		executeRequest(request.call());
	}

	private void listTaskPostsByScene() {
		ListTaskPostsBySceneRequest request = new ListTaskPostsBySceneRequest(getActivity(), generateCommand());
		request.setId(REST_ID_LIST_TASK_POSTS);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	public void loadFirstPageAndScrollToTop() {
		// Resetting the footer to Idle lifts an earlier TheEnd so scrolling can page again, and
		// the null anchor makes generateCommand ask for the first page.
		ListViewUtils.smoothScrollListViewToTop(mListView);
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		mPageAnchor = null;
		loadData();
	}

	@Override
	public void onContentDirty(Uri changedUri) {
		// restartLoader builds a fresh loader through onCreateLoader, so the api key is recomputed
		// from the fields as they are now.
		getLoaderManager().restartLoader(mCurrentLoaderId, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		// Newest posts first.
		String sortOrder = "create_time DESC ";
		switch (id) {
			case LOADER_ID_ALL_TASK:
				// The api key is written into the selection string with no selection arguments;
				// the two cases differ only in which request class supplies it, and an unknown id
				// returns a null loader.
				String where = "api_key = '" + generateApiKey(LOADER_ID_ALL_TASK) + "'";
				loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where, null, sortOrder);
				break;
			case LOADER_ID_MY_TASK:
				where = "api_key = '" + generateApiKey(LOADER_ID_MY_TASK) + "'";
				loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where, null, sortOrder);
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks signature forwards to the typed overload below.
		onLoadFinished(loader, (Cursor) data);
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case LOADER_ID_ALL_TASK:
			case LOADER_ID_MY_TASK:
				mAdapter.changeCursor(data);
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the cursor on reset so the adapter keeps no cursor the loader is about to release.
		mAdapter.changeCursor(null);
	}

	/**
	 * Builds a request of the matching class only to read its api key, without sending it; an
	 * unknown loader type yields the empty string.
	 */
	private String generateApiKey(int loaderType) {
		String apiKey = "";
		switch (loaderType) {
			case LOADER_ID_ALL_TASK:
				apiKey = new ListTaskPostsBySceneRequest(getActivity(), generateCommand()).getApiKey();
				break;
			case LOADER_ID_MY_TASK:
				apiKey = new ListMyTaskPostsBySceneRequest(getActivity(), generateCommand()).getApiKey();
				break;
		}
		return apiKey;
	}


	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click on the footer yields null here, since the footer was added without data, and
			// is ignored.
			Post post = (Post) mListView.getItemAtPosition(position);
			if (post == null) return;
			// A missing privilege is passed on as an empty string.
			PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId(), mOption.getCode(), mEntrancePrivilege == null ? "" : mEntrancePrivilege.getCode());
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		// Set on touch scrolling and cleared on idle; a fling keeps the value from the touch
		// before it, so only scrolls the user started can trigger paging.
		private boolean isUserOperation;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isUserOperation = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isUserOperation = true;
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (!isUserOperation) {
				return;
			}
			if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
				return;
			}
			if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
				return;
			}
			// Example: firstVisibleItem 5 plus visibleItemCount 6 gives 11, equal to
			// totalItemCount 11, so the end is visible and paging may go on.
			if (firstVisibleItem + visibleItemCount < totalItemCount) {
				return;
			}
			if (totalItemCount == 0) {
				return;
			}
			// totalItemCount includes the footer, so a count equal to headers plus footers means
			// there are no data rows.
			if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
				return;
			}

			// The adapter's own count leaves out the footer, so zero here also stops paging.
			if (mAdapter.getCount() <= 0)
				return;

			// loadData reuses mPageAnchor from the last response, so this asks for the next page.
			loadData();
		}
	};

	/**
	 * Static observer class holding the fragment, registered on the adapter in initViews.
	 */
	private DataSetObserver mDataSetObserver = new EmptyCheckObserver(this);

	/**
	 * Routes post actions into the fragment's request execution and progress display; cancel,
	 * completion and result hooks are left empty, and onError returns false.
	 */
	private static class FragmentPostHandler extends PostHandler {
		final TaskListFragment fragment;

		FragmentPostHandler(TaskListFragment fragment, Activity activity) {
			super(activity);
			this.fragment = fragment;
		}

		@Override
		public void call(Request request) {
			this.fragment.executeRequest(request);
		}

		@Override
		public void cancel(Request request) {
		}

		@Override
		public void progressShow() {
			this.fragment.showProgress();
		}

		@Override
		public void progressHide() {
			this.fragment.hideProgress();
		}

		@Override
		public void onComplete(RestRequestBase request, RestResponseBase response) {
		}

		@Override
		public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
			return false;
		}

		@Override
		public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
		}
	}

	private static class EmptyCheckObserver extends DataSetObserver {
		final TaskListFragment fragment;

		EmptyCheckObserver(TaskListFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onChanged() {
			// Counts only the adapter's rows, so an empty result shows the empty scene even though
			// the footer is still in the list.
			if (this.fragment.mAdapter.getCount() == 0) {
				this.fragment.mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
			} else {
				this.fragment.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
			}
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}
}
