/*
 * Shows the details of one reservable resource. newInstance stores a JSON string in the arguments.
 * onCreateView binds the banner pager, page indicator, intro WebView and the address and phone
 * views. onActivityCreated then parses the JSON into rentalSiteDTO and fills those views. The
 * banner advances through MSG_CODE_AUTO_SCROLL messages on mHandler every 3000 ms, and the
 * indicator's scroll-state callback cancels or reschedules them around user drags. onDestroyView
 * drops pending messages and destroys the WebView.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.vendor.modual.enterprisesettled.ShowLocationActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.RentalSitePicDTO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 资源预定详情
 */
public class ResourceDetailFragment extends BaseFragment implements CyclicCirclePageIndicator.OnPageScrollStateChanged, View.OnClickListener {

    private static final String TAG = ResourceDetailFragment.class.getSimpleName();

    /**
     * banner自动滚动消息
     */
    private static final int MSG_CODE_AUTO_SCROLL = 0x0a; // 10
    /**
     * Every banner schedule and cancel goes through this one handler. A Handler built with no
     * arguments uses the Looper of the thread that creates the fragment.
     */
    private Handler mHandler = new MainHandler();
    /**
     * Set by the indicator callback. While it is true, startRefreshBanner only cancels the pending
     * tick and never queues a new one.
     */
    private boolean isBannerMoved;
    /**
     * Null whenever there are no pictures. MainHandler stops advancing and stops rescheduling
     * while it is null.
     */
    private BannerAdapter mBannerAdapter;

    private static final String KEY_EXTRA_DATA = "json";
    private RentalSiteDTO rentalSiteDTO;

    private CyclicCirclePageIndicator mIndicator; // 当前显示小圆点序号
    private ViewPager mPager; // 滑动播放器
    private WebView mWebIntro; // 资源介绍
    private TextView mTvAddress; // 地址
    private TextView mTvTel; // 电话

    /**
     * The arguments keep the raw JSON string. Parsing happens later in initData, once the views
     * exist.
     */
    public static Fragment newInstance(String strData){
        Fragment fragment = new ResourceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EXTRA_DATA, strData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_detail, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view){
        mPager = (ViewPager) view.findViewById(R.id.resource_pic_pager); // banner:图片滚动的viewPager
        mIndicator = (CyclicCirclePageIndicator) view.findViewById(R.id.indicator); // banner:页码指示器
        mIndicator.setScrollStateChangedListener(this);
        // The banner starts with no pages. The tick queued by autoRefreshBanner(true) does nothing
        // if refreshBanner never installs an adapter, and in that case it does not reschedule
        // itself.
        mIndicator.setCount(0);
        mPager.setAdapter(null);
        autoRefreshBanner(true);

        mWebIntro = (WebView) view.findViewById(R.id.web_intro);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mTvTel = (TextView) view.findViewById(R.id.tv_tel);
    }

    private void initListener(){
        mTvAddress.setOnClickListener(this);
        mTvTel.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData writes into the views bound in onCreateView, so it has to run after that.
        initData();
    }

    /**
     * 首页自动banner
     * @param autoRefresh
     */
    private void autoRefreshBanner(boolean autoRefresh) {
        if (null == mHandler) {
            return ;
        }
        // Removing first means this path leaves at most one pending tick.
        mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        if (!autoRefresh) {
            return ;
        }
        if (null == mHandler) {
            return ;
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL,  3000);
    }

