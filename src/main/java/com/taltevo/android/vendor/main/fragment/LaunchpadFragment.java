/*
 * Shows a launchpad page whose content is built by a LaunchPadLayoutController for a named layout
 * and item location, either as a page inside MainFragment or on its own through FragmentLaunch.
 * Arguments supply the layout name, item location and optional action-bar title. onCreateView
 * finds the containers and puts a UiSceneView in the loading state. onViewCreated then either
 * creates the controller, with a RequestHandler that routes requests and progress through this
 * fragment, or moves the controller's existing views into the new containers. Layout callbacks
 * switch the scene view to success, empty or failed, while retry, return to foreground, a changed
 * scene token and tapping the current tab all call update() on the controller.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutController;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

public class LaunchpadFragment extends BaseFragment implements
        TaltevoApp.OnContextChangedListener,
        LaunchPadLayoutController.OnLayoutListener,
        LaunchPadLayoutController.OnHandleListener,
        UiSceneView.OnUiSceneRetryListener,
        MainFragment.OnCurrentPageListener,
        TaltevoApp.OnAppListener{

    /**
     * The full class name serves as the "fragment-name" extra for FragmentLaunch and as the key
     * for looking up this page's pager position.
     */
    private static final String TAG = LaunchpadFragment.class.getName();
    private static final String KEY_LAYOUT_NAME = "key_layout_name";
    private static final String KEY_ACTIONBAR_TITLE = "key_actionbar_title";
    private static final String KEY_ITEM_LOCATION = "key_item_location";
    /**
     * Used when no layout name arrives, and again in initLaunchPadLayoutController when the name
     * is null or empty.
     */
    private static final String LAYOUT_NAME_DEFAULT = "ServiceMarketLayout";
    private RequestHandler mRequestHandler;

    private FrameLayout mFrameRoot;
    private LinearLayout mLayoutContent;
    private UiSceneView mUiSceneView;
    private LinearLayout mHeaderContainer;
    private NestedScrollView mContentContianer;
    private LinearLayout mBottomContianer;
    /**
     * Created with the constructing thread's Looper; the delayed scroll-to-top and the refresh
     * re-enable both run on it.
     */
    private Handler mHandler = new Handler();
    private LaunchPadLayoutController mLaunchPadLayoutController;
    private String mActionBarTitle = "";
    private String mLayoutName = LAYOUT_NAME_DEFAULT;
    private String mItemLocation = "";
    /**
     * Captured at construction, so onContextChanged refreshes only when the current token differs
     * from the last one seen.
     */
    private String mSceneToken = SceneHelper.getToken();
    /**
     * Debounce flag for onCurrentPageClick, false for 500 ms after each tab-tap refresh.
     */
    private boolean mRefreshEnable = true;

    public LaunchpadFragment() {
    }

    public static LaunchpadFragment newInstance(Bundle args) {
        LaunchpadFragment fragment = new LaunchpadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle generateBundle(String layoutName) {
        return generateBundle(layoutName, "");
    }

    /**
     * No title key is set here, so parseArguments leaves mActionBarTitle null and initViews does
     * not touch the action bar.
     */
    public static Bundle generateBundle(String layoutName, String itemLocation) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LAYOUT_NAME, layoutName);
        bundle.putString(KEY_ITEM_LOCATION, itemLocation);
        return bundle;
    }

    public static LaunchpadFragment newInstance(String layoutName, String itemLocation) {
        LaunchpadFragment fragment = new LaunchpadFragment();
        fragment.setArguments(generateBundle(layoutName, itemLocation));
        return fragment;
    }

    /**
     * The extras use the same keys that parseArguments reads from the arguments.
     */
    public static void actionActivity(Context context, String actionbarTitle, String layoutName, String itemLocation) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", TAG);
        intent.putExtra(KEY_ACTIONBAR_TITLE, actionbarTitle);
        intent.putExtra(KEY_LAYOUT_NAME, layoutName);
        intent.putExtra(KEY_ITEM_LOCATION, itemLocation);
        context.startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launchpad, container, false);
        mFrameRoot = (FrameLayout) view.findViewById(R.id.frame_root);
        mLayoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        mHeaderContainer = (LinearLayout) view.findViewById(R.id.header_container);
        mContentContianer = (NestedScrollView) view.findViewById(R.id.content_container);
        mBottomContianer = (LinearLayout) view.findViewById(R.id.bottom_container);
        // Must run before initViews, which reads mActionBarTitle.
        parseArguments();
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TaltevoApp.bindContext(this);

        // The controller outlives the view and is released only in onDestroy. When the view is
        // rebuilt, its existing views are moved into the fresh containers and refreshed rather
        // than rebuilt.
        if (mLaunchPadLayoutController == null) {
            initLaunchPadLayoutController();
        } else {
            attachToContainer(mContentContianer, mLaunchPadLayoutController.getView());
            attachToContainer(mBottomContianer, mLaunchPadLayoutController.getFootView());
            mLaunchPadLayoutController.update();
        }

        TaltevoApp.addOnAppListener(this);
    }

    /**
     * A null child is skipped. A child that still has a parent is detached first, since addView
     * throws IllegalStateException for a view that already has one.
     */
    private void attachToContainer(ViewGroup container, View child) {
        if (null == child) {
            return;
        }
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        container.addView(child);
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
    public void onDestroy() {
        // Nulling the controller makes later callbacks such as onContextChanged and
        // onBackgroundToForeground do nothing.
        if(null == mLaunchPadLayoutController) {

        } else {
            mLaunchPadLayoutController.onDestroy();
            mLaunchPadLayoutController = null;
        }
        TaltevoApp.removeOnAppListener(this);
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The controller fills the menu each time it is prepared; before it exists the menu is
        // left as is.
        if (null == mLaunchPadLayoutController) {

        } else {
            mLaunchPadLayoutController.loadOptionMenus(menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void parseArguments() {
        if(null == getArguments()) {
        } else {
            Bundle data = getArguments();
            // Bundle.getString returns the default for a missing key or a null value, but an empty
            // string passes through; initLaunchPadLayoutController catches that case.
            mLayoutName = data.getString(KEY_LAYOUT_NAME, LAYOUT_NAME_DEFAULT);
            // A missing key yields null here, replacing the "" initial value.
            mItemLocation = data.getString(KEY_ITEM_LOCATION);
            mActionBarTitle = data.getString(KEY_ACTIONBAR_TITLE);
        }
    }

    private void initViews() {
        // The title is set, trimmed, only when the host activity has a support action bar.
        if(Utils.isNullString(mActionBarTitle)) {

        } else {
            if(null == ((AppCompatActivity) getActivity()).getSupportActionBar()) {

            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mActionBarTitle.trim());
            }
        }
        // The scene view wraps mLayoutContent and stays in LOADING until a layout callback
        // arrives. A zero delay shows the empty or failed state at once.
        mUiSceneView = new UiSceneView(getActivity(), mLayoutContent);
        mFrameRoot.addView(mUiSceneView.getView());

        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0L);
        initListeners();
    }

    private void initListeners() {

        // Only when nested in MainFragment does the page register for taps on its own tab, found
        // by TAG.
        if(null == getParentFragment()) {

        } else {

            if(!(getParentFragment() instanceof MainFragment)) {

            } else {
                MainFragment mainFragment = (MainFragment) getParentFragment();
                mainFragment.registOnCurrentPageListener(MainFragmentPagerAdapter.getSectionPosition(TAG), this);
            }
        }

        mUiSceneView.setOnRetryListener(this);
        // On each scroll, MainActivity computes a toolbar alpha from scrollY and records it under
        // this page's section position.
        mContentContianer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(!(getActivity() instanceof MainActivity)) {

                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    int alpha = activity.updateToolbarAlphaByDistance(LaunchpadFragment.this, scrollY);
                    activity.recordToolBarAlpha(MainFragmentPagerAdapter.getSectionPosition(TAG), alpha);
                }
            }
        });
    }

    /**
     * prepare must run first because the controller's constructor receives mRequestHandler.
     */
    private void initLaunchPadLayoutController() {
        prepare();
        mLaunchPadLayoutController = new LaunchPadLayoutController(getActivity(),
                mRequestHandler,
                Utils.isNullString(mLayoutName) ? LAYOUT_NAME_DEFAULT : mLayoutName,
                mItemLocation,
                this);
        mLaunchPadLayoutController.setOnHandleListener(this);

        // Each controller view is added only if non-null.
        if (null == mLaunchPadLayoutController.getView()) {

        } else {
            mContentContianer.addView(mLaunchPadLayoutController.getView());
        }

        if (null == mLaunchPadLayoutController.getFootView()) {

        } else {
            mBottomContianer.addView(mLaunchPadLayoutController.getFootView());
        }
    }

    private void prepare() {
        // Requests go to the fragment's executeRequest, and progress maps to showProgress(7) and
        // hideProgress. Cancel, completion and result requests do nothing, and onError returns
        // false.
        mRequestHandler = new RequestHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                showProgress(7);
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void requestForResult(OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

            }
        };
    }

    /**
     * Skipped when the fragment is not added or the controller is gone. With stored token "a" and
     * current token "b", "b" is stored and update runs; an equal token does nothing.
     */
    @Override
    public void onContextChanged() {
        // context should be update:
        if(!isAdded()) {

        } else {

            if(null == mLaunchPadLayoutController) {

            } else {

                String token = SceneHelper.getToken();
                if(mSceneToken.equals(token)) {

                } else {
                    mSceneToken = token;
                    // update
                    mLaunchPadLayoutController.update();
                }
            }
        }
    }

    @Override
    public void onBackgroundToForeground() {
        if(null == mLaunchPadLayoutController) {

        } else {
            mLaunchPadLayoutController.update();
        }
    }

    @Override
    public void onForegroundToBackground() {

    }

    @Override
    public void onLayoutFinished() {
        // After success, the content is smoothly scrolled back to the top 500 ms later.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        // 让整个界面可以从任何位置滑倒顶端
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null == mContentContianer) {

                } else {
                    mContentContianer.smoothScrollTo(0, 0);
                }
            }
        }, 500);
    }

    @Override
    public void onLayoutStart() {

    }

    @Override
    public void onLayoutEmpty() {
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
    }

    @Override
    public void onLayoutFailed() {
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
    }

    /**
     * Retry takes the same refresh path as the other triggers, through the controller's update.
     */
    @Override
    public void onUiSceneRetry() {
        mLaunchPadLayoutController.update();
    }

    @Override
    public void onHandleMessage(int what) {
        // Only message code 1, scroll to top, is handled; any other code is ignored.
        switch (what) {
            // scroll to top
            case 1:
                if(null == mContentContianer) {

                } else {
                    mContentContianer.smoothScrollTo(0, 0);
                }
                break;
        }
    }

    private boolean isPageAlreadyTop() {
        // The page counts as at the top only when scrollY is exactly 0.
        return (mContentContianer.getScrollY()) == 0;
    }

    /**
     * A tap on the current tab refreshes only when the page is already at the top; otherwise it
     * just scrolls up. For two taps 200 ms apart at the top, the first clears the flag and calls
     * update, and the second returns early. The flag is set again 500 ms after the first tap.
     */
    @Override
    public void onCurrentPageClick() {
        if (isPageAlreadyTop()) {
            // check if request enable
            if (!mRefreshEnable) {
                // not enable
                return;
            }
            mRefreshEnable = false;
            // check done
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshEnable = true;
                }
            }, 500);

            mLaunchPadLayoutController.update();
        } else {
            if(null == mContentContianer) {

            } else {
                mContentContianer.smoothScrollTo(0, 0);
            }
        }
    }
}
