/*
 * Hosts a MyWebView inside the fragment, gets a WebPage for it from the Controller and starts it
 * with a JSON payload of the URL and a launch extra. Web content reaches the host only through the
 * activityProxy field, which starts activities and routes their results back, drives the action
 * bar and a waiting dialog, and submits background jobs. Jobs submitted through the proxy are
 * tracked in subThread, so lifecycle callbacks can set or clear their flag on resume and pause and
 * cancel unfinished ones on detach. onDestroy hands the page back to the Controller and drops the
 * view.
 */
package com.taltevo.android.browser.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;

import java.util.WeakHashMap;

public class WebViewerFragment extends BaseFragment {

	private static final String TAG = WebViewerFragment.class.getSimpleName();

	/**
	 * Stays null unless the host is a WebViewActivity; it is sent as the url field of the first
	 * load.
	 */
	private String mUrl;
	private WebPage webPage;

	private MenuFeature menuFeature;

	private ProgressDialog progressDialog;
	private ThreadPool threadPool;

	private boolean isActive;
	/**
	 * Keys are weak and values unused, so the map works as a weak set: a Future leaves it once
	 * nothing else references it.
	 */
	private WeakHashMap<Future, Void> subThread = new WeakHashMap<>();

    private MyWebView mWebView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_viewer, container, false);
		// The web view is built in code and fills layout_container with MATCH_PARENT on both axes.
		mWebView = new MyWebView(getActivity());
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(mWebView, lp);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() instanceof WebViewActivity) {
			mUrl = ((WebViewActivity)getActivity()).getUrl();
		}
		// The page must be recycled back to the Controller in onDestroy; init binds it to the
		// activity and view before the proxy is attached and the first load runs.
		webPage = Controller.get(getActivity()).createPage();
		webPage.init(getActivity(), mWebView);
        mWebView.setActivityProxy(activityProxy);
        // The payload has url and object keys; object is the key_launch_data string extra, which
        // may be null when the intent lacks it.
        JSONObject jo = new JSONObject();
        jo.put("url", mUrl);
        jo.put("object", getActivity().getIntent().getStringExtra("key_launch_data"));
        mWebView.loadPage(0, jo.toString());			// 加载
	}

	@Override
	public void onResume() {
		isActive = true;
		webPage.onResume();
		// Futures that are cancelled or done are left as they are; only pending ones are touched.
		for (Future future: subThread.keySet()) {
			if (future.isCancelled()) {
			} else if (future.isDone()) {
			} else {
				// mark pending jobs as active again
				future.addFlag(0x40000000);
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cleared before the loop, so jobs submitted from now on go out without the flag through
		// proxyJob.
		isActive = false;
		for (Future future: subThread.keySet()) {
			if (future.isCancelled()) {
			} else if (future.isDone()) {
			} else {
				future.removeFlag(0x40000000);
			}
		}
		webPage.onPause();
		super.onPause();
	}

	@Override
	public void onDetach() {
		// Pending jobs are cancelled so their work does not go on after the fragment leaves its
		// activity; entries are not removed, the weak map lets them go.
		for (Future future: subThread.keySet()) {
			if (future.isCancelled()) {
			} else if (future.isDone()) {
			} else {
				future.cancel();
			}
		}
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// removeAllViews clears every child of the parent, not only the web view, and runs before
		// the page is recycled.
		ViewParent viewParent = mWebView.getParent();
		if (viewParent == null) {
		} else if (viewParent instanceof ViewGroup) {
			((ViewGroup)viewParent).removeAllViews();
		}
		Controller.get(getActivity()).recycle(webPage);
		webPage = null;
        mWebView = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Holds the one outstanding request started through the proxy; a new request replaces it, so
	 * only the latest gets a result.
	 */
	private RequestProxy.RequestResult requestResult;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A REQUEST_JS result goes to the pending request, which is then cleared so a repeat
		// result is dropped; other codes go to the base class.
		if (WebViewActivity.REQUEST_JS == requestCode) {
			if (requestResult == null) {
			} else {
				requestResult.setResultData(resultCode, data);
				requestResult = null;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * When history allows, this navigates the web view back and returns true; false means nothing
	 * happened, including after onDestroy nulled the view.
	 */
	public boolean canGoBack() {
		if (mWebView == null) {
			return false;
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * True only when the web view is valid and takes over back handling; the page is told by a
	 * local broadcast and the caller should not handle back itself.
	 */
	public boolean onBackPressedInterceptSupport () {
		if (mWebView == null) {
			return false;
		} else if (mWebView.isValid()) {
			if (mWebView.isOnBackPressedInterceptSupport()) {
				//notify webview
				Intent localIntent = new Intent("com.taltevo.android.officeasy.localaction.webview_back_pressed");
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
				return true;
			}
		}
		return false;
	}
    /**
     * Inside this anonymous class, plain getActivity() calls resolve to the override below, so
     * they yield the host only when it is a WebViewActivity.
     */
    private final ActivityProxy activityProxy = new ActivityProxy() {
        @Override
        public Activity getActivity() {
            Activity activity = null;
            if (WebViewerFragment.this.getActivity() instanceof WebViewActivity) {
                activity = WebViewerFragment.this.getActivity();
            }
            return activity;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult result) {
            requestResult = result;
            try {
                if (result == null) {

                } else {
                    getActivity().startActivityForResult(result.getIntent(), WebViewActivity.REQUEST_JS);
                }
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(getActivity(), "没有对应的应用，请求未能处理!", Toast.LENGTH_SHORT).show();
                requestResult.setResultData(Activity.RESULT_CANCELED, null);
                requestResult = null;
            }
        }

        @Override
        public void startActivity(Intent intent) {
            getActivity().startActivity(intent);
        }

        @Override
        public void setDataForResult(final int resultCode, final Intent data) {
            getActivity().setResult(resultCode, data);
        }

        @Override
        public void finish() {
            getActivity().finish();
        }

        @Override
        public void setTitle(final String title) {
            // Action bar calls must run on the main thread; from another thread the change is
            // posted, so it happens after this method returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
                    }
                });
            }
        }

        @Override
        public void showTitleBar(final boolean show) {
            // Same thread check as setTitle: the bar is shown or hidden directly on the main
            // thread, otherwise posted.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (show) {
                    ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                } else {
                    ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                        } else {
                            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                        }
                    }
                });
            }


        }

        @Override
        public void showWaitingDialog(String message) {
            // One dialog is created lazily and reused; each call resets its message and makes it
            // non-cancelable, so only dismissWaitingDialog or onDestroy closes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }

        @Override
        public void dismissWaitingDialog() {
            if (progressDialog == null) {

            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
            // Stored before the rebuild is requested.
            WebViewerFragment.this.menuFeature = menuFeature;
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean isLong, int priority) {
            // Example: with isActive true and priority 5 the job goes out with 5 | 0x40000000;
            // when inactive that bit is cleared from whatever the caller passed.
            if (threadPool == null) {
                threadPool = TaltevoApp.getThreadPool();
            }
            // 0x40000000 marks a job as belonging to an active page
            if (isActive) {
                priority |= 0x40000000;
            } else {
                priority &= ~0x40000000;
            }
            Future<T> sub = threadPool.submit(job, listener, isLong, priority);
            // Jobs submitted while isFinishing reports true still run and are returned, but are
            // not tracked, so lifecycle callbacks never flag or cancel them.
            if (WebViewerFragment.this.isFinishing()) {
                ELog.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            } else {
                subThread.put(sub, null);
            }
            return sub;
        }

        @Override
        public void onBackPressed() {
            // A true return means the web view has already gone back; otherwise the activity is
            // finished.
            if (WebViewerFragment.this.canGoBack()) {

            } else {
            	getActivity().finish();
            }
        }
    };
}
