/*
 * Shows one building's details, fetched by the id passed in the launching Intent: an HTML
 * description, the address, a contact number and a picture banner that advances by itself.
 * onCreate reads the extras, binds the views under a loading scene and sends a GetBuilding
 * request. Its callback fills the views, builds the banner adapter and keeps the coordinates; an
 * error shows the failed scene, whose retry reloads. One Handler runs the banner by posting a
 * delayed message that re-posts itself every 3000 ms, and the indicator's scroll-state callback
 * pauses it while the user drags.
 */
package com.taltevo.android.vendor.modual.enterprisesettled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.enterprisesettled.rest.GetBuildingRest;
import com.taltevo.android.vendor.modual.settle.SettleApplyActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingAttachmentDTO;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.GetBuildingCommand;
import com.taltevo.rest.community.GetBuildingRestResponse;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;

import java.util.List;

/**
 * Handles its own clicks, banner drag states and retry requests from the scene view, so
 * initListener registers this same instance with every source.
 */
public class BuildingInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        CyclicCirclePageIndicator.OnPageScrollStateChanged, UiSceneView.OnUiSceneRetryListener {

    public static final String BUILDING_ID = "building_id";
    public static final String BUILDING_NAME = "building_name";

    /**
     * Uses action type "1" when the caller gives none.
     */
    public static void actionActivity(Context context, long buildingId, String buildingName) {
        actionActivity(context, buildingId, buildingName, "1");
    }

    /**
     * The action type is stored under a literal key that parseArgument reads back, and it is
     * passed on unchanged to SettleApplyActivity from the options menu.
     */
    public static void actionActivity(Context context, long buildingId, String buildingName, String actionType) {
        Intent intent = new Intent(context, BuildingInfoActivity.class);
        intent.putExtra(BUILDING_ID, buildingId);
        intent.putExtra(BUILDING_NAME, buildingName);
        intent.putExtra("key_settle_action_type", actionType);
        context.startActivity(intent);
    }

    /**Building Id*/
    private Long buildingId;
    private String buildingName;
    // banner
    private BannerAdapter mBannerAdapter;
    private ViewPager mPager;
    private CyclicCirclePageIndicator mIndicator;
    private FrameLayout layoutRoot;
    private RelativeLayout layoutContent;
    /**UI Manager*/
    private UiSceneView mUiSceneView;
    //ui
    private TextView showBuildingInfo;
    private TextView showBuildingAddress;
    private TextView showPhoneNum;

    private LinearLayout callLinear;

    /**
     * Created along with the activity, so it is bound to the looper of the thread that builds the
     * activity and handles auto-scroll ticks there.
     */
    private Handler mHandler = new MainHandler();
    /**
     * True while the user is dragging the banner; startRefreshBanner then cancels the pending tick
     * instead of scheduling one.
     */
    private boolean isBannerMoved;
    private static final int MSG_CODE_AUTO_SCROLL = 10;

