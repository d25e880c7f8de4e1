package com.taltevo.android.vendor.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.modual.activity.fragment.OfficialActivitesFragment;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.vendor.main.fragment.LaunchpadFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceTabFragment;

/**
 * The main screen's tabs, named in BuildConfig.COMBOS ("Launchpad%official_activities%..."; the
 * capitalised one is the default tab): the fragment each shows, its tab icon and title, and how
 * its toolbar starts.
 */
public enum ComboType {
    LAUNCHPAD("launchpad", LaunchpadFragment.class, R.drawable.combo_tab_launchpad, R.string.combo_launchpad, 0),
    OFFICIAL_ACTIVITIES("official_activities", OfficialActivitesFragment.class, R.drawable.combo_tab_official_activities, R.string.combo_official_activities, 0xff),
    SERVICE_ALLIANCE("service_alliance", ServiceAllianceTabFragment.class, R.drawable.combo_tab_service_alliance, R.string.combo_service_alliance, 0xff),
    ACCOUNT("account", AccountFragment.class, R.drawable.combo_tab_account, R.string.combo_account, 0);

    private final String code;
    private final Class<? extends Fragment> clazz;
    private final int selectorResId;
    private final int displayResId;
    private final int toolbarAlphas;

    ComboType(String code, Class<? extends Fragment> clazz, int selectorResId, int displayResId, int toolbarAlphas) {
        this.code = code;
        this.clazz = clazz;
        this.selectorResId = selectorResId;
        this.displayResId = displayResId;
        this.toolbarAlphas = toolbarAlphas;
    }

    /** The tab a COMBOS entry names, in any letter case; null for an unknown one. */
    public static ComboType fromCode(String code) {
        for (ComboType type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    /** The tab fragment's class name, which the pager looks tabs up by. */
    public String getClazz() {
        return clazz.getName();
    }

    public int getSelectorResId() {
        return selectorResId;
    }

    public int getDisplayResId() {
        return displayResId;
    }

    /** The toolbar's alpha while the tab shows: the launchpad and account start see-through. */
    public int getToolbarAlphas() {
        return toolbarAlphas;
    }

    public boolean isShowActionBar() {
        return true;
    }

    /** The main launchpad: the server's layout of this name, its items under this location. */
    public static final String LAUNCHPAD_LAYOUT_NAME = "ServiceMarketLayout";
    public static final String LAUNCHPAD_ITEM_LOCATION = "/home";

    public Fragment getNewInstance() {
        switch (this) {
            case LAUNCHPAD:
                return LaunchpadFragment.newInstance(LAUNCHPAD_LAYOUT_NAME, LAUNCHPAD_ITEM_LOCATION);
            case OFFICIAL_ACTIVITIES:
                return OfficialActivitesFragment.newInstance();
            case SERVICE_ALLIANCE:
                return ServiceAllianceTabFragment.newInstance(new Bundle());
            default:
                return AccountFragment.newInstance();
        }
    }
}
