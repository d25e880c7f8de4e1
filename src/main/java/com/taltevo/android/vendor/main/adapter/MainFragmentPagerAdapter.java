/*
 * Builds the main screen's pager from the build-time combo string: the constructor splits it on
 * percent signs, turns each piece into a ComboType, and stores each type with a non-empty code at
 * consecutive positions in parallel sparse arrays of fragments, tab items, toolbar alphas and
 * action-bar flags. The getters then look these up by page position. The name-to-position map,
 * default section and offscreen limit are static, so they read as empty or 0 until an adapter has
 * been constructed, and later adapters write over them.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taltevo.android.BuildConfig;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.vendor.main.ComboType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = MainFragmentPagerAdapter.class.getSimpleName();

    private SparseArray<Fragment> fragments;
    private SparseArray<MainPagerHelper.TabItem> tabItems;
    private SparseArray<Integer> toolbarAlphas;
    private SparseArray<Boolean> actionBarArray;

    private static int mOffScreenPageLimit = 0;
    private static int mDefaultSection = 0;

    private static Map<String, Integer> namePositionMap = new HashMap<>();

    public static int getSectionPosition(String name) {
        // Unboxes the stored position, so a name that no constructor registered throws
        // NullPointerException.
        return namePositionMap.get(name);
    }

    private ArrayList<ComboType> comboTypes;

    public MainFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<>();
        tabItems = new SparseArray<>();
        toolbarAlphas = new SparseArray<>();
        actionBarArray = new SparseArray<>();
        comboTypes = new ArrayList<>();

        String config = BuildConfig.COMBOS;
        String[] combos = config.split("%");
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                String combo = combos[i];
                ELog.i(TAG, "combo = " + combo);
                ComboType comboType = ComboType.fromCode(combo);
                comboTypes.add(comboType);

                // An upper-case first letter marks the default section
                char first = combo.charAt(0);
                // When several combos start with an upper-case letter the last one wins, and i
                // counts every combo, including any the second loop skips.
                if (Character.isUpperCase(first)) {
                    mDefaultSection = i;
                }
            }
        }

        int j = 0;
        for (int i = 0; i < comboTypes.size(); i++) {
            ComboType type = comboTypes.get(i);
            if (!TextUtils.isEmpty(type.getCode())) {
                namePositionMap.put(type.getClazz(), j);
                toolbarAlphas.append(j, type.getToolbarAlphas());
                actionBarArray.append(j, type.isShowActionBar());
                tabItems.append(j, new MainPagerHelper.TabItem(type.getSelectorResId(), context.getString(type.getDisplayResId())));
                fragments.append(j, type.getNewInstance());
                // j advances after each registered type except the last combo, so with three valid
                // combos the positions are 0, 1 and 2 and j ends at 2, one less than the page
                // count.
                if (i < comboTypes.size() - 1) {
                    j++;
                }
            }
        }
        mOffScreenPageLimit = j;

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the single instance created in the constructor rather than building a new
        // fragment on each call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public MainPagerHelper.TabItem getTabItem(int position) {
        return tabItems.get(position);
    }

    public int getToolBarAlpha(int position) {
        // Positions with no stored alpha read as 0.
        return toolbarAlphas.get(position) == null ? 0 : toolbarAlphas.get(position);
    }

    public void setToolbarAlphas(int position, int toolbarAlpha) {
        // append replaces an existing entry for the same key, so this overwrites the alpha taken
        // from the ComboType.
        this.toolbarAlphas.append(position, toolbarAlpha);
    }

    public boolean isShowActionBar(int position) {
        // Unboxes the stored flag directly, so a position that was never registered throws
        // NullPointerException.
        return actionBarArray.get(position);
    }

    public static int getOffScreenPageLimit() {
        return mOffScreenPageLimit;
    }

    public static int getDefaultSection() {
        return mDefaultSection;
    }


}