    private void initData(){
        String strData = getArguments().getString(KEY_EXTRA_DATA);
        rentalSiteDTO = GsonHelper.fromJson(strData, RentalSiteDTO.class);
        List<RentalSitePicDTO> sitePicDTOList = rentalSiteDTO.getSitePics();
        // With no pictures refreshBanner is not called, so mBannerAdapter stays null and the
        // banner stays empty.
        if(CollectionUtils.isNotEmpty(sitePicDTOList)) {
            refreshBanner(sitePicDTOList);
        }
        // A missing or empty introduction is replaced by a placeholder string.
        String intro = TextUtils.isEmpty(rentalSiteDTO.getIntroduction())?"暂无说明~":rentalSiteDTO.getIntroduction();
        // The viewport meta tag sizes the page to the device width and turns off user zoom. The
        // introduction is inserted as raw HTML markup.
        String mHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"></head><body>"
                + intro + "</body></html>";
        WebSettings webSettings = mWebIntro.getSettings();
        webSettings.setUseWideViewPort(true);
        // Text renders at 90 percent of its normal size.
        webSettings.setTextZoom(90);
        mWebIntro.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.activity_bg));
        mWebIntro.loadDataWithBaseURL(null, mHtml,"text/html", "UTF-8",null);
        // Turning focus off keeps the WebView out of both focus modes.
        mWebIntro.setFocusable(false);
        mWebIntro.setFocusableInTouchMode(false);
        mTvAddress.setText(TextUtils.isEmpty(rentalSiteDTO.getAddress())?"":rentalSiteDTO.getAddress());
        mTvTel.setText(TextUtils.isEmpty(rentalSiteDTO.getContactPhonenum())?"":rentalSiteDTO.getContactPhonenum());
    }

    /**
     * An empty or null list resets the indicator, pager and adapter and cancels the tick.
     * Otherwise a new adapter is installed and the indicator starts at page 0. For example, 3
     * pictures give an indicator count of 3.
     */
    private void refreshBanner(List<RentalSitePicDTO> bannerList) {
        if (null == bannerList || bannerList.size() == 0) {
            if (null != mHandler) {
                mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            }
            mIndicator.setCount(0);
            if (null != mPager) {
                mPager.setAdapter(null);
            }
            mBannerAdapter = null;
            return;
        }
        mBannerAdapter = new BannerAdapter(bannerList);
        if (null != mPager) {
            mPager.setAdapter(mBannerAdapter);
        }
        if (null != mIndicator) {
            mIndicator.setCount(bannerList.size());
            mIndicator.setViewPager(mPager, 0);
        }

        // 启动自动滚动
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    @Override
    public void onScrollStateChanged(boolean moved) {
        isBannerMoved = moved;
        // Every change of drag state goes through startRefreshBanner. A drag cancels auto-scroll,
        // and its end restarts the full 3000 ms delay.
        startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }

    private void startRefreshBanner(Handler handler, int what, int defaultTime) {
        if (isBannerMoved) {
            // 移除 防止拖动的时候和自动滚动冲突
            handler.removeMessages(what);
        } else {
            // The old message is cleared so that two ticks never run at once.
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendEmptyMessageDelayed(what, defaultTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_address:
                // Missing coordinates do nothing at all. A zero latitude or longitude shows a
                // toast instead of opening the location screen.
                if (rentalSiteDTO.getLatitude() == null || rentalSiteDTO.getLongitude() == null) {
                    break;
                }
                if (0 == rentalSiteDTO.getLatitude().doubleValue()
                        || 0 == rentalSiteDTO.getLongitude().doubleValue()) {
                    ToastManager.showToastShort(getContext(), R.string.toast_acquire_location_error);
                    break;
                }
                ShowLocationActivity.actionActivity(getContext(),
                        rentalSiteDTO.getLatitude(), rentalSiteDTO.getLongitude());
                break;

            case R.id.tv_tel:
                // Returning here has the same effect as break. An empty number means no call is
                // placed.
                if(TextUtils.isEmpty(rentalSiteDTO.getContactPhonenum()))
                    return;
                DeviceUtils.call(getContext(), rentalSiteDTO.getContactPhonenum());
                break;
        }
    }

    private class BannerAdapter extends PagerAdapter {

        private List<RentalSitePicDTO> mSitePicDTOList;

        public BannerAdapter(List<RentalSitePicDTO> sitePicDTOList) {
            mSitePicDTOList = sitePicDTOList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return null == mSitePicDTOList ? 0 : mSitePicDTOList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.banner_page);
            RentalSitePicDTO resource = getBanner(position);
            String url = "";
            // A null picture entry or a null URL becomes an empty string before it is handed to
            // RequestManager.applyPortrait.
            url = (resource == null) ? url : (resource.getUrl() != null) ? resource.getUrl() : "";
            RequestManager.applyPortrait(imageView, url);
            container.addView(view);
            return view;
        }

        /**
         * A position past the end of the list gives null instead of throwing.
         */
        private RentalSitePicDTO getBanner(int position) {
            if (null != mSitePicDTOList && position < mSitePicDTOList.size()) {
                return mSitePicDTOList.get(position);
            }
            return null;
        }
    }

    private class MainHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_AUTO_SCROLL:
                    if (null == mPager) {
                        break;
                    }
                    if (null == mBannerAdapter) {
                        break;
                    }
                    // The current page plus one wraps to 0 at the end. With 3 pages on page 2, 3
                    // >= 3 gives 0. Passing false jumps to the page without animation.
                    int mCurrentItem = mPager.getCurrentItem() + 1;
                    if (mCurrentItem >= mBannerAdapter.getCount()) {
                        mCurrentItem = 0;
                    }
                    mPager.setCurrentItem(mCurrentItem, false);
                    if(null == mHandler){
                        break;
                    }
                    // A single page is shown but the tick is not rescheduled, so auto-scroll stops
                    // after one pass.
                    if(mBannerAdapter.getCount()<= 1){
                        break;
                    }
                    // The tick reschedules itself, which keeps the cycle going until a drag, a
                    // reset or onDestroyView removes it.
                    mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL,3000);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (null != mHandler) {
            // Pending ticks are cleared so MainHandler does not touch mPager after the view is
            // torn down.
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }
        if (null != mWebIntro){
            mWebIntro.removeAllViews();
            // Any Throwable from destroy is swallowed, so the WebView reference is still cleared
            // and super.onDestroyView still runs.
            try {
                mWebIntro.destroy();
            } catch (Throwable ex) {
                // 销毁失败时忽略
            }
            mWebIntro = null;
        }
        super.onDestroyView();
    }
}
