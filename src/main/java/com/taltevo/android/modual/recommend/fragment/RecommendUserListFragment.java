/*
 * Shows the cached recommended users in a list and redraws it when the cache changes. When the
 * view is created, it starts a CursorLoader over the recommend URI filtered to type 1. It also
 * asks the server for recommendations and registers a ChangeNotifier. When that URI is marked
 * dirty, the loader restarts and the adapter receives the new cursor. Tapping a row opens that
 * user's profile. The menu's ignore-all action asks for confirmation first, and a successful
 * ignore-all closes the activity.
 */
package com.taltevo.android.modual.recommend.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.RecommendCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.recommend.RecommendHandler;
import com.taltevo.android.modual.recommend.RecommendItem;
import com.taltevo.android.modual.recommend.adapter.RecommendUsersAdapter;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.recommend.RecommendUserInfo;

import java.util.ArrayList;

public class RecommendUserListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChangeNotifier.ContentListener {

    private BottomDialog mBottomDialog;
    private ListView mListView;
    private RecommendUsersAdapter mAdapter;
    private ChangeNotifier observer;
    private RecommendHandler handler;

    /**
     * Opens this fragment inside FragmentLaunch, passing its class name under the fragment-name
     * extra.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", RecommendUserListFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_shots_without_divider, null);
        mListView = (ListView) view.findViewById(R.id.list_shots);
        setTitle(R.string.recommends_users_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prepare must run before the adapter is built, since the adapter is given the handler
        // that prepare creates.
        prepare();
        mAdapter = new RecommendUsersAdapter(getActivity(), handler);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RecommendItem item = (RecommendItem)mListView.getItemAtPosition(i);
                RecommendUserInfo userInfo = item.userInfo;
                UserInfoActivity.actionActivity(getActivity(), userInfo.getId());
            }
        });
        // Loader id 0 is the same id onContentDirty restarts.
        getLoaderManager().initLoader(0, null, this);
        handler.getRecommendUsers();
        // The observer is registered last and is unregistered in onDestroy.
        observer = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_RECOMMEND, this).register();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_recommand_user_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the ignore-all item is consumed here; other items go to the base class.
        if (item.getItemId() == R.id.menu_action_ignore_recommand_users) {
            //底部对话框弹出
            ignoreAll();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer stays null if the view was never created, so there is nothing to
        // unregister.
        if (observer == null) {
            return;
        }
        observer.unregister();
        observer = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection type = 1 matches RecommendType.USERS, so only recommended users are
        // loaded.
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_RECOMMEND, RecommendCache.PROJECTION,
                "type = 1", null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Without an adapter there is no list to fill, so the cursor is ignored.
        if (mAdapter == null)
            return;
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter == null)
            return;
        // Giving the adapter a null cursor drops its reference to the reset loader's data.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Changes to other URIs are ignored, and the restart is skipped while the fragment is not
        // added to an activity.
        if (!uri.equals(CacheProvider.CacheUri.CONTENT_RECOMMEND))
            return;
        if (!isAdded())
            return;
        getLoaderManager().restartLoader(0, null, this);
    }

    private void prepare() {
        // The anonymous handler sends requests through this fragment's executeRequest. Its cancel,
        // progress and result-forwarding callbacks do nothing.
        handler = new RecommendHandler(RecommendUserListFragment.this.getActivity()) {

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                if (request == null) {
                    return;
                }
                // Only ignore-all reacts to success; fetch and single-ignore results need no
                // action here.
                if (request.getId() == REST_IGNORE_ALL_USERS) {
                    //删除所有的推荐用户,则整个页面销毁
                    RecommendUserListFragment.this.getActivity().finish();
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String msg) {
                // Returning false reports every error as unhandled; onRestError passes this value
                // back.
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestId) {

            }
        };
    }

    private void ignoreAll() {
        // The dialog is built once and reused; item id 0 is confirm and 1 is cancel.
        if (mBottomDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, R.string.button_confirm, BottomDialogItem.ItemStyle.STYLE_RED));
            items.add(new BottomDialogItem(1, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
            mBottomDialog = new BottomDialog(getActivity(), items);
            mBottomDialog.setMessage(R.string.recommends_users_ignore_all_hint);
        }

        // The listener is set on every call, replacing the previous one; only the confirm id 0
        // starts ignore-all, and cancel does nothing here.
        mBottomDialog.setOnBottomDialogClickListener(new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                if (item.id == 0) {
                    //确定
                    handler.ignoreAllUsers();
                }
            }
        });

        mBottomDialog.show();
    }
}
