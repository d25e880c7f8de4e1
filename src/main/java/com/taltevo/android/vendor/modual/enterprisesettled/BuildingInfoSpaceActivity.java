/*
 * Shows one building space for rent, decoded from a BuildingForRentDTO JSON string passed in the
 * launching intent, with an auto-cycling image banner, an address that opens a map screen and a
 * tappable phone row. onCreate reads the intent extras, looks up and wires the views, then fills
 * them from the DTO. The banner advances through a delayed Handler message every 3000 ms, and the
 * page indicator's scroll-state callback pauses or resumes that cycle through the shared
 * isBannerMoved flag. The options menu offers an expansion or an apply action, depending on
 * whether the current member is active, and forwards buildingId and the action type to
 * SettleApplyActivity.
 */
package com.taltevo.android.vendor.modual.enterprisesettled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.taltevo.android.sdk.widget.htmltextview.HtmlTextView;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.settle.SettleApplyActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;
import com.taltevo.rest.techpark.expansion.BuildingForRentAttachmentDTO;
import com.taltevo.rest.techpark.expansion.BuildingForRentDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BuildingInfoSpaceActivity extends BaseFragmentActivity implements View.OnClickListener, CyclicCirclePageIndicator.OnPageScrollStateChanged {

    public static final String BUILDING_ID = "building_id";

    public static final String BUILDING_NAME = "building_name";

    private static final int MSG_CODE_AUTO_SCROLL = 10;

    /**
     * A single static formatter is shared by every instance of this activity; it is only called
     * from loadData on the main thread. The pattern gives a four-digit year, then a zero-padded
     * month and day, joined by hyphens.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * The json argument must be a serialized BuildingForRentDTO, because parseArgument decodes it.
     * The screen title comes from that DTO, not from buildingName.
     */
    public static void actionActivity(Context context, long buildingId, String buildingName, String json, String actionType) {
        Intent intent = new Intent(context, BuildingInfoSpaceActivity.class);
        intent.putExtra(BUILDING_ID, buildingId);
        intent.putExtra(BUILDING_NAME, buildingName);
        // These two literal keys must match the strings that parseArgument reads back.
        intent.putExtra("key_settle_action_type",actionType);
        intent.putExtra("json",json);
        context.startActivity(intent);
    }

    private UiSceneView mUiSceneView;
    private FrameLayout layoutRoot;
    private RelativeLayout containerContent;
    private LinearLayout callLinear;
    private ViewPager mPager;
    private CyclicCirclePageIndicator mIndicator;
    private BannerAdapter mBannerAdapter;
    /**
     * Written by onScrollStateChanged. While it is true, startRefreshBanner only cancels pending
     * scroll messages and posts no new one.
     */
    private boolean isBannerMoved;
    private HtmlTextView showBuildingInfo;
    private TextView showBuildingAddress;
    private TextView showPhoneNum;
    private TextView tvBuildingName;

    /**
     * Created at field initialisation, so the handler exists before initView calls
     * autoRefreshBanner.
     */
    private Handler mHandler = new MainHandler();
    private String json;
    private BuildingForRentDTO buildingForRentDTO;
    private Long buildingId;
    private String buildingName;
    private Double longitude;
    private Double latitude;
    /**
     * The default is replaced in parseArgument by getStringExtra, which returns null when the
     * extra is absent; loadData treats null like any action type other than "office_cubicle".
     */
    private String mActionType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_info);
        // initView must run before loadData, because loadData writes into the views that initView
        // looks up.
        parseArgument();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Drops pending scroll messages so MainHandler no longer moves the pager once the activity
        // is gone.
        autoRefreshBanner(false);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (EntityHelper.isCurrentMemberActive()) {
            getMenuInflater().inflate(R.menu.menu_settle_expand, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_settle_apply, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_settle_expand:
                // buildingId is 0 when the launching intent carried no BUILDING_ID extra.
                SettleApplyActivity.actionActivity(this, ApplyEntryApplyType.EXPANSION, ApplyEntrySourceType.FOR_RENT, buildingId, mActionType);
                handled = true;
                break;
            case R.id.action_settle_apply:
                SettleApplyActivity.actionActivity(this, ApplyEntryApplyType.APPLY, ApplyEntrySourceType.FOR_RENT, buildingId, mActionType);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initView() {

        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        containerContent = (RelativeLayout) findViewById(R.id.container_content);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setScrollStateChangedListener(this);

        // Starts with an empty banner. The message posted by autoRefreshBanner finds no adapter
        // and stops without re-posting, and refreshBanner starts a new cycle once attachments
        // arrive.
        mIndicator.setCount(0);
        mPager.setAdapter(null);
        autoRefreshBanner(true);
        showBuildingInfo = (HtmlTextView) findViewById(R.id.showBuildingInfo);
        showBuildingAddress = (TextView) findViewById(R.id.showBuildingAddress);
        callLinear = (LinearLayout) findViewById(R.id.call_linear);
        showPhoneNum = (TextView) findViewById(R.id.showPhoneNum);
        tvBuildingName = (TextView) findViewById(R.id.tv_building_name);
        // The scene view wraps the content container. loadData switches it to LOADING_SUCCESS only
        // when the DTO is present, so a null DTO leaves the scene unchanged.
        mUiSceneView = new UiSceneView(this, containerContent);
        mUiSceneView.setEmptyMsg(R.string.load_empty_data);
        mUiSceneView.setFailedMsg(R.string.load_data_fail);
        layoutRoot.addView(mUiSceneView.getView());

        showBuildingAddress.setOnClickListener(this);
        callLinear.setOnClickListener(this);
    }

    private void parseArgument() {
        buildingId = getIntent().getLongExtra(BUILDING_ID, 0);
        buildingName = getIntent().getStringExtra(BUILDING_NAME);
        json = getIntent().getStringExtra("json");
        buildingForRentDTO = GsonHelper.fromJson(json, BuildingForRentDTO.class);
        mActionType = getIntent().getStringExtra("key_settle_action_type");
        // The title comes from the decoded DTO's building name and is skipped when there is no
        // action bar or no DTO.
        if (null == getSupportActionBar() || null == buildingForRentDTO)
            return;
        getSupportActionBar().setTitle(buildingForRentDTO.getBuildingName());
    }

    /**
     * Returns before touching any view when the intent JSON produced no DTO.
     */
    public void loadData() {
        if(buildingForRentDTO == null) {
            return;
        }
        tvBuildingName.setText(buildingForRentDTO.getSubject());

        int messageId;
        // "office_cubicle" selects the workstation wording; null or any other value selects the
        // default building text.
        if (mActionType == null) {
            messageId = R.string.building_info;
        } else if (mActionType.equals("office_cubicle")) {
            messageId = R.string.building_info_while_stations;
        } else {
            messageId = R.string.building_info;
        }
        // The chosen string resource is formatted with three arguments in this order: rent areas,
        // the formatted enter time, then the description. The result is rendered as HTML, with the
        // remote image getter handling images.
        showBuildingInfo.setHtmlFromString(getString(messageId, buildingForRentDTO.getRentAreas(),
                sdf.format(buildingForRentDTO.getEnterTime())
                , buildingForRentDTO.getDescription()), new HtmlTextView.RemoteImageGetter());
		
		showBuildingAddress.setText(buildingForRentDTO.getAddress());
        // An empty phone number hides the whole call row, so the call click can't be reached from
        // here.
        if (!TextUtils.isEmpty(buildingForRentDTO.getContactPhone())) {
            showPhoneNum.setText(buildingForRentDTO.getContactPhone());
        } else {
            callLinear.setVisibility(View.GONE);
        }

        if (buildingForRentDTO.getAttachments() != null) {
            refreshBanner(buildingForRentDTO.getAttachments());
        }
        // Stored for the address click, which opens the map only when both values are non-null and
        // non-zero.
        latitude = buildingForRentDTO.getLatitude();
        longitude = buildingForRentDTO.getLongitude();
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
    }

    private void refreshBanner(List<BuildingForRentAttachmentDTO> banners) {
        // A null or empty list stops the auto-scroll and clears the indicator and the adapter, so
        // MainHandler's adapter check ends any later cycle.
        if (null == banners || 0 == banners.size()) {
            if (null != mHandler)
                mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            if (null != mPager && null != mIndicator) {
                mIndicator.setCount(0);
                if (null != mPager)
                    mPager.setAdapter(null);
                mBannerAdapter = null;
            }
            return;
        }

        // A fresh adapter is built on every call rather than updating the previous one.
        mBannerAdapter = new BannerAdapter(banners);

        if (null != mPager)
            mPager.setAdapter(mBannerAdapter);

        if (null != mIndicator) {
            mIndicator.setCount(banners.size());
            mIndicator.setViewPager(mPager, 0);
        }

        // 30 * 100 is a delay of 3000 ms before the first automatic page change.
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 30 * 100);
    }

    private void startRefreshBanner(Handler handler, int msgCode, int delayMillis) {
        // While the user is moving the banner, pending scroll messages are cancelled. Otherwise
        // any pending message is replaced by one new delayed message, so the queue holds at most
        // one.
        if (isBannerMoved) {
            handler.removeMessages(msgCode);
        } else {
            if (handler.hasMessages(msgCode)) {
                handler.removeMessages(msgCode);
            }
            handler.sendEmptyMessageDelayed(msgCode, delayMillis);
        }
    }

    @Override
    public void onScrollStateChanged(boolean isBannerMoved) {
        this.isBannerMoved = isBannerMoved;
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 30 * 100);
    }

    /**
     * Always clears the pending scroll message first; false stops the cycle, and true posts one
     * new message with a 3000 ms delay.
     */
    private void autoRefreshBanner(boolean activated) {
        if (null != mHandler)
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        if (!activated) {
            return;
        }
        if (null == mHandler) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 30 * 100);
    }

    /**
     * Advances the pager one page and wraps to the first page after the last. For example, with 3
     * pages and current item 2, the next position is 3, which is not below 3, so it becomes 0. The
     * jump has no smooth scroll.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_AUTO_SCROLL:
                    // Returning here does not re-post, so the cycle stops until refreshBanner or
                    // autoRefreshBanner posts again.
                    if (BuildingInfoSpaceActivity.this.mPager == null)
                        return;
                    if (BuildingInfoSpaceActivity.this.mBannerAdapter == null)
                        return;
                    int current_position = BuildingInfoSpaceActivity.this.mPager.getCurrentItem() + 1;
                    if (current_position < BuildingInfoSpaceActivity.this.mBannerAdapter.getCount()) {
                    } else {
                        current_position = 0;
                    }

                    BuildingInfoSpaceActivity.this.mPager.setCurrentItem(current_position, false);

                    if (BuildingInfoSpaceActivity.this.mHandler == null)
                        return;

                    // A single-page banner is not rescheduled, so auto-scroll stops after the
                    // first tick.
                    if (BuildingInfoSpaceActivity.this.mBannerAdapter.getCount() <= 1)
                        return;

                    BuildingInfoSpaceActivity.this.mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 30 * 100);
                    break;
            }
        }
    }

    /**
     * Each page is inflated fresh in instantiateItem, and the inflated view itself is the key
     * object, which is why isViewFromObject compares by identity and destroyItem removes the
     * object as a view.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<BuildingForRentAttachmentDTO> mBannerList;

        public BannerAdapter(List<BuildingForRentAttachmentDTO> bannerList) {
            this.mBannerList = bannerList;
        }

        @Override
        public int getCount() {

            // A null list counts as zero pages.
            return null == this.mBannerList ? 0 : this.mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);

            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.banner_page);
            // getCount equals the list size, so positions the pager passes stay in range for
            // getBanner.
            String imagePath = getBanner(position).getContentUrl();
            // An empty image path leaves the image view unloaded, but the path is still stored as
            // the page's tag.
            if (Utils.isNullString(imagePath)) {
            } else {
                RequestManager.applyPortrait(imageView, imagePath);
            }
            view.setTag(imagePath);
            view.setOnClickListener(mOnClickListener);

            container.addView(view);
            return view;
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                } else {
                }
            }
        };

        private BuildingForRentAttachmentDTO getBanner(int position) {
            // Returns null for a null list or a position at or past the end of the list.
            return null != this.mBannerList && position < this.mBannerList.size() ? this.mBannerList
                    .get(position) : null;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.showBuildingAddress:
                // Null coordinates do nothing. The Double values are unboxed and compared with 0,
                // so a zero latitude or longitude shows the location-error toast instead of
                // opening the map.
                if(latitude != null && longitude != null) {
                    if((0) != latitude && (0) != longitude) {
                        // 跳转地图
                        ShowLocationActivity.actionActivity(this, latitude, longitude);
                    }else {
                        ToastManager.showToastShort(this, R.string.toast_acquire_location_error);
                    }
                }
                break;
            case R.id.call_linear:
                // The number is read back from the displayed text rather than from the DTO, and
                // empty text ends the handler without dialling.
                String telephone = showPhoneNum.getText().toString();
                if (TextUtils.isEmpty(telephone)) {
                    return;
                }
                DeviceUtils.call(BuildingInfoSpaceActivity.this, telephone);
                break;
        }
    }

}
