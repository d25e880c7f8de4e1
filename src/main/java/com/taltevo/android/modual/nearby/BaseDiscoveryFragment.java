/*
 * Base for list screens that load pages of data into a ListView, with pull-to-refresh and
 * load-more on scroll. onActivityCreated runs parseArguments, initData, initViews and initAdapter
 * in that order, then requests page 1. Subclasses must supply the adapter. The base queryDataJob
 * only records whether a request is for the first page. A swipe refresh scrolls to the top and
 * requests page 1. A user scroll that reaches the list end requests mPage + 1, provided hasNext is
 * set and the footer is neither loading nor at the end.
 */
package com.taltevo.android.modual.nearby;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.contacts.BaseDiscoveryAdapter;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDiscoveryFragment<T> extends BaseFragment
        implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    public final static String KEY_ACTIONBAR_TITLE = "key_actionbar_title";
    protected RelativeLayout mRoot;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayout mLayoutBottom;
    protected LinearLayout mLayoutBlankHint;
    protected TextView mTvBlankHint;
    protected ListView mListView;
    protected LoadingFooter mLoadingFooter;
    protected View emptyView;
    protected TextView tvHint;
    protected int mPage;
    protected String actionBarTitle;
    protected Bundle mBundle;
    protected BaseDiscoveryAdapter<T> mAdapter;
    protected boolean hasNext;
    /**
     * This is set when the finger starts dragging and cleared on idle or once a load is triggered.
     * It keeps load-more limited to scrolls the user starts.
     */
    private boolean isUserOperation = false;
    protected List<T> dataList;
    /**
     * This is volatile so that a write here is visible to reads made on other threads.
     */
    protected volatile boolean isRefreshFromTop;

    public BaseDiscoveryFragment() {
        this.dataList = new ArrayList<>();
        this.isRefreshFromTop = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.parseArguments();
        this.initData();
        this.initViews();
        this.initAdapter();
        // The initial load comes last, after the views and adapter exist.
        this.queryDataJob(1);
    }

    protected void initData() {
    }

    protected void parseArguments() {
        this.mBundle = this.getActivity().getIntent().getExtras();
        if (this.mBundle != null) {
            // The literal key equals KEY_ACTIONBAR_TITLE, and a missing key yields "". If the
            // intent has no extras at all, the title stays null.
            this.actionBarTitle = this.mBundle.getString("key_actionbar_title",
                    "");
        }
    }

    protected void initViews() {
        // A null or empty title leaves the activity's existing action bar title untouched.
        if (!TextUtils.isEmpty(this.actionBarTitle)) {
            ((AppCompatActivity) this.getActivity()).getSupportActionBar()
                    .setTitle(this.actionBarTitle);
        }

        this.mRoot = (RelativeLayout) this.findViewById(R.id.root);
        this.mListView = (ListView) this.findViewById(R.id.discovery_listView);
        this.mListView.setOnScrollListener(this);
        this.mLoadingFooter = new LoadingFooter(this.getActivity());
        this.mListView.addFooterView(this.mLoadingFooter.getView());
        // The footer starts in TheEnd, so onScroll requests nothing more until the footer's state
        // is changed.
        this.mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.swipe_refresh_layout);
        this.mSwipeRefreshLayout
                .setColorSchemeResources(R.color.swiperefresh_color_scheme);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mLayoutBottom = (LinearLayout) this
                .findViewById(R.id.layout_bottom);
        this.mLayoutBlankHint = (LinearLayout) this
                .findViewById(R.id.lyout_blank_hint);
        this.mTvBlankHint = (TextView) this.findViewById(R.id.tv_blank_hint);
        this.emptyView = this.findViewById(R.id.layout_empty);
        this.tvHint = (TextView) this.findViewById(R.id.tv_hint);
    }

    protected abstract void initAdapter();

    protected void queryDataJob(int loadCount) {
        // Page 1 marks a refresh from the top. Any other number, such as 3 from load-more, marks
        // an append.
        if (loadCount == 1) {
            this.isRefreshFromTop = true;
        } else {
            this.isRefreshFromTop = false;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 0 is idle and 1 is touch scrolling. A fling (2) leaves the flag as it was.
            case 0:
                this.isUserOperation = false;
                break;
            case 1:
                this.isUserOperation = true;
                break;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (this.isUserOperation) {
            if (this.mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                return;
            }

            if (this.mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                return;
            }

            // Here is a worked case: first 8, visible 5, total 13 gives 13 >= 13, so the load
            // triggers. The other checks skip a list holding only headers and footers. For
            // example, with one footer, a total of 1 equals the header count plus the footer
            // count.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                    && totalItemCount != this.mListView.getHeaderViewsCount() + this.mListView.getFooterViewsCount()
                    && this.mAdapter.getCount() > 0 && this.hasNext) {
                // Clearing the flag stops the further onScroll callbacks of the same gesture from
                // requesting the next page again.
                this.isUserOperation = false;
                // The page number is advanced before the request, so queryDataJob receives the
                // page it should load.
                ++this.mPage;
                this.queryDataJob(this.mPage);
            }
        }
    }

    public void onRefresh() {
        this.loadFirstPageAndScrollToTop();
    }

    public void loadFirstPageAndScrollToTop() {
        // Scrolling first keeps the user at the top while page 1 is loaded again.
        ListViewUtils.smoothScrollListViewToTop(this.mListView);
        this.queryDataJob(1);
    }
}
