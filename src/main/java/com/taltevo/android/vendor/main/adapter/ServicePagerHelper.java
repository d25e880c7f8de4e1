/*
 * A scrollable tab strip showing one text tab per pager page, titled by the adapter's
 * getPageTitle. Tapping a tab moves the pager. Each page change recolours the tabs, highlighting
 * the current one. With shouldExpand the tabs share the width equally; otherwise each takes its
 * own text width and the strip scrolls.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面上方的标签条：每页一个标题(PagerAdapter.getPageTitle)，点击切换，选中的标题高亮；shouldExpand 时各标签等分宽度
 */
public class ServicePagerHelper extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private boolean mShouldExpand;

    public ServicePagerHelper(Context context) {
        this(context, null);
    }

    public ServicePagerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the full width when the tabs are narrower than
        // the view, which the equal-share layout needs.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes effect only for tabs built afterwards, so it has to be set before setViewPager.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Converts 12 dp to pixels: at density 2.0 each tab gets 24 pixels of padding on each
        // side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the page with the pager's default smooth scroll. The highlight follows
                    // through onPageSelected.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            // The container holds only the TextViews added in setViewPager, so the cast holds. The
            // current tab is drawn in blue and the others in grey.
            tab.setTextColor(i == position ? 0xFF1E88E5 : 0xFF555555);
        }
    }
}
