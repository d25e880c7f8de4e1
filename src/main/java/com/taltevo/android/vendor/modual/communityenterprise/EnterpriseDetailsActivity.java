/*
 * Shows one park enterprise's details, received as a JSON string extra and parsed into an
 * EnterpriseDetailDTO. onCreate finds the views, wires the listeners, then parses and fills them.
 * The HTML description, address, phone, title and an attachment image banner are filled in one
 * pass, then the loading overlay is switched to success. A MainHandler message advances the banner
 * every 3000 ms, and indicator scroll-state callbacks pause or restart it. Tapping the address
 * opens a map screen with the stored coordinates, and tapping the phone row dials the number.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.viewpagerindicator.ChildViewPager;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.EnterpriseBannerAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.ShowLocationActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseAttachmentDTO;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 园区入驻详情
 */
public class EnterpriseDetailsActivity extends BaseFragmentActivity implements CyclicCirclePageIndicator.OnPageScrollStateChanged,
        View.OnClickListener, UiSceneView.OnUiSceneRetryListener {

    /**
     * banner handler
     */
    private static final int MSG_CODE_AUTO_SCROLL = 0xa;

    /**
     * Created in the constructor, so it exists before onCreate. It is the only sender of the
     * auto-scroll message, and as an inner-class instance it refers to this activity until
     * onDestroy clears its queue.
     */
    private Handler mHandler;
    private UiSceneView mUiSceneView;
    private EnterpriseBannerAdapter mBannerAdapter;
    private CyclicCirclePageIndicator mIndicator;
    private ChildViewPager mPager;
    /**
     * Set by the indicator's scroll callback. While true, startRefreshBanner cancels auto-scroll
     * instead of scheduling it.
     */
    private boolean isBannerMoved;

    private TextView showBuildingInfo;
    private LinearLayout callLinear;
    private TextView showPhoneNum;
    private RelativeLayout layoutContent;
    private TextView showBuildingAddress;
    private FrameLayout layoutRoot;

    private static final String KEY_ENTERPRISE = "key_enterprise";

    /**
     * Raw JSON extra. Retry re-parses this same string from the intent.
     */
    private String enterprise;
    private EnterpriseDetailDTO enterpriseDetailDTO;
    /**
     * These stay 0 when the DTO has no coordinate, and onClick treats 0 as no location.
     */
    private double latitude;
    private double longitude;

    private String phone;

    /**
     * Callers pass the enterprise detail already serialized as JSON; initData parses it back with
     * GsonHelper.
     */
    public static void actionActivity(Context context, String enterprise) {
        Intent intent = new Intent(context, EnterpriseDetailsActivity.class);
        intent.putExtra(KEY_ENTERPRISE, enterprise);
        context.startActivity(intent);
    }

    public EnterpriseDetailsActivity(){
        mHandler = new MainHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_detail);
        // Order matters: the listeners and data filling both use the views that initView looks up.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops pending auto-scroll messages so the handler stops touching the pager once the
        // activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        mPager = (ChildViewPager) findViewById(R.id.pager);
        mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        showBuildingInfo = (TextView) findViewById(R.id.showBuildingInfo);
        showBuildingAddress = (TextView) findViewById(R.id.showBuildingAddress);
        callLinear = (LinearLayout) findViewById(R.id.call_linear);
        showPhoneNum = (TextView) findViewById(R.id.showPhoneNum);
        // The scene view wraps layoutContent and is added on top in layoutRoot to show loading,
        // failed or empty states.
        mUiSceneView = new UiSceneView(this, layoutContent);
        mUiSceneView.setFailedMsg(R.string.load_data_fail);
        mUiSceneView.setEmptyMsg(R.string.load_empty_data);

        layoutRoot.addView(mUiSceneView.getView());
    }

    private void initListener() {
        mIndicator.setScrollStateChangedListener(this);
        showBuildingAddress.setOnClickListener(this);
        callLinear.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {
        enterprise = getIntent().getStringExtra(KEY_ENTERPRISE);
        enterpriseDetailDTO = GsonHelper.fromJson(enterprise,EnterpriseDetailDTO.class);
        // Empties the banner first so that a retry starts without old pages.
        mIndicator.setCount(0);
        mPager.setAdapter(null);
        // Schedules the first scroll in 3000 ms. If no adapter exists by then, handleMessage
        // returns without rescheduling.
        autoRefreshBanner(true);
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        // fillData runs synchronously, so LOADING is replaced within this call unless the parsed
        // DTO is null.
        fillData(enterpriseDetailDTO);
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
                    // Example: with 3 pages and current item 2, index becomes 3, which is >=
                    // count, so it wraps to 0. The jump is not animated.
                    int index = mPager.getCurrentItem() + 1;
                    if (index >= mBannerAdapter.getCount()) {
                        index = 0;
                    }
                    mPager.setCurrentItem(index, false);
                    if (mHandler == null) {
                        return;
                    }
                    // A single-page banner stops here, because it reschedules only with two or
                    // more pages.
                    if (mBannerAdapter.getCount() > 1) {
                        mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000L);
                    }
                    break;
            }
        }
    }

    /**
     * fill data
     *
     **/
    private void fillData(EnterpriseDetailDTO mData){
        // When parsing yields null, the method returns early and the scene stays in LOADING.
        if(mData == null){
            return;
            }
        // The description is HTML rendered through Html.fromHtml. An empty one leaves the view's
        // existing text.
        if(!TextUtils.isEmpty(mData.getDescription())){
            String content = mData.getDescription();
            showBuildingInfo.setText(Html.fromHtml(content));
            }

        // Hiding the address also removes the click target that opens the map.
        if(!TextUtils.isEmpty(mData.getAddress())){
            showBuildingAddress.setText(mData.getAddress());
        }else{
            showBuildingAddress.setVisibility(View.GONE);
        }

        phone = mData.getContactPhone();
        if(!TextUtils.isEmpty(phone)){
            showPhoneNum.setText(phone);
            callLinear.setVisibility(View.VISIBLE);
        }else{
            callLinear.setVisibility(View.GONE);
        }

        // A null or empty attachment list leaves the banner as empty as initData set it.
        if(!CollectionUtils.isEmpty(mData.getAttachments())){
            refreshBanner(mData.getAttachments());
        }

        // These are boxed values, so a null check comes before unboxing to avoid a
        // NullPointerException.
        if (mData.getLatitude() != null){
            latitude = mData.getLatitude();
        }

        if (mData.getLongitude() != null){
            longitude = mData.getLongitude();
        }

        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(mData.getEnterpriseName());
        }

        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
    }

    /**
     * For a non-empty list, this binds a new adapter and indicator starting at page 0, then
     * schedules auto-scroll. Otherwise it cancels scrolling and clears the adapter, but returns
     * early, keeping mBannerAdapter, if the pager or indicator is null.
     */
    private void refreshBanner(List<EnterpriseAttachmentDTO> list) {
        if (list != null && list.size() != 0) {
            mBannerAdapter = new EnterpriseBannerAdapter(list);
            if (mPager != null) {
                mPager.setAdapter(mBannerAdapter);
            }
            if (mIndicator != null) {
                mIndicator.setCount(list.size());
                mIndicator.setViewPager(mPager, 0);
            }
            startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
            return;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }
        if (mPager == null) {
            return;
        }
        if (mIndicator == null) {
            return;
        }
        mIndicator.setCount(0);
        if (mPager != null) {
            mPager.setAdapter(null);
        }
        mBannerAdapter = null;
    }

    /**
     * The parameter shadows the field. While the user drags, any pending scroll is cancelled.
     * Otherwise any queued one is replaced, so at most one fires, after delayMillis.
     */
    private void startRefreshBanner(Handler mHandler, int what, int delayMillis) {
        if (isBannerMoved) {
            mHandler.removeMessages(what);
        } else {
            if (mHandler.hasMessages(what)) {
                mHandler.removeMessages(what);
            }
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Pending messages are cleared first so repeated calls never queue two scroll loops. Passing
     * false only stops scrolling.
     */
    private void autoRefreshBanner(boolean autoRefresh) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }
        if (autoRefresh) {
            if (mHandler == null) {
                return;
            }
            mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000L);
        }
    }

    /**
     * 重新加载UIScene
     */
    @Override
    public void onUiSceneRetry() {
        // Re-runs parsing and filling from the same intent extra, so a retry shows the same data
        // again.
        initData();
    }

    @Override
    public void onScrollStateChanged(boolean scrolled) {
        // A value of true pauses auto-scroll, and false restarts the 3000 ms timer from now.
        isBannerMoved = scrolled;
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.showBuildingAddress:
                // 0 marks a missing coordinate, so a location lying exactly on latitude or
                // longitude 0 is not opened either.
                if(0 == latitude){
                    break;
                }
                if(0 == longitude){
                    break;
                }
                ShowLocationActivity.actionActivity(EnterpriseDetailsActivity.this,latitude,longitude);
                break;
            case R.id.call_linear:
                // The row is hidden when the phone is empty, and this guard also keeps an empty
                // number from being dialed.
                if(TextUtils.isEmpty(phone)){
                    break;
                }
                DeviceUtils.call(this, phone);
                break;
        }
    }
}
