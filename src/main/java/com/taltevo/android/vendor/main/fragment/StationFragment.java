/*
 * Loads a business entry page into a web view: the entry URL comes from a preferences cache or
 * from a list request, is signed through a second request when its URL fragment matches the sign
 * suffix, and is then loaded. Network reconnects and context changes post a delayed refresh
 * message that runs this path again. An ActivityProxy lets page code start activities, change the
 * action bar, show a wait dialog and submit thread-pool jobs. Those jobs are tracked so that a
 * priority flag follows resume and pause and unfinished ones are cancelled on detach. Activity
 * results for request code 102 arrive through onActivityResult or a local broadcast and complete
 * the pending request result.
 */
package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.oauth.FragmentFilter;
import com.taltevo.android.browser.oauth.Oauth;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.rest.user.ListTreasureRequest;
import com.taltevo.android.services.BizPreProcessService;
import com.taltevo.android.services.OfflineAppsUpgradeService;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListTreasureResponse;
import com.taltevo.rest.user.ListTreasureRestResponse;

import java.util.WeakHashMap;

public class StationFragment extends BaseFragment implements RestCallback, UiSceneView.OnUiSceneRetryListener, TaltevoApp.OnContextChangedListener {

    private static final String TAG = StationFragment.class.getSimpleName();

    /**
     * The two request ids tell the REST calls apart in onRestComplete and onRestError, and
     * MSG_CODE_REFRESH_BIZ is the handler message that reruns refreshBiz.
     */
    private static final int REST_ID_LOAD_ENTRY = 1;
    private static final int REST_ID_SIGNATURE = 2;
    private static final int MSG_CODE_REFRESH_BIZ = 3;

    private UiSceneView mUiSceneView;
    private FrameLayout mFrameRoot;
    private LinearLayout mLayoutContainer;
    private MyWebView mWebView;

    private String mUrl;

    private boolean isActive;
    private ProgressDialog progressDialog;

    private MenuFeature menuFeature;

    private ThreadPool threadPool;
    /**
     * Futures from proxyJob are kept as weak keys, so entries can drop out once nothing else holds
     * the future. Every access locks the map itself because the lifecycle callbacks iterate over
     * it.
     */
    private WeakHashMap<Future, Void> subThread = new WeakHashMap<>();

    private WebPage webPage;
    private RequestProxy.RequestResult requestResult;

    /**
     * The handler is set to null in onDestroy, and every poster checks for null, so refreshes
     * cannot be queued after destruction.
     */
    private Handler mainHandler = new RefreshBizHandler(this);

    private BroadcastReceiver mJsCallbackReceiver = new JsCallbackReceiver(this);

