/*
 * Shows one service-alliance entry, passed in as JSON, inside an embedded web view, with an
 * optional bottom button that opens the apply screen. onCreate builds the views, wires the
 * listeners and then reads the intent extras; whether the JSON parses decides between the empty
 * scene and loading the entry's detail page. An anonymous proxy lets the web page start
 * activities, finish the screen and submit background jobs. Those jobs are tracked weakly so the
 * lifecycle callbacks can boost them while resumed, drop the boost while paused and cancel
 * unfinished ones on destroy. Requests for a result use request code 2 and return the outcome
 * through the stored RequestResult.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * Acts as the click listener for the apply button and as the retry listener of the scene view,
 * where a retry simply reruns initData.
 */
public class ServiceAllianceDetailActivity extends BaseFragmentActivity implements View.OnClickListener, UiSceneView.OnUiSceneRetryListener {

    private static final String TAG = ServiceAllianceDetailActivity.class.getSimpleName();

    private static final String EXTRA_NAME_DATA = "data";
    private static final String EXTRA_NAME_TYPE = "type";

    private FrameLayout mLayoutRoot;
    private FrameLayout mLayoutContent;
    private LinearLayout mLayoutWebView;
    private MyWebView mWebView;
    private TextView mTvApply;
    private WebPage mWebPage;
    private UiSceneView mUiSceneView;

    private long mType;
    private ServiceAllianceDTO mServiceAllianceDTO;

    private RequestProxy.RequestResult mRequestResult;

    /**
     * The json must deserialize to a ServiceAllianceDTO, otherwise the screen shows its empty
     * scene; type is kept and passed unchanged to the apply screen.
     */
    public static void actionActivity(Context context, String json, long type) {
        Intent intent = new Intent(context, ServiceAllianceDetailActivity.class);
        intent.putExtra(EXTRA_NAME_DATA, json);
        intent.putExtra(EXTRA_NAME_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);

        initView();
        initListener();
        initData();
    }

    /**
     * Must run before initData: the scene view is added over the layout in the loading state, and
     * the web view is created in code and attached so initData can bind a page to it.
     */
    private void initView() {
        mLayoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
        mUiSceneView = new UiSceneView(this, mLayoutContent);
        mUiSceneView.setFailedMsg(R.string.load_data_fail);
        mUiSceneView.setEmptyMsg(R.string.load_empty_data);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(3000);
        mLayoutRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);

