/*
 * Shows a list of hotlines read from the local yellow-page cache, and asks the server to refresh
 * them. A CursorLoader queries the cache, and HotlinesAdapter turns each cursor row into a
 * YellowPageDTO whose name and number are bound into a row with a call button. A
 * GetYellowPageListRequest is sent on first view and again when the user scrolls to the bottom.
 * Its state callbacks drive the LoadingFooter, and that footer state in turn decides whether
 * another request may start. A ChangeNotifier on the cache URI restarts loader 0 when cached data
 * changes. Every adapter change re-runs emptyCheck to swap the list and the empty view.
 */
package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.YellowPageCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.yellowpage.GetYellowPageListRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.yellowPage.GetYellowPageListCommand;
import com.taltevo.rest.yellowPage.YellowPageDTO;
import com.taltevo.rest.yellowPage.YellowPageType;

public class HotlinesFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        RestCallback {

    /**
     * Shown instead of the list when the adapter has no rows; toggled only by emptyCheck.
     */
    private View emptyView;
    private TextView tvHint;

    /**
     * True while a touch-scroll is in progress. It lets onScroll tell user scrolling apart from
     * the scroll callbacks fired during layout.
     */
    private boolean isUserOperation = false;
    private ChangeNotifier mObserver;
    private ListView mListView;
    private HotlinesAdapter mAdapter;
    private LoadingFooter mLoadingFooter;

