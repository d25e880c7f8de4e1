/*
 * Picks the launch pad view class that renders a layout group's widget name, falling back to
 * UnSupport for any name not listed, so fromCode always returns a class.
 */
package com.taltevo.android.modual.launchpad;

import com.taltevo.android.modual.launchpad.view.ActionBar;
import com.taltevo.android.modual.launchpad.view.Banner;
import com.taltevo.android.modual.launchpad.view.Bulletin;
import com.taltevo.android.modual.launchpad.view.CallPhones;
import com.taltevo.android.modual.launchpad.view.Coupon;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.launchpad.view.Navigator;
import com.taltevo.android.modual.launchpad.view.Newsfeed;
import com.taltevo.android.modual.launchpad.view.PostListView;
import com.taltevo.android.modual.launchpad.view.UnSupport;

/**
 * 布局组 widget -> 启动板控件类, 未知的 widget 显示 UnSupport
 */
public enum LaunchPadViewType {
    NAVIGATOR("Navigator", Navigator.class),
    BANNERS("Banners", Banner.class),
    BULLETINS("Bulletins", Bulletin.class),
    CALL_PHONES("CallPhones", CallPhones.class),
    COUPONS("Coupons", Coupon.class),
    NEWS_FEED("NewsFeed", Newsfeed.class),
    POSTS("Posts", PostListView.class),
    ACTION_BAR("ActionBar", ActionBar.class);

    private String code;
    /**
     * View class for this widget; every entry must extend LaunchPadBaseView.
     */
    private Class<? extends LaunchPadBaseView> clazz;

    LaunchPadViewType(String code, Class<? extends LaunchPadBaseView> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matching is exact and case-sensitive and stops at the first hit, e.g. "Banners" yields
     * Banner.class, while "banners" or null yields UnSupport.class.
     */
    public static Class<? extends LaunchPadBaseView> fromCode(String code) {
        for (LaunchPadViewType type : values()) {
            if (type.code.equals(code)) {
                return type.clazz;
            }
        }
        return UnSupport.class;
    }
}
