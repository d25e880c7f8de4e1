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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public abstract class BaseDiscoveryFragment<T> extends BaseFragment
        implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private static transient boolean[] $jacocoData;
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
    private boolean isUserOperation = false;
    protected List<T> dataList;
    protected volatile boolean isRefreshFromTop;

    public BaseDiscoveryFragment() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        this.dataList = new ArrayList<>();
        this.isRefreshFromTop = false;
        probes[1] = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boolean[] probes = $jacocoInit();
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        probes[2] = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        boolean[] probes = $jacocoInit();
        super.onActivityCreated(savedInstanceState);
        probes[3] = true;
        this.parseArguments();
        probes[4] = true;
        this.initData();
        probes[5] = true;
        this.initViews();
        probes[6] = true;
        this.initAdapter();
        probes[7] = true;
        this.queryDataJob(1);
        probes[8] = true;
    }

    protected void initData() {
        $jacocoInit()[9] = true;
    }

    protected void parseArguments() {
        boolean[] probes = $jacocoInit();
        this.mBundle = this.getActivity().getIntent().getExtras();
        if (this.mBundle == null) {
            probes[10] = true;
        } else {
            probes[11] = true;
            this.actionBarTitle = this.mBundle.getString("key_actionbar_title",
                    "");
            probes[12] = true;
        }

        probes[13] = true;
    }

    protected void initViews() {
        boolean[] probes = $jacocoInit();
        if (TextUtils.isEmpty(this.actionBarTitle)) {
            probes[14] = true;
        } else {
            probes[15] = true;
            ((AppCompatActivity) this.getActivity()).getSupportActionBar()
                    .setTitle(this.actionBarTitle);
            probes[16] = true;
        }

        this.mRoot = (RelativeLayout) this.findViewById(R.id.root);
        probes[17] = true;
        this.mListView = (ListView) this.findViewById(R.id.discovery_listView);
        probes[18] = true;
        this.mListView.setOnScrollListener(this);
        probes[19] = true;
        this.mLoadingFooter = new LoadingFooter(this.getActivity());
        probes[20] = true;
        this.mListView.addFooterView(this.mLoadingFooter.getView());
        probes[21] = true;
        this.mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        probes[22] = true;
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.swipe_refresh_layout);
        probes[23] = true;
        this.mSwipeRefreshLayout
                .setColorSchemeResources(R.color.swiperefresh_color_scheme);
        probes[24] = true;
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        probes[25] = true;
        this.mLayoutBottom = (LinearLayout) this
                .findViewById(R.id.layout_bottom);
        probes[26] = true;
        this.mLayoutBlankHint = (LinearLayout) this
                .findViewById(R.id.lyout_blank_hint);
        probes[27] = true;
        this.mTvBlankHint = (TextView) this.findViewById(R.id.tv_blank_hint);
        probes[28] = true;
        this.emptyView = this.findViewById(R.id.layout_empty);
        probes[29] = true;
        this.tvHint = (TextView) this.findViewById(R.id.tv_hint);
        probes[30] = true;
    }

    protected abstract void initAdapter();

    protected void queryDataJob(int loadCount) {
        boolean[] probes = $jacocoInit();
        if (loadCount == 1) {
            probes[31] = true;
            this.isRefreshFromTop = true;
        } else {
            this.isRefreshFromTop = false;
            probes[32] = true;
        }
        probes[33] = true;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean[] probes = $jacocoInit();
        switch (scrollState) {
            case 0:
                this.isUserOperation = false;
                probes[36] = true;
                break;
            case 1:
                this.isUserOperation = true;
                probes[35] = true;
                break;
            default:
                probes[34] = true;
        }

        probes[37] = true;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        boolean[] probes = $jacocoInit();
        if (!this.isUserOperation) {
            probes[38] = true;
        } else {
            if (this.mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                probes[39] = true;
                probes[41] = true;
                return;
            }

            if (this.mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                probes[40] = true;
                probes[41] = true;
                return;
            }

            if (firstVisibleItem + visibleItemCount < totalItemCount) {
                probes[42] = true;
            } else if (totalItemCount == 0) {
                probes[43] = true;
            } else if (totalItemCount == this.mListView.getHeaderViewsCount()
                    + this.mListView.getFooterViewsCount()) {
                probes[44] = true;
            } else if (this.mAdapter.getCount() <= 0) {
                probes[45] = true;
            } else if (!this.hasNext) {
                probes[46] = true;
            } else {
                this.isUserOperation = false;
                ++this.mPage;
                probes[47] = true;
                this.queryDataJob(this.mPage);
                probes[48] = true;
            }
            probes[49] = true;
        }
    }

    public void onRefresh() {
        boolean[] probes = $jacocoInit();
        this.loadFirstPageAndScrollToTop();
        probes[50] = true;
    }

    public void loadFirstPageAndScrollToTop() {
        boolean[] probes = $jacocoInit();
        ListViewUtils.smoothScrollListViewToTop(this.mListView);
        probes[51] = true;
        this.queryDataJob(1);
        probes[52] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = BaseDiscoveryFragment.$jacocoData;
        if (data != null) {
            return data;
        } else {
            data = Offline.getProbes(6597471512243670411L, "com/taltevo/android/modual/nearby/BaseDiscoveryFragment", 53);
            BaseDiscoveryFragment.$jacocoData = data;
            return data;
        }
    }
}