        mLayoutWebView = (LinearLayout) findViewById(R.id.layout_webview);
        mWebView = new MyWebView(this);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutWebView.addView(mWebView, params);
        mTvApply = (TextView) findViewById(R.id.tv_apply);

    }

    private void initListener() {
        mUiSceneView.setOnRetryListener(this);
        mTvApply.setOnClickListener(this);
    }

    /**
     * Type defaults to 0 when absent, and the scene stays EMPTY unless parsing yields a DTO. A
     * retry calls this again, which creates and binds a new page each time.
     */
    private void initData() {
        Intent intent = getIntent();
        mType = intent.getLongExtra(EXTRA_NAME_TYPE, 0);
        String json = intent.getStringExtra(EXTRA_NAME_DATA);
        mServiceAllianceDTO = GsonHelper.fromJson(json, ServiceAllianceDTO.class);

        UiSceneView.UiScene uiScene = UiSceneView.UiScene.EMPTY;
        if (null != mServiceAllianceDTO) {

            // The page is initialised with the web view before the proxy is set and before
            // anything is loaded into it.
            mWebPage = Controller.get(this).createPage();
            mWebPage.init(this, mWebView);
            mWebView.setActivityProxy(mActivityProxy);

            String url = mServiceAllianceDTO.getDetailUrl();
            if (!TextUtils.isEmpty(url)) {
                // Loading happens only for a non-empty detail URL, yet the scene is still set to
                // LOADING_SUCCESS without one.
                mWebView.loadPage(7, url);
            }

            // 底部申请按钮是否显示
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a button title the button is shown and the content frame gets a bottom margin
            // of the default height to leave room for it; without one the button is hidden and the
            // margin is reset to 0.
            if (!TextUtils.isEmpty(mServiceAllianceDTO.getButtonTitle())) {
                mTvApply.setText(mServiceAllianceDTO.getButtonTitle());
                mTvApply.setVisibility(View.VISIBLE);
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.taltevo_default_height);
                mLayoutContent.setLayoutParams(params);
            } else {
                mTvApply.setVisibility(View.GONE);
                params.bottomMargin = 0;
                mLayoutContent.setLayoutParams(params);
            }

            uiScene = UiSceneView.UiScene.LOADING_SUCCESS;
        }

        mUiSceneView.updateUIStatus(uiScene);
    }

    @Override
    public void onUiSceneRetry() {
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                // The current DTO is serialized back to JSON and sent to the apply screen together
                // with the same type.
                String json = GsonHelper.toJson(mServiceAllianceDTO);
                ServiceAllianceApplyActivity.actionActivity(this, json, mType);
                break;
        }
    }

    /**
     * True between onResume and onPause; proxyJob reads it to decide the priority bit of each new
     * job.
     */
    private boolean isActive;
    /**
     * Keys are the futures returned by proxyJob; weak keys let futures drop out once nothing else
     * holds them, and the values are unused.
     */
    private WeakHashMap<Future, Void> subThread = new WeakHashMap<Future, Void>();

    @Override
    protected void onResume() {
        isActive = true;
        if (mWebPage != null) {
            mWebPage.onResume();
        }
        // Only futures that are neither cancelled nor done get the bit back; it is the same bit
        // proxyJob sets for jobs submitted while active.
        Set<Future> futures = subThread.keySet();
        for (Future future : futures) {
            if (future.isCancelled()) {
                continue;
            }
            if (future.isDone()) {
                continue;
            }
            // 提高未完成任务的优先级
            future.addFlag(0x40000000);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        isActive = false;
        Set<Future> futures = subThread.keySet();
        for (Future future : futures) {
            if (future.isCancelled()) {
                continue;
            }
            if (future.isDone()) {
                continue;
            }
            // Clears that bit from pending jobs so they lose the boost while the screen is in the
            // background.
            future.removeFlag(0x40000000);
        }

        if (mWebPage != null) {
            mWebPage.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Every pending tracked job is cancelled before the web view is torn down.
        Set<Future> futures = subThread.keySet();
        for (Future future : futures) {
            if (future.isCancelled()) {
                continue;
            }
            if (future.isDone()) {
                continue;
            }
            future.cancel();
        }

        // Detaches the web view by emptying its parent, which also removes any other children of
        // that parent.
        ViewParent parent = mWebView.getParent();
        if (null != parent && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeAllViews();
        }

        // After the page is recycled and both references are nulled, canGoBack and
        // onBackPressedInterceptSupport treat the web view as absent.
        Controller.get(this).recycle(mWebPage);
        mWebPage = null;
        mWebView = null;

        super.onDestroy();
    }

    /**
     * Fetched lazily from the app on the first proxyJob call.
     */
    private ThreadPool threadPool;

    /**
     * Bridges the web page to this activity; title, title bar, waiting dialog and menu requests
     * are ignored here.
     */
    private final ActivityProxy mActivityProxy = new ActivityProxy() {

        @Override
        public void setTitle(String title) {
        }

        @Override
        public void showTitleBar(boolean show) {
        }

        @Override
        public Context getContext() {
            return ServiceAllianceDetailActivity.this;
        }

        @Override
        public Activity getActivity() {
            return ServiceAllianceDetailActivity.this;
        }

        @Override
        public void setDataForResult(int resultCode, Intent data) {
            getActivity().setResult(resultCode, data);
        }

        @Override
        public void startActivity(Intent intent) {
            ServiceAllianceDetailActivity.this.startActivity(intent);
        }

        // The holder is stored before launching so onActivityResult with request code 2 can
        // deliver to it. When no app handles the intent, a toast is shown and the holder is
        // completed at once with RESULT_CANCELED and cleared.
        @Override
        public void startActivityForResult(RequestProxy.RequestResult result) {
            mRequestResult = result;

            try {
                if (result != null) {
                    getActivity().startActivityForResult(result.getIntent(), 2);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "没有对应的应用，请求未能处理!", Toast.LENGTH_SHORT).show();
                mRequestResult.setResultData(Activity.RESULT_CANCELED, null);
                mRequestResult = null;
            }

        }

        @Override
        public void finish() {
            getActivity().finish();
        }

        @Override
        public void showWaitingDialog(String message) {

        }

        @Override
        public void dismissWaitingDialog() {

        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
        }

        // A back request from the page steps back in web history when possible, otherwise it
        // finishes the activity.
        @Override
        public void onBackPressed() {
            if (canGoBack()) {
                // 已由 webview 后退
            } else {
                getActivity().finish();
            }
        }

        // The bit is set while resumed and cleared otherwise, e.g. priority 5 becomes 5 |
        // 0x40000000 when active and stays 5 when paused. Jobs submitted while finishing still run
        // but are not tracked, so onDestroy does not cancel them.
        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener,
                                      boolean fisrtSync, int priority) {
            if (threadPool == null) {
                threadPool = TaltevoApp.getThreadPool();
            }
            if (isActive) {
                priority = priority | 0x40000000;
            } else {
                priority = priority & (~0x40000000);
            }
            Future<T> future = threadPool.submit(job, listener, fisrtSync, priority);
            if (!isFinishing()) {
                subThread.put(future, null);
            } else {
                ELog.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return future;
        }
    };

    /**
     * 如果webview需要goback则webview自己后退并返回true,否则返回false
     */
    public boolean canGoBack() {
        // Despite the name this navigates: a true result means goBack has already been performed.
        if (null == mWebView) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }


    public boolean onBackPressedInterceptSupport() {
        // Returns true only for a valid web view that supports back interception, after sending a
        // local broadcast with the webview back-pressed action so the page can handle it instead.
        if (mWebView == null) {
            return false;
        } else {
            if (mWebView.isValid()) {
                if (mWebView.isOnBackPressedInterceptSupport()) {
                    Intent intent = new Intent("com.taltevo.android.officeasy.localaction.webview_back_pressed");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: the page may intercept first, then web history is tried, and only then
        // the default back handling closes the screen.
        if (onBackPressedInterceptSupport()) {
            // 返回事件已交给网页处理
        } else {
            if (canGoBack()) {
                // 已由 webview 后退
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 2 is the one used by the proxy; a result with no pending holder is ignored, and the
        // holder is cleared after one delivery so a later result does not reach it.
        if (2 == requestCode) {
            if (null == mRequestResult) {
                return;
            }
            mRequestResult.setResultData(resultCode, data);
            mRequestResult = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
