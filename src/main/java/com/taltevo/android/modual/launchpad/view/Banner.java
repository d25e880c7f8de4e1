/*
 * Shows a launch-pad banner carousel: a ViewPager of banner images, a circle indicator, and a
 * handler that advances one page every 3000 ms. bindView marks the view as loading, shows any
 * cached banners at once, then sends a network request. Each successful response is passed to
 * refreshBanner, which rebuilds the adapter, resets the indicator and restarts the timer. The
 * indicator reports scroll state through onScrollStateChanged, which pauses or resumes
 * auto-scroll. restTag holds the text of the latest command so that replies to superseded requests
 * are dropped.
 */
package com.taltevo.android.modual.launchpad.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.cache.BannerCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.banner.GetBannersRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.banner.GetBannersRestResponse;
import com.taltevo.rest.ui.banner.GetBannersBySceneCommand;

import java.util.List;

public class Banner extends LaunchPadBaseView implements CyclicCirclePageIndicator.OnPageScrollStateChanged, RestCallback {

    /**
     * The what-code of every auto-scroll tick; the code that posts a tick outside the handler
     * removes any pending tick with this code first.
     */
    private static final int MSG_CODE_AUTO_SCROLL = 10;

    private Handler mHandler;

    private BannerAdapter mBannerAdapter;
    private LinearLayout mLayoutIndicator;
    private CyclicCirclePageIndicator mIndicator;
    private ViewPager mPager;
    /**
     * Set by the indicator; while true, startRefreshBanner cancels the pending tick instead of
     * scheduling one.
     */
    private boolean isBannerMoved;
    /**
     * Root of the inflated layout; onDestroy sets it to null, and refreshBanner checks it before
     * clearing the indicator or changing visibility.
     */
    private View view;
    private GetBannersRequest mRequest;
    /**
     * Text of the most recent command sent; onRestComplete compares each reply's command against
     * it.
     */
    private String restTag = "";

    public Banner(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
        // A no-argument Handler binds to the looper of the thread that constructs this view, so
        // ticks run on that thread.
        mHandler = new MainHandler();
    }

