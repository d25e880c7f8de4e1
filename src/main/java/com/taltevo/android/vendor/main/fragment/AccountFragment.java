/*
 * Shows the user's account page. It fills a header with the name, registration-days text and
 * avatar from the cached user record. It also fills coupon and order counts and the order, coupon
 * and shop links from a treasure-list request. Views are bound first, then listeners, then data,
 * so the listeners and the first fill find the views ready. The header refreshes on every resume
 * and whenever the content observer reports the user cache URI dirty. The treasure request runs on
 * every resume and again when the network listener reports a connection. Its callback keeps the
 * returned URLs in fields that later row clicks hand to the URL handler.
 */
package com.taltevo.android.vendor.main.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.mine.fragment.EnrollOfMineActivity;
import com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.ListTreasureRequest;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListTreasureResponse;
import com.taltevo.rest.user.ListTreasureRestResponse;
import com.taltevo.rest.user.UserInfo;

/**
 * 首页 - 我
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, ChangeNotifier.ContentListener, RestCallback, MainFragment.OnCurrentPageListener {

    private static final String TAG = AccountFragment.class.getSimpleName();

    private NestedScrollView mScrollAccount;
    private CircleImageView mImgAvatar;
    private TextView mTvName;
    private TextView mTvRegistDays;
    private TextView mTvOrderCount, mTvCouponCount;
    private TextView mTvBiz;
    private LinearLayout mLayoutDeveloper;

    /**
     * Observer on the user cache URI, created in initData and unregistered and cleared in
     * onDestroyView, so each new view registers a fresh one.
     */
    private ChangeNotifier mNotifier;

    private UserInfo mUserInfo;

    /**
     * Filled by updateTreasureInfo from the latest non-null treasure response and null until one
     * arrives; the order, coupon and shop rows pass whatever value is held at click time to
     * actionUrl.
     */
    private String mOrderUrl;
    private String mCouponsUrl;
    private String mBizUrl;
    /**
     * Shop-application flag from the response: null or 0 selects the create label, and any other
     * value selects the plain shop label.
     */
    private Integer mHasAppliedBiz;

    /**
     * Id set on the treasure request and matched in onRestComplete to route its response.
     */
    private static final int NET_ID_LIST_TREASURE = 1;

    public static AccountFragment newInstance(){
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here on every resume and removed in onStop, so between pause and stop a reconnect
        // can still start listTreasure.
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
        // Re-reading the login state and cached user here picks up changes made while another
        // screen was in front.
        updateUserAccountInfo();
        listTreasure();
    }

    @Override
    public void onStop() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views go away stops onContentDirty from updating destroyed
        // views; nulling the field makes a repeated call do nothing.
        if (null != mNotifier) {
            mNotifier.unregister();
            mNotifier = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // The avatar and user-info row share one branch that depends on login state. The developer
        // row opens directly. Every other row first passes AccessController.verify with
        // Access.AUTH and acts only when it returns true.
        switch (view.getId()) {
            case R.id.img_avatar:
            case R.id.layout_user_info:
                if (LocalPreferences.isLoggedIn(getActivity())) {
                    MyProfileEditorActivity.actionActivity(getActivity());
                } else {
                    LogonActivity.fromTourist(getActivity());
                }
                break;
            case R.id.layout_post_of_mine:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    // The post row passes 1 here and the favorite row passes 2; that argument is
                    // the only difference between the two branches.
                    PostAndActivityOfMineFragment.actionActivity(getActivity(), 1);
                }
                break;
            case R.id.layout_favorite_of_mine:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    PostAndActivityOfMineFragment.actionActivity(getActivity(), 2);
                }
                break;
            case R.id.layout_enroll_of_mine:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    EnrollOfMineActivity.actionActivity(getActivity());
                }
                break;
            case R.id.layout_family_info:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    AllAddressFragment.actionActivity(getActivity());
                }
                break;
            case R.id.layout_order:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    // If no treasure response has arrived yet, mOrderUrl is still null when handed
                    // to actionUrl; the same holds for the coupon and shop URLs.
                    actionUrl(mOrderUrl);
                }
                break;
            case R.id.layout_coupon:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    actionUrl(mCouponsUrl);
                }
                break;
            case R.id.layout_biz:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    actionUrl(mBizUrl);
                }
                break;
            case R.id.layout_developer:
                DeveloperOptionsActivity.action(getActivity());
                break;
            default:
                break;
        }
    }

    private void initData() {
        // The first fill runs before the observer is registered; from then on the observer keeps
        // the header in step with writes to the user cache.
        updateUserAccountInfo();
        this.mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_USER_URI, this).register();
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        mScrollAccount = (NestedScrollView) findViewById(R.id.scroll_account);
        mImgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRegistDays = (TextView) findViewById(R.id.tv_regist_days);
        mTvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        mTvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        mTvBiz = (TextView) findViewById(R.id.tv_biz);
        mLayoutDeveloper = (LinearLayout) findViewById(R.id.layout_developer);

        // Only debuggable builds make the developer row visible; other builds keep the visibility
        // set in the layout.
        if(StaticUtils.isDebuggable()){
            mLayoutDeveloper.setVisibility(View.VISIBLE);
        }
        
        //默认隐藏电商入口
        findViewById(R.id.layout_biz).setVisibility(View.GONE);
    }

    @SuppressWarnings("ConstantConditions")
    private void initListeners() {
        mImgAvatar.setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_coupon).setOnClickListener(this);
        findViewById(R.id.layout_order).setOnClickListener(this);
        findViewById(R.id.layout_family_info).setOnClickListener(this);
        findViewById(R.id.layout_biz).setOnClickListener(this);
        findViewById(R.id.layout_post_of_mine).setOnClickListener(this);
        findViewById(R.id.layout_favorite_of_mine).setOnClickListener(this);
        findViewById(R.id.layout_enroll_of_mine).setOnClickListener(this);
        mLayoutDeveloper.setOnClickListener(this);
        // On each scroll, MainActivity turns scrollY into a toolbar alpha, and that alpha is
        // recorded against the account section's pager position.
        mScrollAccount.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    int alpha = mainActivity.updateToolbarAlphaByDistance(AccountFragment.this, scrollY);
                    mainActivity.recordToolBarAlpha(MainFragmentPagerAdapter.getSectionPosition(ComboType.ACCOUNT.getClazz()), alpha);
                }
            }
        });

        // The fragment registers for current-page clicks only when it has a parent fragment and
        // sits in MainActivity; otherwise onCurrentPageClick is never wired here.
        if (null == getParentFragment()) {

        } else if (getActivity() instanceof MainActivity) {
            MainFragment mainFragment = ((MainActivity) getActivity()).getMainFragment();
            //noinspection ResourceType
            mainFragment.registOnCurrentPageListener(MainFragmentPagerAdapter.getSectionPosition(AccountFragment.class.getName()), this);
        }
    }

    private void updateUserAccountInfo() {
        // When logged out, the name is blanked and the days line hidden. The image drawable is
        // cleared so the default avatar set as background shows through.
        if (!LocalPreferences.isLoggedIn(getActivity())) {
            mTvRegistDays.setVisibility(View.GONE);
            mTvName.setText("");
            mImgAvatar.setImageDrawable(null);
            mImgAvatar.setBackgroundResource(R.drawable.default_avatar_person);
        } else {
            mUserInfo = UserCacheSupport.get(getActivity());
            // When logged in but the cache returns no user, every header view keeps its previous
            // contents.
            if (null != mUserInfo) {
                mTvName.setText(mUserInfo.getNickName());
                // The description is rendered as HTML; when Utils.isNullString reports it empty,
                // the line is hidden instead.
                if (!Utils.isNullString(mUserInfo.getRegisterDaysDesc())) {
                    mTvRegistDays.setText(Html.fromHtml(mUserInfo.getRegisterDaysDesc()));
                    mTvRegistDays.setVisibility(View.VISIBLE);
                } else {
                    mTvRegistDays.setVisibility(View.GONE);
                }
                RequestManager.applyPortrait(mImgAvatar, R.color.bg_transparent, R.drawable.default_avatar_person, mUserInfo.getAvatarUrl());
            }
        }
    }

    private void updateTreasureInfo(ListTreasureResponse response) {
        if (null != response) {
            // Counts are clamped at zero: null or negative shows "0", so a count of -3 displays
            // "0" and a count of 5 displays "5".
            mTvCouponCount.setText(String.valueOf(null == response.getCouponCount() ? 0 : (response.getCouponCount() < 0 ? 0 : response.getCouponCount())));
            mTvOrderCount.setText(String.valueOf(null == response.getOrderCount() ? 0 : (response.getOrderCount() < 0 ? 0 : response.getOrderCount())));
            mOrderUrl = response.getMyOrderUrl();
            mCouponsUrl = response.getMyCoupon();
            mBizUrl = response.getApplyShopUrl();
            mHasAppliedBiz = response.getIsAppliedShop();
            // The label is chosen as follows: null or 0 gives menu_biz_create, and a value such as
            // 1 gives menu_biz.
            if (null == mHasAppliedBiz) {
                mTvBiz.setText(R.string.menu_biz_create);
            } else {
                if (0 == mHasAppliedBiz) {
                    mTvBiz.setText(R.string.menu_biz_create);
                } else {
                    mTvBiz.setText(R.string.menu_biz);
                }
            }
            // The point-rule URL is written to shared preferences under key_point_rule_url, so it
            // outlives this fragment.
            SharedPreferenceManager.saveString(getActivity(), "key_point_rule_url", response.getPointRuleUrl());
        }
    }

    private void listTreasure() {
        // Each call builds a new request tagged with NET_ID_LIST_TREASURE with this fragment as
        // callback, then hands it to executeRequest.
        ListTreasureRequest request = new ListTreasureRequest(getActivity());
        request.setId(NET_ID_LIST_TREASURE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Implements for {@link ChangeNotifier.ContentListener}
     */
    @Override
    public void onContentDirty(Uri uri) {
        // updateUserAccountInfo needs getActivity and the views, so notifications that arrive
        // while the fragment is not added are ignored.
        if (isAdded()) {
            updateUserAccountInfo();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request or response ends handling without touching any view.
        if(null == request || null == response) {
            return false;
        }
        switch (request.getId()) {
            case NET_ID_LIST_TREASURE:
                // Other response types are ignored. The business URL and realm are saved only when
                // the body is non-null, after updateTreasureInfo has applied the same null check.
                if (response instanceof ListTreasureRestResponse) {
                    ListTreasureResponse treasure = ((ListTreasureRestResponse) response).getResponse();
                    updateTreasureInfo(treasure);
                    if (null != treasure) {
                        LocalPreferences.saveString(getActivity(), "key_biz_entry_cache", treasure.getBusinessUrl());
                        LocalPreferences.saveString(getActivity(), "key_biz_realm", treasure.getBusinessRealm());
                    }
                }
                break;
            default:
                break;
        }
        // Every path here returns false, while onRestError returns true for every error.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On error, the counts and URLs from the last successful response stay in place.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // No state, RUNNING included, triggers any action.
        switch (state) {
            case RUNNING:
                break;
            default:
                break;
        }
    }

    private void actionUrl(String url) {
        UrlHandler.redirect(getActivity(), url);
    }

    @Override
    public void onCurrentPageClick() {
        // Tapping the current tab scrolls back to the top, but only when the view is not already
        // there.
        if (mScrollAccount.getScrollY() != 0) {
            mScrollAccount.smoothScrollTo(0, 0);
        }
    }

    /**
     * Kept in a field so the same instance is added in onResume and removed in onStop; each
     * reconnect re-fetches the treasure info.
     */
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {

        @Override
        public void onStateChange(boolean connected) {
            if (connected) {
                listTreasure();
            }
        }

    };
}