    /**
     * Registered on the adapter in initData, so every cursor swap that notifies a change
     * re-evaluates the empty state.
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

    public HotlinesFragment() {
    }

    /**
     * Starts the FragmentLaunch host, which gets this fragment's class name under "fragment-name".
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", HotlinesFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument variant, but also passes a title under "key_actionbar_title". When
     * mActionBarTitle is empty, onCreateView falls back to the default hotlines title.
     */
    public static void actionActivity(Context context, String actionBarTitle) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", HotlinesFragment.class.getName());
        intent.putExtra("key_actionbar_title", actionBarTitle);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotlines, container, false);

        mListView = (ListView) view.findViewById(R.id.list_shots);
        emptyView = view.findViewById(R.id.layout_empty);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(R.string.enterprise_hotlines_not_uploaded);
        if (Utils.isNullString(mActionBarTitle)) {
            setTitle(R.string.enterprise_hotlines);
        } else {
            setTitle(mActionBarTitle);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because loadData reads mLoadingFooter, which initData creates.
        initData();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and any other states leave the flag unchanged. A fling that starts from a
        // touch-scroll still counts as user operation until the list goes idle.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    /**
     * Loads more only at the bottom of real content. For example, firstVisibleItem 5 plus
     * visibleItemCount 6 gives lastInScreen 11; with totalItemCount 11 the check passes, but with
     * 12 it returns.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (!isUserOperation) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (lastInScreen < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // With no header and only the loading footer, totalItemCount is 1, so no data rows exist
        // and nothing is requested.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }

        if (mAdapter.getCount() <= 0) {
            return;
        }

        // loadData still returns early unless the footer is Idle, which adds a further guard.
        loadData();
    }

    /**
     * Adapter over the yellow-page cursor that hands out YellowPageDTO objects instead of raw
     * rows.
     */
    class HotlinesAdapter extends CursorAdapter {

        private LayoutInflater layoutInflater;
        private ListView listView;

        private HotlinesAdapter(Context context, ListView listView) {
            // Starts with no cursor and auto-requery off; rows appear only once onLoadFinished
            // swaps a cursor in.
            super(context, null, false);
            layoutInflater = LayoutInflater.from(context);
            this.listView = listView;
        }

        @Override
        public Object getItem(int position) {
            YellowPageDTO yellowPageDTO = getYellowPageItem(position);
            return yellowPageDTO;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // ListView positions include header views, so the header count is added to map the
            // cursor row to the list's checked state. Checked rows are drawn disabled.
            boolean enabled = !listView.isItemChecked(cursor.getPosition() + listView.getHeaderViewsCount());
            view.setEnabled(enabled);

            YellowPageDTO yellowPageDTO = getYellowPageItem(cursor.getPosition());
            Holder holder = getHoler(view);
            holder.bindData(yellowPageDTO);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.list_item_hotline, parent, false);
            return view;
        }

        /**
         * Moves the shared adapter cursor to the position and builds a DTO from that row. Any
         * caller iterating the same cursor has its position changed.
         */
        public YellowPageDTO getYellowPageItem(int position) {
            mCursor = getCursor();
            mCursor.moveToPosition(position);
            return YellowPageCache.build(mCursor);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position rather than a database row id, so ids stay stable only while
            // row order does.
            return position;
        }

        /**
         * Caches the Holder in the view tag, so findViewById runs once per recycled row.
         */
        private Holder getHoler(View view) {
            Holder holder = (Holder) view.getTag();
            if (null == holder) {
                holder = new Holder(view);
                view.setTag(holder);
            }

            return holder;
        }

        class Holder implements View.OnClickListener {
            private TextView tvDisplayName;
            private TextView tvCellphone;
            private ImageView imgCall;

            private YellowPageDTO dto;

            public Holder(View view) {
                tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
                tvCellphone = (TextView) view.findViewById(R.id.tv_phone_num);
                imgCall = (ImageView) view.findViewById(R.id.img_call);
            }

            /**
             * A field with an empty value is hidden rather than shown blank. Visibility is set in
             * both branches because views are recycled and may carry an earlier row's state.
             */
            public void bindData(YellowPageDTO dto) {
                this.dto = dto;
                if (null == dto) {
                    return;
                }

                if (Utils.isNullString(dto.getName())) {
                    tvDisplayName.setVisibility(View.GONE);
                } else {
                    tvDisplayName.setText(dto.getName());
                    tvDisplayName.setVisibility(View.VISIBLE);
                }

                if (Utils.isNullString(dto.getContact())) {
                    tvCellphone.setVisibility(View.GONE);
                } else {
                    tvCellphone.setText(dto.getContact());
                    tvCellphone.setVisibility(View.VISIBLE);
                }
                imgCall.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_call:
                        // Dials the contact number of the DTO most recently bound to this recycled
                        // row.
                        DeviceUtils.call(HotlinesFragment.this.getContext(), dto.getContact());
                        break;
                }
            }
        }
    }

    private void initData() {
        mAdapter = new HotlinesAdapter(getActivity(), mListView);
        // The observer is registered before the adapter is set, so the first cursor delivery
        // already triggers emptyCheck.
        mAdapter.registerDataSetObserver(dataSetObserver);

        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter and made non-selectable. Older platform versions
        // require footers to be added before the adapter is set.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mObserver = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.YELLOW_PAGE, this);
        mObserver.register();

        LoaderManager manager = getLoaderManager();

        // Loader id 0 is the same id that onContentDirty restarts.
        Loader loader = manager.initLoader(0, null, this);
    }

    private void loadData() {
        // Any state other than Idle blocks the request. This covers Loading, TheEnd and Error, so
        // overlapping requests are not sent.
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        // Asks for the service-hotline yellow pages owned by the current community.
        GetYellowPageListCommand cmd = new GetYellowPageListCommand();
        cmd.setOwnerType(UserCurrentEntityType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setType(YellowPageType.PARKENTSERVICEHOTLINE.getCode());


        GetYellowPageListRequest request = new GetYellowPageListRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onDestroy() {
        if (null != mObserver) {
            mObserver.unregister();
            mObserver = null;
        }

        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The platform CursorAdapter reports a null cursor as invalidated, not changed, so
        // dataSetObserver.onChanged would not fire. emptyCheck is therefore called directly.
        if (((GetYellowPageListRequest) request).isEmpty()) {
            mAdapter.changeCursor(null);
            emptyCheck();
        }

        // After a completed response the footer is set to TheEnd, which stops onScroll from paging
        // again.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows the spinner, and QUIT or DONE return the footer to Idle. Other states
        // leave the footer unchanged.
        switch (restState) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Filters the cached yellow-page rows to entity_type 4 and uses the projection that
        // YellowPageCache.build reads.
        String selection = "entity_type = 4";
        CursorLoader loader = new CursorLoader(getActivity(),
                CacheProvider.CacheUri.YELLOW_PAGE,
                YellowPageCache.PROJECTION, selection, null, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the old one, which changeCursor closes; the change notification
        // then reaches emptyCheck.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        mAdapter.changeCursor(null);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Compares by reference, so only the CacheUri.YELLOW_PAGE object itself passes, not an
        // equal Uri instance.
        if (uri != CacheProvider.CacheUri.YELLOW_PAGE) {
            return;
        }

        // getLoaderManager needs the fragment to be attached, so notifications that arrive after
        // detach are dropped.
        if (!isAdded()) {
            return;
        }

        LoaderManager manager = getLoaderManager();

        manager.restartLoader(0, null, this);
    }

    /**
     * While a request is loading the empty view is not shown. This avoids a brief "not uploaded"
     * hint before the data arrives.
     */
    final void emptyCheck() {
        if (isFinishing()) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

}