    @Override
    public View newView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.launchpad_layout_banner, null);
        mPager = (ViewPager) view.findViewById(R.id.pager);//轮播广告界面
        mLayoutIndicator = (LinearLayout) view.findViewById(R.id.layout_indicator);
        updateIndicatorPosition(Gravity.RIGHT);

        mIndicator = (CyclicCirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setScrollStateChangedListener(this);

        // The view starts empty, and the first tick is scheduled; that tick does nothing and does
        // not repost while mBannerAdapter is null.
        mIndicator.setCount(0);
        mPager.setAdapter(null);
        autoRefreshBanner(true);
        ViewTreeObserver vto = mPager.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A width of 0 means the pager is not measured yet, so the listener waits for a
                // later pre-draw pass.
                if (mHeight != 0) {
                    return true;
                }
                int width = mPager.getMeasuredWidth();
                if (width <= 0) {
                    return true;
                }
                // Keep the pager at a 5:3 aspect ratio once its width is known
                mHeight = width * 3 / 5;
                // Integer math, e.g. a width of 1080 gives a height of 1080*3/5 = 648.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, mHeight);
                mPager.setLayoutParams(params);

                // Removed after the first sizing so the layout params are not rebuilt on every
                // frame; returning true lets this draw go ahead.
                mPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return view;
    }

    @Override
    public void bindView() {
        updateStatus(Status.LOADING);
        // Cached banners, if any, appear first and set LOAD_FINISHED; the request below then
        // replaces them.
        loadFromCache();
        loadItems();
    }

    @Override
    public void updateData() {
        loadItems();
    }

    @Override
    public void onDestroy() {
        // Clears any pending tick so the handler stops paging after destruction.
        autoRefreshBanner(false);
        view = null;
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(boolean isBannerMoved) {
        this.isBannerMoved = isBannerMoved;
        // Called for both moving and settling: while moving, the pending tick is cancelled;
        // afterwards, a fresh 3000 ms delay starts.
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    private void updateIndicatorPosition(int gravity) {
        mLayoutIndicator.setGravity(gravity);
    }

    /**
     * 进入界面，优先从缓存中读取数据
     */
    private void loadFromCache() {
        // load cache
        String sceneToken = SceneHelper.getToken();
        String group = LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup);
        // The cache is looked up by scene token, item location and group config string.
        List<BannerDTO> cacheBanners = BannerCache.get(mContext, sceneToken, mItemLocation, group);
        // A null or empty cache leaves the loading status set by bindView unchanged.
        if(cacheBanners == null){
            return;
        }
        if(cacheBanners.size() <= 0){
            return;
        }

        refreshBanner(cacheBanners);
    }

    /**
     * Pager height in pixels; it stays 0 until the pre-draw listener measures a width.
     */
    private int mHeight = 0;

    /**
     * 上网下拉更新数据
     */
    private void loadItems() {
        String group = parseTargetGroup(mLayoutGroup);
        // With no target group, no request is sent and the current status stays as it is.
        if (Utils.isNullString(group)) {
            return;
        }
        GetBannersBySceneCommand command = new GetBannersBySceneCommand();
        command.setBannerLocation(mItemLocation);
        command.setBannerGroup(group);
        command.setSceneToken(SceneHelper.getToken());
        synchronized (restTag){
            // The tag is updated before the new request goes out, so a late reply to an earlier
            // command with different text no longer matches.
            restTag = command.toString();
            // Detaches the callback from the previous request and cancels it before it is
            // replaced.
            cancelUpdateData();
            mRequest = new GetBannersRequest(mContext, command);
            mRequest.setRestCallback(this);
            mRequestHandler.call(mRequest.call());
        }
    }

    @Override
    public void cancelUpdateData() {
        if (mRequest != null) {
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ignore responses that belong to an outdated request
        if(request != null && request.getCommand() != null && restTag != null){
            if(!request.getCommand().toString().equals(restTag)){
                return true;
            }
        }
        // The tag check above is skipped when the request has no command or restTag is null.
        if (request == null) {
            return true;
        }
        if (response == null) {
            return true;
        }
        if (!(response instanceof GetBannersRestResponse)) {
            return true;
        }

        GetBannersRestResponse banner = (GetBannersRestResponse) response;
        List<BannerDTO> bannerList = banner.getResponse();
        // An empty or null list clears the pager and stops the timer inside refreshBanner, then
        // the status becomes EMPTY; a non-empty list sets LOAD_FINISHED there.
        refreshBanner(bannerList);
        if(bannerList == null){
            updateStatus(Status.EMPTY);
        }else if(bannerList.size() == 0){
            updateStatus(Status.EMPTY);
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String description) {
        // Errors change the status only when no banners are shown, so cached banners stay visible
        // after a failed refresh.
        if (mBannerAdapter == null) {
            updateStatus(Status.LOAD_FAILED);
        } else if (mBannerAdapter.getCount() == 0) {
            updateStatus(Status.LOAD_FAILED);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case DONE:
                break;
            // A quit request is treated like an error: it fails the view only when nothing is
            // displayed.
            case QUIT:
                if (mBannerAdapter == null) {
                    updateStatus(Status.LOAD_FAILED);
                } else if (mBannerAdapter.getCount() == 0) {
                    updateStatus(Status.LOAD_FAILED);
                }
                break;
            default:
                break;
        }
    }

    private void refreshBanner(List<BannerDTO> bannerList) {
        // Clearing sets mBannerAdapter to null only while the view exists; a null adapter also
        // makes any later tick stop without reposting.
        if (bannerList == null || bannerList.size() == 0) {
            if(mHandler != null){
                mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            }
            if(view != null){
                mIndicator.setCount(0);
                if(mPager != null){
                    mPager.setAdapter(null);
                }
                mBannerAdapter = null;
            }
            return;
        }

        // Each refresh builds a new adapter over the given list.
        mBannerAdapter = new BannerAdapter(bannerList);

        if(mPager != null){
            mPager.setAdapter(mBannerAdapter);
        }
        if(mIndicator != null){
            mIndicator.setCount(bannerList.size());
            // The indicator restarts at page 0 for the new list.
            mIndicator.setViewPager(mPager, 0);
        }

        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
        updateStatus(Status.LOAD_FINISHED);
        // Restarts the 3000 ms timer unless the user is moving the pager.
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    /**
     * Removing before sending resets the delay instead of stacking ticks: calls at t=0 and t=1000
     * give one tick at t=4000.
     */
    private void startRefreshBanner(Handler handler, int whatCode, int delay) {
        if (isBannerMoved) {
            handler.removeMessages(whatCode);
        } else {
            if (handler.hasMessages(whatCode)) {
                handler.removeMessages(whatCode);
            }
            handler.sendEmptyMessageDelayed(whatCode, delay);
        }
    }

    /**
     * Always clears the pending tick; only open=true posts a new first tick 3000 ms later.
     */
    private void autoRefreshBanner(boolean open) {
        if(mHandler == null){
            return;
        }
        mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        if (!open) {
            return;
        }
        if(mHandler == null){
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
    }

    private class BannerAdapter extends PagerAdapter {
        private List<BannerDTO> mBannerDTOList;

        public BannerAdapter(List<BannerDTO> bannerList) {
            mBannerDTOList = bannerList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mBannerDTOList == null ? 0 : mBannerDTOList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so the key is
            // compared by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(container.getContext(), R.layout.banner_page_view, null);
            NetworkImageView banner = (NetworkImageView) v.findViewById(R.id.banner_page);

            BannerDTO bannerDTO = getBanner(position);
            // A missing DTO or poster path gives the image loader an empty url.
            String url = "";
            if(bannerDTO != null && bannerDTO.getPosterPath() != null){
                url = bannerDTO.getPosterPath();
            }
            RequestManager.applyPortrait(banner, url);

            if(bannerDTO != null){
                // The tag carries the DTO for the click listener; a page without a tag ignores
                // taps.
                v.setTag(bannerDTO);
            }
            v.setOnClickListener(mOnClickListener);

            container.addView(v);
            return v;
        }

        private BannerDTO getBanner(int position) {
            if(mBannerDTOList == null){
                return null;
            }
            // A position past the end returns null instead of throwing.
            if(position >= mBannerDTOList.size()){
                return null;
            }
            return mBannerDTOList.get(position);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() == null)
                    return;

                BannerDTO bannerDTO = (BannerDTO) v.getTag();
                if(bannerDTO == null){
                    return;
                }
                // The tapped banner's action type, name and action data go to the dispatcher.
                DispatchingController.forward(mContext, bannerDTO.getActionType(), bannerDTO.getName(), bannerDTO.getActionData());
            }
        };
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_CODE_AUTO_SCROLL:
                    if(mPager == null){
                        break;
                    }
                    if (mBannerAdapter == null) {
                        break;
                    }
                    int nextIndex = mPager.getCurrentItem() + 1;
                    // Wraps around: with 4 banners, from page 3 the next index is 4, which is not
                    // below 4, so it becomes 0; the jump is not animated.
                    nextIndex = nextIndex < mBannerAdapter.getCount() ? nextIndex : 0;
                    mPager.setCurrentItem(nextIndex, false);

                    if(mHandler == null){
                        break;
                    }
                    // With a single banner, no tick is reposted; refreshBanner or
                    // onScrollStateChanged starts the timer again.
                    if(mBannerAdapter.getCount() > 1){
                        mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
                    }
                    break;
            }
        }
    }

}