    /**
     * Boxed values stay null until a building response arrives, and onClick ignores address taps
     * until then.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Replaced in parseArgument by the extra, which is null if the launching Intent did not set
     * it.
     */
    private String mActionType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_building_info);

        // Arguments are read before the views are bound, and the request goes out last because its
        // callback writes to those views and to mUiSceneView.
        parseArgument();
        initView();

        loadData();
    }

    @Override
    protected void onDestroy() {
        // Dropping every queued message ends the self-posting auto-scroll loop, so no tick runs
        // after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Active members get the expansion item and other users get the apply item, which decides
        // which case below can fire.
        if (EntityHelper.isCurrentMemberActive()) {
            this.getMenuInflater().inflate(R.menu.menu_settle_expand, menu);
        }else {
            this.getMenuInflater().inflate(R.menu.menu_settle_apply, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_settle_expand:
                // Both items open the same screen with the same building id and action type; only
                // the apply type differs.
                SettleApplyActivity.actionActivity(this, ApplyEntryApplyType.EXPANSION, ApplyEntrySourceType.FOR_RENT, buildingId, mActionType);
                break;
            case R.id.action_settle_apply:
                SettleApplyActivity.actionActivity(this, ApplyEntryApplyType.APPLY, ApplyEntrySourceType.FOR_RENT, buildingId, mActionType);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void initView() {

        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        // banner
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        // The banner starts empty until the response supplies attachments.
        mIndicator.setCount(0);
        mPager.setAdapter(null);
        // The first tick posted here finds no adapter and returns without re-posting, so scrolling
        // really starts only once refreshBanner runs.
        autoRefreshBanner(true);
        //ui
        showBuildingInfo = (TextView) findViewById(R.id.showBuildingInfo);
        showBuildingAddress = (TextView) findViewById(R.id.showBuildingAddress);
        callLinear = (LinearLayout) findViewById(R.id.call_linear);
        showPhoneNum = (TextView) findViewById(R.id.showPhoneNum);

        // The scene view covers layoutContent and is added to the root so it can show loading,
        // empty or failed states over the content.
        mUiSceneView = new UiSceneView(this, layoutContent);
        mUiSceneView.setEmptyMsg(R.string.load_empty_data);
        mUiSceneView.setFailedMsg(R.string.load_data_fail);
        layoutRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);

        initListener();
    }

    private void initListener() {
        mIndicator.setScrollStateChangedListener(this);
        showBuildingAddress.setOnClickListener(this);
        callLinear.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void parseArgument() {
        // Falls back to 0 when the extra is missing, and that id is still sent in the request.
        buildingId = getIntent().getLongExtra(BUILDING_ID, 0);
        buildingName = getIntent().getStringExtra(BUILDING_NAME);
        mActionType = getIntent().getStringExtra("key_settle_action_type");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(buildingName);
        }
    }

    public void loadData() {

        GetBuildingCommand cmd = new GetBuildingCommand();
        cmd.setBuildingId(buildingId);
        GetBuildingRest request = new GetBuildingRest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Returning false without changing the scene leaves the loading state on screen.
                if (request == null || response == null) {
                    return false;
                }

                // Stays EMPTY when the response carries no building, so only a non-null body
                // reaches LOADING_SUCCESS.
                UiSceneView.UiScene uiScene = UiSceneView.UiScene.EMPTY;

                BuildingDTO buildingInfo = ((GetBuildingRestResponse) response).getResponse();

                if (buildingInfo != null) {

                    // An empty description leaves whatever text the view already holds, for
                    // example from an earlier load before a retry.
                    if(!Utils.isNullString(buildingInfo.getDescription())) {
                        showBuildingInfo.setText(Html.fromHtml(buildingInfo.getDescription()));
                    }
                    showBuildingAddress.setText(buildingInfo.getAddress());

                    // The call row is shown only when there is a contact, so a tap on it always
                    // has a number to read from showPhoneNum.
                    if(!TextUtils.isEmpty(buildingInfo.getContact())) {
                        showPhoneNum.setText(buildingInfo.getContact());
                        callLinear.setVisibility(View.VISIBLE);
                    }else {
                        callLinear.setVisibility(View.GONE);
                    }

                    // A null attachment list leaves the banner as it is, while an empty list
                    // reaches refreshBanner and clears it.
                    if(buildingInfo.getAttachments() != null) {
                        refreshBanner(buildingInfo.getAttachments());
                    }

                    latitude = buildingInfo.getLatitude();
                    longitude = buildingInfo.getLongitude();

                    uiScene = UiSceneView.UiScene.LOADING_SUCCESS;
                }
                mUiSceneView.updateUIStatus(uiScene);

                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                // The failed scene offers retry, which comes back through onUiSceneRetry to
                // loadData.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                return false;
            }
        });
        executeRequest(request.call());
    }

    // banner
    private void refreshBanner(List<BuildingAttachmentDTO> bannerList) {
        // With no pictures, the pending tick is cancelled and the pager loses its adapter, so
        // handleMessage returns early from then on.
        if (bannerList == null
                || 0 == bannerList.size()) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            }
            if (mPager != null
                    && mIndicator != null) {
                mIndicator.setCount(0);
                if (mPager != null) {
                    mPager.setAdapter(null);
                }
                mBannerAdapter = null;
            }
            return;
        }
        // A new adapter is built on each load and the indicator is reset to page 0 with one dot
        // per attachment.
        mBannerAdapter = new BannerAdapter(bannerList);
        if (mPager != null) {
            mPager.setAdapter(mBannerAdapter);
        }
        if (mIndicator != null) {
            mIndicator.setCount(bannerList.size());
            mIndicator.setViewPager(mPager, 0);
        }
        // Schedules the first scroll 3000 ms after the pictures appear, unless the user is
        // dragging.
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    /**
     * Keeps at most one pending tick: a drag start (move true) cancels it, and a release (move
     * false) replaces any pending tick with one due after delayMillis.
     */
    private void startRefreshBanner(Handler handler, int what, int delayMillis) {
        if (isBannerMoved) {
            handler.removeMessages(what);
        } else {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        private List<BuildingAttachmentDTO> mBannerList;

        public BannerAdapter(List<BuildingAttachmentDTO> bannerList){
            this.mBannerList = bannerList;
        }

        @Override
        public int getCount() {
            // Tolerates a null list by reporting zero pages.
            return (mBannerList == null ? 0 : mBannerList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated new and tagged with its picture URL; empty URLs skip image
            // loading but the page is still added.
            View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
            NetworkImageView image = (NetworkImageView) view.findViewById(R.id.banner_page);
            BuildingAttachmentDTO bannerUIModel = getBanner(position);
            String url = bannerUIModel.getContentUrl();
            if (!Utils.isNullString(url)) {
                RequestManager.applyPortrait(image, url);
            }
            view.setTag(url);
            view.setOnClickListener(mOnClickListener);
            container.addView(view);
            return view;
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object target = v.getTag();
                if (null != target) {
                }
            }
        };

        /**
         * Returns null for a position beyond the list instead of throwing.
         */
        private BuildingAttachmentDTO getBanner(int position) {
            return mBannerList != null && position < mBannerList.size() ? mBannerList.get(position) : null;
        }
    }

    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_AUTO_SCROLL:
                    if (mPager == null) {
                        return;
                    }
                    if (mBannerAdapter == null) {
                        return;
                    }
                    // Wraps past the last page: with 3 pages, a tick on page 2 gives 3, which is
                    // at least 3, so it goes back to 0. The jump is made without animation.
                    int nextItem = mPager.getCurrentItem() + 1;
                    if (nextItem >= mBannerAdapter.getCount()) {
                        nextItem = 0;
                    }
                    mPager.setCurrentItem(nextItem, false);
                    if (mHandler == null) {
                        return;
                    }
                    // A single-page banner is not re-scheduled, so the loop ends after one tick
                    // and does not keep jumping to page 0.
                    if (mBannerAdapter.getCount() <= 1) {
                        return;
                    }
                    // Re-posting from inside the handler is what keeps the banner moving every
                    // 3000 ms.
                    mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
                    break;
            }
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Sends the same request again; the success path then sets the scene again.
        loadData();
    }

    @Override
    public void onScrollStateChanged(boolean move) {
        // The stored state is checked by startRefreshBanner, so this pauses scrolling during a
        // drag and resumes it 3000 ms after release.
        isBannerMoved = move;
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    /**
     * Clears pending ticks first, so a true argument never leaves two ticks queued.
     */
    private void autoRefreshBanner(boolean autoRefresh) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }
        if(autoRefresh) {
            if(mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showBuildingAddress:
                // Taps before coordinates arrive do nothing; a zero latitude or longitude is
                // treated as an unknown position and shows a toast instead of opening
                // ShowLocationActivity.
                if (latitude != null && longitude != null) {
                    if (0.0d != latitude && 0.0d != longitude) {
                        ShowLocationActivity.actionActivity(this, latitude, longitude);
                    } else {
                        ToastManager.showToastShort(this, R.string.toast_acquire_location_error);
                    }
                }
                break;
            case R.id.call_linear:
                // The number dialed is the text shown on screen, which was set from the building's
                // contact field.
                String phoneNum = showPhoneNum.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    return;
                }
                DeviceUtils.call(this, phoneNum);
                break;
        }
    }
}
