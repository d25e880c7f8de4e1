/*
 * Shows a paged, pull-to-refresh list of forum posts: either the user's favorite topics or topics
 * the user posted, picked by an int argument. loadData sends a REST request for one page at
 * mPageAnchor. The rows come from a CursorLoader over the CONTENT_POST cache URI, filtered by that
 * request's api key, not from the response. A ChangeNotifier restarts the loader when that URI
 * changes, and a DataSetObserver runs emptyCheck on every adapter change. LoadingFooter state is
 * the shared gate for paging: only Idle lets a new request start, and the REST callbacks move it
 * between Loading, Idle, TheEnd and Error.
 */
package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.ListPostedTopicsRequest;
import com.taltevo.android.rest.user.ListTopicFavoriteRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListPostedTopicByOwnerIdCommand;
import com.taltevo.rest.user.ListPostedTopicsRestResponse;
import com.taltevo.rest.user.ListTopicFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;

import java.util.ArrayList;
import java.util.List;

public class PostShotsFragment extends BaseFragment
		implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Bundle key written by newInstance and read by parseArgument; its value must be one of the
	 * two action types below.
	 */
	public static final String KEY_ACTION_TYPE = "action_type";

	/**
	 * Selects the favorites request, its empty hint and the long-press cancel menu; the other
	 * value selects the user's own posts.
	 */
	public static final int ACTION_TYPE_FAVORITE = 1;
	public static final int ACTIOIN_TYPE_MINE = 2;

	/**
	 * Set as the request id in loadData so onRestComplete knows which response and request class
	 * to cast to.
	 */
	private static final int REST_ID_MINE = 1;
	private static final int REST_ID_FAVORITE = 2;

	/**
	 * Id of the only menu item; the dialog listener throws for any other id.
	 */
	private static final int OPTION_CANCEL_FAVORITE = 1;

	private ListView listView;
	private View emptyView;
	private LoadingFooter loadingFooter;
	private PostHandler handler;
	private PlayVoice playVoice;
	private PostAdapter adapter;
	private ChangeNotifier observer;

	/**
	 * Set by FragmentPostHandler.requestForResult just before starting an activity, and used once
	 * by onActivityResult.
	 */
	RequestHandler.OnRequestForResultListener requestForResultListener;

	/**
	 * Null means the first page; after each response it holds the next page anchor, and null after
	 * a response means no pages remain.
	 */
	private Long mPageAnchor;
	/**
	 * Static, so every instance sends the same excluded-category list in both command types.
	 */
	private static List<Long> mExcludeCategories = new ArrayList<Long>();
	static {
		mExcludeCategories.add(1010L);
	}

	/**
	 * True from a touch scroll until the list goes idle; a fling does not change it, so a fling
	 * begun by touch can still trigger paging in onScroll.
	 */
	private boolean isUserOperation;

	/**
	 * getArguments()
	 */
	private int actionType = ACTIOIN_TYPE_MINE;


	/**
	 * actionType is read from the arguments in onCreateView, so the fragment has to be built here
	 * rather than with the bare constructor.
	 */
	public static PostShotsFragment newInstance(int actionType) {
		PostShotsFragment f = new PostShotsFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_ACTION_TYPE, actionType);
		f.setArguments(args);
		return f;
	}

	private SwipeRefreshLayout mSwipeRefreshLayout;

	public PostShotsFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_post_shots, container, false);
		// Runs before onViewCreated, so actionType is known when initViews creates the loader and
		// sets the empty hint.
		parseArgument();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// prepare must come first: initViews passes the handler it creates into the PostAdapter.
		prepare();
		initViews();
		initListeners();
		loadFirstPageAndScrollToTop();
	}

	private void initViews(){
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
		listView = (ListView) findViewById(R.id.list_shots);
		emptyView = findViewById(R.id.layout_empty);
		mTvEmptyHint = (TextView) findViewById(R.id.tv_hint);
		// The adapter gets the handler, which routes its requests and progress calls back through
		// this fragment.
		adapter = new PostAdapter(getActivity(), handler, listView);
		loadingFooter = new LoadingFooter(getActivity());
		listView.addFooterView(loadingFooter.getView());
		// From here on every cursor swap in the adapter runs emptyCheck.
		adapter.registerDataSetObserver(dataSetObserver);
		listView.setAdapter(adapter);
		// Loader id 0 is the same id restarted in onContentDirty; onCreateLoader runs here and
		// needs actionType already parsed.
		getLoaderManager().initLoader(0, null, this);
		// A recreated view would otherwise leave the previous notifier registered and deliver each
		// change twice.
		if(observer != null){
			observer.unregister();
		}
		observer = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();

		// Unregistering first keeps the receiver from being registered twice when the view is
		// recreated.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver(mRefreshPostListReceiver,
						new IntentFilter("com.taltevo.android.officeasy.localaction.refresh_post_list"));

		switch (actionType) {
			case ACTION_TYPE_FAVORITE:
				mTvEmptyHint.setText(R.string.favorite_empty_hint);
				break;
			case ACTIOIN_TYPE_MINE:
				mTvEmptyHint.setText(R.string.post_of_mine_empty_hint);
				break;
			default:
				break;
		}

		initListeners();
	}


	private void initListeners(){
		mSwipeRefreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(this);
	}

	private void parseArgument() {
		//需要在创建时传入
		actionType = getArguments().getInt(KEY_ACTION_TYPE);
	}

	private void prepare(){
		playVoice = TaltevoApp.getPlayVoice();
		handler = new FragmentPostHandler(this, getActivity());
	}

	/**
	 * Resets paging: the footer goes back to Idle so loadData's guard passes, and the null anchor
	 * requests the first page. Refresh and the local broadcast both use this.
	 */
	public void loadFirstPageAndScrollToTop(){
		ListViewUtils.smoothScrollListViewToTop(listView);
		loadingFooter.setState(LoadingFooter.State.Idle);
		mPageAnchor = null;
		loadData();
	}

	private void loadData() {
		// Loading, TheEnd and Error all block a new request; after an error, only a reset through
		// loadFirstPageAndScrollToTop makes loading possible again.
		if(loadingFooter.getState() != LoadingFooter.State.Idle){
			return;
		}

		switch (actionType) {
			case ACTION_TYPE_FAVORITE:
				ListTopicFavoriteRequest listTopicFavoriteRequest = new ListTopicFavoriteRequest(getActivity(), getListUserFavoriteTopicCommand());
				listTopicFavoriteRequest.setRestCallback(this);
				listTopicFavoriteRequest.setId(REST_ID_FAVORITE);
				executeRequest(listTopicFavoriteRequest.call());
				break;
			case ACTIOIN_TYPE_MINE:
				ListPostedTopicsRequest listPostedTopicsRequest = new ListPostedTopicsRequest(getActivity(), getListPostedTopicByOwnerIdCommand());
				listPostedTopicsRequest.setRestCallback(this);
				listPostedTopicsRequest.setId(REST_ID_MINE);
				executeRequest(listPostedTopicsRequest.call());
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a request only to read its api key, so the loader selects the same cache rows that
	 * the matching request uses. An unknown type returns the initial value.
	 */
	private String generateApiKey(int actionType) {
		String apiKey = " ";

		switch (actionType) {
			case ACTION_TYPE_FAVORITE:
				apiKey = new ListTopicFavoriteRequest(getActivity(), getListUserFavoriteTopicCommand()).getApiKey();
				break;
			case ACTIOIN_TYPE_MINE:
				apiKey = new ListPostedTopicsRequest(getActivity(), getListPostedTopicByOwnerIdCommand()).getApiKey();
				break;
			default:
				break;
		}
		return apiKey;
	}

	/**
	 * The command is rebuilt on every call from the current mPageAnchor, so the anchor must be set
	 * before loadData.
	 */
	private ListUserFavoriteTopicCommand getListUserFavoriteTopicCommand() {
		ListUserFavoriteTopicCommand cmd = new ListUserFavoriteTopicCommand();
		cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
		cmd.setExcludeCategories(mExcludeCategories);
		cmd.setPageAnchor(mPageAnchor);
		return cmd;
	}

	private ListPostedTopicByOwnerIdCommand getListPostedTopicByOwnerIdCommand() {
		ListPostedTopicByOwnerIdCommand cmd = new ListPostedTopicByOwnerIdCommand();
		cmd.setOwnerUid(LocalPreferences.getUid(getActivity()));
		cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
		cmd.setExcludeCategories(mExcludeCategories);
		cmd.setPageAnchor(mPageAnchor);
		return cmd;
	}

	@Override
	public void onRefresh() {
		loadFirstPageAndScrollToTop();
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

		if (firstVisibleItem + visibleItemCount < totalItemCount) {// not at bottom
			return;
		}

		if (totalItemCount == 0) {// empty view
			return;
		}

		// totalItemCount counts headers and the loading footer, so equality means no post rows are
		// shown.
		if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {// empty view(footer + empty_view + header)
			return;
		}

		if (adapter.getCount() <= 0) {// empty
			return;
		}

		loadData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				isUserOperation = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				isUserOperation = true;
				break;
			case SCROLL_STATE_FLING:
				break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;

		switch (actionType) {
			case ACTION_TYPE_FAVORITE:
			case ACTIOIN_TYPE_MINE:
				// Only cached rows stored under this request's api key match, so the two modes
				// never mix rows.
				String selection = "api_key = '"+generateApiKey(actionType)+"'";
				loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, null, null);
				break;
			default:
				break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(adapter == null){
			return;
		}

		adapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if(adapter == null){
			return;
		}

		adapter.changeCursor(null);
	}

	@Override
	public void onContentDirty(Uri uri) {
		// The notifier is registered only for CONTENT_POST, and this check ignores any other URI.
		if(!CacheProvider.CacheUri.CONTENT_POST.equals(uri)){
			return;
		}

		if(isFinishing()){
			return;
		}

		// A restart queries the cache again, and onLoadFinished hands the new cursor to the
		// adapter.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// TheEnd is the default; the anchor branch below replaces it, and only an unknown request
		// id keeps it.
		loadingFooter.setState(LoadingFooter.State.TheEnd);
		mSwipeRefreshLayout.setRefreshing(false);

		switch (request.getId()) {
			case REST_ID_FAVORITE:
				ListPostResponse favoriteResponse = ((ListTopicFavoriteRestResponse) response).getResponse();
				// A null response leaves mPageAnchor at its previous value, and that value decides
				// the footer state below.
				if (favoriteResponse != null) {
					mPageAnchor = favoriteResponse.getNextPageAnchor();
				}
				if (mPageAnchor == null) {
					loadingFooter.setState(LoadingFooter.State.TheEnd);
				} else {
					loadingFooter.setState(LoadingFooter.State.Idle);
				}

				// The empty view is rechecked only when the request reports an empty result.
				if (((ListTopicFavoriteRequest) request).isEmpty()) {
					emptyCheck();
				}
				break;
			case REST_ID_MINE:
				ListPostResponse myResponse = ((ListPostedTopicsRestResponse) response).getResponse();
				if (myResponse != null) {
					mPageAnchor = myResponse.getNextPageAnchor();
				}
				if (mPageAnchor == null) {
					loadingFooter.setState(LoadingFooter.State.TheEnd);
				} else {
					loadingFooter.setState(LoadingFooter.State.Idle);
				}

				if (((ListPostedTopicsRequest) request).isEmpty()) {
					emptyCheck();
				}

				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
		// Error blocks further paging in loadData and onScroll until the list is reset to the
		// first page.
		loadingFooter.setState(LoadingFooter.State.Error);
		mSwipeRefreshLayout.setRefreshing(false);

		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
			case IDEL:
				break;
			case RUNNING:
				// Loading makes loadData and onScroll ignore new load attempts while this request
				// is running.
				loadingFooter.setState(LoadingFooter.State.Loading);
				break;
			case DONE:
			case QUIT:
				loadingFooter.setState(LoadingFooter.State.Idle);
				mSwipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row is added without data, so tapping it gives null and the check below
		// returns.
		Post post = (Post) listView.getItemAtPosition(position);
		if(post == null || post.getPostDTO() == null){
			return;
		}

		if(post.getPostDTO().getForumId() == null){
			return;
		}

		if(post.getPostDTO().getId() == null){
			return;
		}

		Long appId = post.getPostDTO().getEmbeddedAppId();

		if(appId == null){
			PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());

			return;
		}

		// Posts with embedded app id 3 open the activity detail screen with the embedded JSON; any
		// other non-null id falls through to the post detail screen.
		if(appId.equals(3L)){
			ActivityDetailActivity.actionActivity(getActivity(), post.getPostDTO().getEmbeddedJson());
			return;
		}

		PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long press acts only in favorites mode; returning false leaves the event unconsumed.
		if(actionType != ACTION_TYPE_FAVORITE){
			return false;
		}

		Post post = (Post) listView.getItemAtPosition(position);
		showOperationMenu(post);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestForResultListener != null){
			// The field is cleared before the callback runs, so a new request made inside the
			// callback is not wiped out afterwards.
			RequestHandler.OnRequestForResultListener listener = requestForResultListener;
			requestForResultListener = null;
			listener.onActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		if (playVoice != null) {
			// Playback stops on pause; onDestroy also quits the player and drops the reference.
			playVoice.stopPlay();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {

		if (playVoice != null) {
			playVoice.quit();
			playVoice = null;
		}

		if(observer != null){
			observer.unregister();
			observer = null;
		}

		if(adapter != null){
			adapter.unregisterDataSetObserver(dataSetObserver);
		}

		// The field is set at construction, so this always unregisters.
		if(mRefreshPostListReceiver != null){
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
		}

		super.onDestroy();
	}

	private MenuDialog mMenuDialog;

	/**
	 * The dialog is built once and reused, and only its item list is replaced each time.
	 */
	private void showOperationMenu(Post post) {
		if (post == null) {
			return;
		}

		ArrayList<MenuDialogItem> menu = new ArrayList<MenuDialogItem>();
		menu.add(new MenuDialogItem(OPTION_CANCEL_FAVORITE, getString(R.string.menu_cancel_favorite), post));

		if (mMenuDialog == null) {
			mMenuDialog = new MenuDialog(getActivity());
			mMenuDialog.setTitleString(getString(R.string.dialog_more));
			mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
				@Override
				public void OnMenuClick(int menuPosition, MenuDialogItem item) {
					// The post is taken from the item, not from the enclosing parameter: the
					// listener is created once, so the parameter would stay the first post shown.
					Post post = (Post) item.object;
					switch (item.id) {
						case OPTION_CANCEL_FAVORITE:
							handler.cancelFavorite(post);
							break;
						default:
							throw new IllegalArgumentException("不支持： " + item);
					}
				}
			});
		}
		mMenuDialog.setMenu(menu);

		mMenuDialog.show();
	}

	/**
	 * Skipped while a request is running, so the empty view is not shown between a refresh and its
	 * results. An empty adapter hides the list, drops its cursor and shows the empty view.
	 */
	final void emptyCheck() {

		if (isFinishing()) {
			return;
		}

		if(loadingFooter.getState() == LoadingFooter.State.Loading){
			return;
		}

		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			adapter.changeCursor(null);

			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Field initializers run at construction, so both observers exist before initViews registers
	 * them.
	 */
	private DataSetObserver dataSetObserver = new EmptyCheckObserver(this);

	private TextView mTvEmptyHint;

	private BroadcastReceiver mRefreshPostListReceiver = new RefreshPostListReceiver(this);

	/**
	 * A static class that holds the fragment explicitly; it sends requests through the fragment's
	 * executeRequest and maps progress calls to its showProgress and hideProgress.
	 */
	private static class FragmentPostHandler extends PostHandler {

		final PostShotsFragment fragment;

		FragmentPostHandler(final PostShotsFragment fragment, final Activity activity) {
			super(activity);
			this.fragment = fragment;
		}

		@Override
		public void call(final Request request) {
			fragment.executeRequest(request);
		}

		@Override
		public void cancel(final Request request) {

		}

		@Override
		public void progressShow() {
			fragment.showProgress();
		}

		@Override
		public void progressHide() {
			fragment.hideProgress();
		}

		@Override
		public void onComplete(RestRequestBase request, RestResponseBase response) {

		}

		@Override
		public boolean onError(RestRequestBase request, int errorCode, String errorScope) {
			return false;
		}

		@Override
		public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
			// The listener is stored before starting the activity so onActivityResult can pass the
			// result back to it.
			fragment.requestForResultListener = listener;
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Reruns emptyCheck each time the adapter reports changed data.
	 */
	private static class EmptyCheckObserver extends DataSetObserver {

		final PostShotsFragment fragment;

		EmptyCheckObserver(final PostShotsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged() {
			fragment.emptyCheck();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}

	/**
	 * Listens for the local refresh action registered in initViews and reloads the first page.
	 */
	private static class RefreshPostListReceiver extends BroadcastReceiver {

		final PostShotsFragment fragment;

		RefreshPostListReceiver(final PostShotsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			fragment.loadFirstPageAndScrollToTop();
		}
	}
}