    /**
     * Only reconnects trigger a refresh. Removing the pending message before posting merges a
     * burst of changes within 300 ms into one refreshBiz call.
     */
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean isConnected) {
            if (!isConnected) {
                return;
            }

            // Guards against callbacks that arrive after onDestroy has cleared the handler.
            if (mainHandler == null) {
                return;
            }

            mainHandler.removeMessages(MSG_CODE_REFRESH_BIZ);
            mainHandler.sendEmptyMessageDelayed(MSG_CODE_REFRESH_BIZ, 300);
        }
    };

    public static StationFragment newInstance() {
        StationFragment fragment = new StationFragment();
        return fragment;
    }

    public StationFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_station, container, false);
        // A new web view is built each time the view is created and fills the container.
        // UiSceneView wraps that container to switch between the loading, empty, failed and
        // success scenes.
        mWebView = new MyWebView(getActivity());
        mFrameRoot = (FrameLayout) v.findViewById(R.id.frame_root);
        mLayoutContainer = (LinearLayout) v.findViewById(R.id.layout_container);
        mLayoutContainer.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mUiSceneView = new UiSceneView(getActivity(), mLayoutContainer);
        mFrameRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        // A delay of zero makes the empty and failed scenes appear as soon as they are set.
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);

        //沉浸式状态栏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the root view is padded by the status bar height, so content
            // starts below the status bar.
            v.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Unregistering first avoids a second registration when the view is rebuilt while this
        // fragment instance survives.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mJsCallbackReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mJsCallbackReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.js_callback"));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any page bound to an earlier view is recycled before a new page is bound to the new web
        // view.
        if (this.webPage != null) {
            Controller.get(getActivity()).recycle(webPage);
        }
        this.webPage = Controller.get(getActivity()).createPage();
        webPage.init(getActivity(), mWebView);
        mWebView.setActivityProxy(activityProxy);
        mUiSceneView.setOnRetryListener(this);
        // Starts the load chain; the scene stays LOADING until a REST callback or a direct load
        // changes it.
        refreshBiz();

        BizPreProcessService.startService(getActivity());

        OfflineAppsUpgradeService.upgradeBiz(getActivity());

        // Passes this fragment, which implements OnContextChangedListener, so onContextChanged can
        // schedule refreshes.
        TaltevoApp.bindContext(this);
    }

    @Override
    public void onResume() {
        isActive = true;
        webPage.onResume();
        // While resumed, every pending job gets bit 0x40000000 (1073741824), the same bit proxyJob
        // sets for jobs submitted while active; onPause clears it again.
        synchronized (subThread) {
            for (Future key : subThread.keySet()) {
                Future future = key;
                if (!future.isCancelled() && !future.isDone())
                    future.addFlag(1073741824);
            }
        }
        super.onResume();
        // The network listener is registered only while resumed, so connectivity changes in the
        // background start no refresh.
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        isActive = false;
        synchronized (subThread) {
            for (Future key : subThread.keySet()) {
                Future future = key;
                if (!future.isCancelled() && !future.isDone())
                    future.removeFlag(1073741824);
            }
        }
        webPage.onPause();
        // Drops any queued refresh so it cannot run while paused.
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_CODE_REFRESH_BIZ);
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Unfinished jobs are cancelled here so their results do not arrive after the fragment
        // leaves its activity.
        synchronized (subThread) {
            for (Future key : subThread.keySet()) {
                Future future = key;
                if (!future.isCancelled() && !future.isDone())
                    future.cancel();
            }
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mJsCallbackReceiver);
        // Removes the web view from its parent before the page is recycled.
        ViewParent parent = mWebView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        // After recycling, the fields are nulled; a null mainHandler turns later network or
        // context callbacks into no-ops.
        Controller.get(getActivity()).recycle(webPage);
        webPage = null;
        mWebView = null;
        mainHandler = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 102 is the one that activityProxy.startActivityForResult uses. The pending result
        // is completed once and cleared, so a second delivery with the same code is ignored.
        if (102 == requestCode) {
            if (requestResult != null) {
                requestResult.setResultData(resultCode, data);
                requestResult = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        switch (request.getId()) {
            case REST_ID_LOAD_ENTRY:
                // A null result or response leaves mUrl as it was, so the check below decides from
                // the earlier value.
                if (result != null) {
                    ListTreasureResponse response = ((ListTreasureRestResponse) result).getResponse();
                    if (response != null) {
                        mUrl = response.getBusinessUrl();
                        LocalPreferences.saveString(getActivity(), "key_biz_entry_cache", mUrl);
                        LocalPreferences.saveString(getActivity(), "key_biz_realm", response.getBusinessRealm());
                    }
                }
                // An empty URL shows the empty scene with its message. Otherwise signature either
                // sends the signing request or loads the page at once.
                if (Utils.isNullString(mUrl)) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    mUiSceneView.setEmptyMsg("小站未上线");
                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                    signature();
                }
                break;

            case REST_ID_SIGNATURE:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                // The URL is signed with the query parameters held by the request object. The
                // signed URL replaces the cached entry, so the next refreshBiz starts from it.
                GetBizSignatureRequest bizSignatureRequest = ((GetBizSignatureRequest) request);
                mUrl = OauthHelper.sign(mUrl, bizSignatureRequest.getQueryParameters());
                LocalPreferences.saveString(getActivity(), "key_biz_entry_cache", mUrl);
                loadPage();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        switch (request.getId()) {
            case REST_ID_LOAD_ENTRY:
                // Both failures show the failed scene, whose retry calls loadEntry.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;

            case REST_ID_SIGNATURE:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                // 授权失败后的提示
                mUiSceneView.setFailedMsg("授权不成功");
                ELog.e(TAG, "signature error!!!!");
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onUiSceneRetry() {
        // Retry always asks the server for the entry instead of reading the cache.
        loadEntry();
    }

    @Override
    public void onContextChanged() {
        // Uses the same remove-then-post pattern as the network listener, so repeated changes give
        // one refresh 300 ms after the last.
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_CODE_REFRESH_BIZ);
            mainHandler.sendEmptyMessageDelayed(MSG_CODE_REFRESH_BIZ, 300);
        }
    }

    final void refreshBiz() {
        // With a cached URL, the list request is skipped and only signing or loading happens. With
        // the default empty string, loadEntry fetches the entry first.
        mUrl = LocalPreferences.getString(getActivity(), "key_biz_entry_cache", "");
        if (!Utils.isNullString(mUrl))
            signature();
        else
            loadEntry();
    }

    private void loadEntry() {
        ListTreasureRequest request = new ListTreasureRequest(getActivity());
        request.setId(REST_ID_LOAD_ENTRY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void signature() {
        // signCompact returns true when it has sent the signing request, and the page then loads
        // in onRestComplete. Otherwise the unsigned URL loads now.
        if (!signCompact()) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            loadPage();
        }
    }

    private boolean signCompact() {
        // Signing applies only when the URL fragment, as parsed by FragmentFilter, equals the sign
        // suffix fragment, ignoring case.
        if (mUrl != null && FragmentFilter.parse(mUrl).equalsIgnoreCase(Oauth.SIGN_SUFFIX.getFragment())) {
            GetBizSignatureRequest request = new GetBizSignatureRequest(getActivity());
            request.setId(REST_ID_SIGNATURE);
            request.setRestCallback(this);
            executeRequest(request.call());
            return true;
        }
        return false;
    }

    private void loadPage() {
        if (mUrl != null) {
            ELog.d(TAG, "loadPage, mUrl = " + mUrl);
            // The URL is wrapped as a JSON object with a single "url" key before it is handed to
            // the web view.
            JSONObject obj = new JSONObject();
            obj.put("url", mUrl);
            mWebView.loadPage(0, obj.toString());
        }
    }

    /**
     * Bridges page code in MyWebView to the host activity and to this fragment's state (pending
     * result, dialog, menu feature, tracked jobs).
     */
    private final ActivityProxy activityProxy = new ActivityProxy() {
        @Override
        public Activity getActivity() {
            return StationFragment.this.getActivity();
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult requestResult) {
            // The result is stored before the launch so onActivityResult can complete it. If no
            // activity matches, a toast appears and the result is completed as cancelled at once,
            // so the caller is not left waiting.
            StationFragment.this.requestResult = requestResult;
            try {
                if (requestResult == null) {
                    return;
                }
                getActivity().startActivityForResult(requestResult.getIntent(), 102);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "没有对应的应用，请求未能处理!", Toast.LENGTH_SHORT).show();
                StationFragment.this.requestResult.setResultData(Activity.RESULT_CANCELED, null);
                StationFragment.this.requestResult = null;
            }
        }

        @Override
        public void startActivity(Intent intent) {
            getActivity().startActivity(intent);
        }

        @Override
        public void setDataForResult(int resultCode, Intent intent) {
            getActivity().setResult(resultCode, intent);
        }

        @Override
        public void finish() {
            getActivity().finish();
        }

        @Override
        public void setTitle(final String title) {
            // Action bar changes must run on the main thread, so calls from other threads are
            // posted with runOnUiThread. The host must be an AppCompatActivity for the cast.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            } else {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                    }
                });
            }
        }

        @Override
        public void showTitleBar(final boolean show) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (show) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (show) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        } else {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                        }
                    }
                });
            }
        }

        @Override
        public void showWaitingDialog(String message) {
            // The dialog is created once and reused. It cannot be cancelled by the user, so only
            // dismissWaitingDialog or onDestroy closes it.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }

        @Override
        public void dismissWaitingDialog() {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
            // Stores the menu feature and then asks the activity to rebuild its options menu.
            StationFragment.this.menuFeature = menuFeature;
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean cancelOnDetach, int threadPriority) {
            // The shared pool is fetched on first use.
            if (StationFragment.this.threadPool == null)
                StationFragment.this.threadPool = TaltevoApp.getThreadPool();
            // While active, bit 0x40000000 is set, otherwise the mask 0xbfffffff clears just that
            // bit. For example, priority 5 becomes 0x40000005 while resumed and stays 5 while
            // paused.
            if (isActive)
                threadPriority |= 0x40000000;
            else
                threadPriority &= 0xbfffffff;
            Future<T> submit = StationFragment.this.threadPool.submit(job, listener, cancelOnDetach, threadPriority);
            // Jobs are tracked only while not finishing; a job submitted while finishing is
            // returned untracked, so resume, pause and detach never touch it.
            if (!StationFragment.this.isFinishing()) {
                synchronized (StationFragment.this.subThread) {
                    StationFragment.this.subThread.put(submit, null);
                }
            } else {
                ELog.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return submit;
        }

        @Override
        public void onBackPressed() {
            // canGoBack already navigates back when history exists; the activity finishes only
            // when there is none.
            if (StationFragment.this.canGoBack()) {
                return;
            }
            getActivity().finish();
        }
    };

    /**
     * Returns true after actually going back, so calling it only to test for history has the side
     * effect of moving the page back.
     */
    public boolean canGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean onBackPressedInterceptSupport() {
        // When the web view is valid and the page supports interception, a back-pressed local
        // broadcast is sent and the press counts as consumed.
        if (mWebView != null) {
            if (mWebView.isValid()) {
                if (mWebView.isOnBackPressedInterceptSupport()) {
                    Intent intent = new Intent("com.taltevo.android.officeasy.localaction.webview_back_pressed");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static handler holding the fragment directly. The isAdded check skips the refresh when a
     * message arrives while the fragment is not attached.
     */
    private static class RefreshBizHandler extends Handler{
        final StationFragment fragment;

        RefreshBizHandler(StationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_REFRESH_BIZ:
                    if(!fragment.isAdded()){
                        return;
                    }
                    fragment.refreshBiz();
                    break;
            }
        }
    }

    /**
     * Relays activity results sent as a local broadcast. Missing extras default to 0 and are
     * passed to onActivityResult, where only code 102 completes the pending request.
     */
    private static class JsCallbackReceiver extends BroadcastReceiver{
        final StationFragment fragment;

        JsCallbackReceiver(StationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("key_request_code", 0);
            int resultCode = intent.getIntExtra("key_result_code", 0);
            Intent data = intent.getParcelableExtra("key_intent");

            // Results are dropped while the host is finishing.
            if(fragment.isFinishing()){
                return;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
