/*
 * Shows one yellow-page topic for the current community: a cycling image banner, a description, an
 * address that opens a map, and an optional phone row. onCreateView reads the Byte type argument,
 * builds the views under a loading overlay, then sends a GetYellowPageTopicRequest. Its callbacks
 * fill the views, set the overlay state, and store the coordinates, phone and spaceId that the
 * click handlers and the settle-apply menu action read later. Auto-scroll runs on a Handler that
 * re-posts MSG_CODE_AUTO_SCROLL every 3000 ms, and the indicator's scroll-state callback cancels
 * or restarts that loop. Retry on the overlay repeats the whole load.
 */
package com.taltevo.android.vendor.modual.hackerspace;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.viewpagerindicator.ChildViewPager;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.enterprisesettled.ShowLocationActivity;
import com.taltevo.android.vendor.modual.hackerspace.rest.GetYellowPageTopicRequest;
import com.taltevo.android.vendor.modual.settle.SettleApplyActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;
import com.taltevo.rest.yellowPage.GetYellowPageTopicCommand;
import com.taltevo.rest.yellowPage.GetYellowPageTopicRestResponse;
import com.taltevo.rest.yellowPage.YellowPageAattchmentDTO;
import com.taltevo.rest.yellowPage.YellowPageDTO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class HackerSettledInfoFragment extends BaseFragment implements RestCallback, View.OnClickListener, CyclicCirclePageIndicator.OnPageScrollStateChanged, UiSceneView.OnUiSceneRetryListener {
    /**
     * The one message code used by every post and removal for auto-scroll, so removeMessages with
     * it clears all pending scroll ticks at once.
     */
    private static final int MSG_CODE_AUTO_SCROLL = 10;

    private FrameLayout containerRoot;
    private RelativeLayout containerContent;
    private UiSceneView mUiSceneView;

    private ChildViewPager mPager;
    private CyclicCirclePageIndicator mIndicator;
    private TextView showBuildingInfo;
    private TextView showBuildingAddress;
    private LinearLayout callLinear;
    private TextView showPhoneNum;

    /**
     * Read from the arguments, passed unchanged to the request, and reused by retry. It may be
     * null if the argument was stored as null.
     */
    private Byte type;

    /**
     * True while the indicator reports a drag. While it is set, startRefreshBanner only cancels
     * ticks and never schedules one.
     */
    private boolean isBannerMoved;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage touches views on that thread.
     */
    private Handler mHandler = new MainHandler();
    private BannerAdapter mBannerAdapter;

    /**
     * Both coordinates stay 0 until a response arrives. onClick treats 0 as no location.
     */
    private double latitude;
    private double longitude;
    private String phone;
    /**
     * Stays 0 until a response supplies the topic id, so the menu action sends 0 if it is tapped
     * before loading finishes.
     */
    private long spaceId;

    public HackerSettledInfoFragment() {
        spaceId = 0;
    }

    /**
     * Stores type as a Serializable under "type", the same key parseArgument reads back.
     */
    public static Fragment newInstance(Byte type){
        HackerSettledInfoFragment fragment = new HackerSettledInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hacker_settled, container, false);
        // Order matters: type must be parsed before initData uses it, and the views must be found
        // before initListener attaches listeners to them.
        parseArgument();
        initView(view);
        initListener();
        initData(this.type);
        return view;
    }

    @Override
    public void onDestroyView() {
        autoRefreshBanner(false);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settle_apply, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settle_apply:
                // spaceId comes from the last successful response, or is 0 if none has arrived.
                SettleApplyActivity.actionActivity(getActivity(), ApplyEntryApplyType.APPLY, ApplyEntrySourceType.MARKET_ZONE, spaceId);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void parseArgument(){
        Bundle bundle = getArguments() ;
        // Precondition: the fragment is built through newInstance, so arguments exist and hold a
        // Byte or null under "type".
        type = (Byte) bundle.getSerializable("type");
    }

    private void initView(View view){
        containerRoot = (FrameLayout) view.findViewById(R.id.container_root);
        containerContent = (RelativeLayout) view.findViewById(R.id.container_content);
        mPager = (ChildViewPager) view.findViewById(R.id.pager);
        mIndicator = (CyclicCirclePageIndicator) view.findViewById(R.id.indicator);
        showBuildingInfo = (TextView) view.findViewById(R.id.showBuildingInfo);
        showBuildingAddress = (TextView) view.findViewById(R.id.showBuildingAddress);
        callLinear = (LinearLayout) view.findViewById(R.id.call_linear);
        showPhoneNum = (TextView) view.findViewById(R.id.showPhoneNum);
        // The overlay wraps containerContent, is added into containerRoot, and stays in LOADING
        // until a REST callback changes its state.
        mUiSceneView = new UiSceneView(getActivity(), containerContent);
        mUiSceneView.setEmptyMsg(R.string.load_empty_data);
        mUiSceneView.setFailedMsg(R.string.load_data_fail);
        containerRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
    }

    private void initListener(){
        mIndicator.setScrollStateChangedListener(this);
        showBuildingAddress.setOnClickListener(this);
        callLinear.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void initData(Byte type){
        // Clears any earlier banner so a retry starts blank. On the first run mBannerAdapter is
        // still null, so the tick posted by autoRefreshBanner returns without re-posting.
        mIndicator.setCount(0);
        mPager.setAdapter(null);
        autoRefreshBanner(true);
        getYellowPageTopic(type);
    }

    private void getYellowPageTopic(Byte type){
        GetYellowPageTopicCommand command = new GetYellowPageTopicCommand();
        command.setType(type);
        // The topic is requested for the current community's id as owner.
        command.setOwnerId(EntityHelper.getCurrentCommunityId());
        GetYellowPageTopicRequest request = new GetYellowPageTopicRequest(getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 更新Banner
     */
    private void refreshBanner(List<YellowPageAattchmentDTO> banners) {
        // A null or empty list cancels pending ticks and empties the indicator, pager and adapter.
        // onRestComplete only calls this with a non-empty list.
        if(banners == null || banners.size() == 0){
            if(mHandler!= null) {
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
        } else {

            // Each call builds a fresh adapter and rebinds the indicator at page 0. The first tick
            // then goes through startRefreshBanner, so it is not scheduled while the user is
            // dragging.
            mBannerAdapter = new BannerAdapter(banners);
            if (mPager != null) {
                mPager.setAdapter(mBannerAdapter);
            }
            if (mIndicator != null) {
                mIndicator.setCount(mBannerAdapter.getCount());
                mIndicator.setViewPager(mPager, 0);
            }
            startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
        }
    }

    /**
     * 刷新Banner
     */
    private void startRefreshBanner(Handler handler, int msgCode, int delay) {
        // While the user is dragging, the pending tick is dropped. When the drag ends, a fresh
        // full delay starts, so the banner does not jump right after release.
        if (isBannerMoved) {
            //停止自动滚动
            handler.removeMessages(msgCode);
        } else {
            //自动滚动
            if (handler.hasMessages(msgCode)) {
                handler.removeMessages(msgCode);
            }
            handler.sendEmptyMessageDelayed(msgCode, delay);
        }
    }

    /**
     * 自动刷新Banner
     */
    private void autoRefreshBanner(boolean autoroll) {
        // Always removes first, so calling this repeatedly leaves one pending tick. With false it
        // only cancels.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }

        if(!autoroll){
            return;
        }

        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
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
                    // Wraps to the first page. With 3 pages and current item 2, 3 is not below 3,
                    // so current becomes 0. The false argument jumps without animation.
                    int current = mPager.getCurrentItem() + 1;
                    if (current < mBannerAdapter.getCount()) {

                    } else {
                        current = 0;
                    }

                    mPager.setCurrentItem(current, false);
                    if (mHandler == null) {
                        break;
                    }

                    // With one page or none the loop stops here without re-posting. It resumes
                    // only when startRefreshBanner or autoRefreshBanner posts again.
                    if (mBannerAdapter.getCount() <= 1) {
                        return;
                    }

                    mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
                    break;
            }
        }
    }

    private class BannerAdapter extends PagerAdapter {

        private List<YellowPageAattchmentDTO> bannerList;

        public BannerAdapter(List<YellowPageAattchmentDTO> list) {
            bannerList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, which the indicator and scroll loop treat as an
            // empty banner.
            return bannerList == null ? 0 : bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity comparison matches a page
            // to its key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so every page is inflated fresh and
            // dropped when it leaves the pager's kept range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerView = View.inflate(container.getContext(), R.layout.banner_page_view, null);
            NetworkImageView networkImageView = (NetworkImageView) pagerView.findViewById(R.id.banner_page);
            // The pager asks only for positions below getCount, so getBanner returns a list
            // element here and not its null fallback.
            String contentUrl = getBanner(position).getContentUrl();
            if (!Utils.isNullString(contentUrl)) {
                RequestManager.applyPortrait(networkImageView, contentUrl);
            }
            // The tag holds the image URL, which may be null or empty when no image was requested.
            pagerView.setTag(contentUrl);
            container.addView(pagerView);
            return pagerView;
        }

        private YellowPageAattchmentDTO getBanner(int position) {
            // Returns null for a missing list or an out-of-range position instead of throwing.
            if (bannerList != null) {
                if (position < bannerList.size()) {
                    return bannerList.get(position);
                }
            }
            return null;
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Repeats the full first-load sequence with the stored type: clear banner, post a tick,
        // request again.
        initData(type);
    }

    @Override
    public void onScrollStateChanged(boolean isMoved) {
        // The flag is stored before the call so startRefreshBanner sees the new drag state.
        isBannerMoved = isMoved;
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returning false without touching the overlay leaves it showing LOADING.
        if (null == request) {
            return false;
        }

        if (null == response) {
            return false;
        }

        // Defaults to EMPTY when the DTO is null. The cast assumes only the topic request reports
        // to this callback.
        UiSceneView.UiScene scene = UiSceneView.UiScene.EMPTY;
        GetYellowPageTopicRestResponse getYellowPageTopicRestResponse = (GetYellowPageTopicRestResponse)response;
        YellowPageDTO yellowPageDTO = getYellowPageTopicRestResponse.getResponse();
        if(yellowPageDTO != null){
            showBuildingInfo.setText(yellowPageDTO.getDescription());
            showBuildingAddress.setText(yellowPageDTO.getAddress());
            phone = yellowPageDTO.getContact();
            if(!TextUtils.isEmpty(phone)){
                showPhoneNum.setText(phone);
                callLinear.setVisibility(View.VISIBLE);
            }else {
                callLinear.setVisibility(View.GONE);
            }
            // The banner is rebuilt only for a non-empty attachment list, so an empty one leaves
            // the pager as initData left it.
            if(!CollectionUtils.isEmpty(yellowPageDTO.getAttachments())){
                refreshBanner(yellowPageDTO.getAttachments());
            }
            // A 0 coordinate here turns the address tap into a no-op.
            latitude = yellowPageDTO.getLatitude();
            longitude = yellowPageDTO.getLongitude();
            scene = UiSceneView.UiScene.LOADING_SUCCESS;
            spaceId = yellowPageDTO.getId();
        }
        mUiSceneView.updateUIStatus(scene);

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // The failed overlay offers retry, which reaches onUiSceneRetry through the listener set
        // in initListener.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            // A QUIT state also shows the failed overlay. All other states are ignored.
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.showBuildingAddress:
                // If either coordinate is exactly 0, the tap does nothing.
                if(0 == latitude){
                    return;
                }
                if(0 == longitude){
                    return;
                }
                ShowLocationActivity.actionActivity(getContext(), latitude, longitude);
                break;
            case R.id.call_linear:
                // Does nothing when there is no phone, although the row is already hidden in that
                // case.
                if(TextUtils.isEmpty(phone)){
                    return;
                }
                DeviceUtils.call(getContext(), phone);
                break;
            default:
                break;
        }
    }

}
