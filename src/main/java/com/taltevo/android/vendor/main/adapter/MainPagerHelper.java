/*
 * A bottom tab bar built from a MainFragmentPagerAdapter, with one equal-width tab per page. Each
 * tab has an icon and a title from the adapter's TabItem, plus a hidden hint dot. Tapping another
 * tab moves the pager; the pager's page-change callback then marks the selected tab and calls
 * onUpdate. Tapping the tab already shown calls onCurrentTabClick instead. The tab and hint lists
 * are indexed by page position.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页底部的标签栏：每页一个标签(图标+名称)，点击切换页面，再次点击当前标签通知 onCurrentTabClick，可显示新消息提示点
 */
public class MainPagerHelper extends LinearLayout {

    public interface TabInterpreter {
        void onUpdate(int position);

        void onCurrentTabClick(int position);
    }

    public static class TabItem {
        public int selectorResId;
        public String text;

        public TabItem(int selectorResId, String text) {
            this.selectorResId = selectorResId;
            this.text = text;
        }
    }

    private ViewPager mViewPager;
    private TabInterpreter mTabInterpreter;
    private List<View> mTabs = new ArrayList<>();
    private List<View> mHints = new ArrayList<>();

    public MainPagerHelper(Context context) {
        super(context);
    }

    public MainPagerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the horizontal orientation. The tabs themselves are built in setViewPager.
     */
    public void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setTabInterpreter(TabInterpreter tabInterpreter) {
        mTabInterpreter = tabInterpreter;
    }

    /**
     * The pager must already have a MainFragmentPagerAdapter set, since its count and tab items
     * build the tabs. Each call clears the old tabs first.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        mTabs.clear();
        mHints.clear();
        MainFragmentPagerAdapter adapter = (MainFragmentPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getTabItem(i));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mTabInterpreter != null) {
                    mTabInterpreter.onUpdate(position);
                }
            }
        });
        // The first selection is only marked; onUpdate is not called for it.
        select(viewPager.getCurrentItem());
    }

    private void addTab(final int position, TabItem item) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView title = new TextView(getContext());
        title.setId(R.id.tv_main_tab);
        title.setGravity(Gravity.CENTER);
        title.setText(item.text);
        // The icon sits above the title. Its selector follows the selected state set in select.
        title.setCompoundDrawablesWithIntrinsicBounds(0, item.selectorResId, 0, 0);
        tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View hint = new View(getContext());
        hint.setBackgroundResource(R.drawable.main_tab_hint);
        hint.setVisibility(GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.main_tab_hint_size);
        // The hint dot sits in the tab's top end corner and stays hidden until setHint shows it.
        tab.addView(hint, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() == position) {
                    if (mTabInterpreter != null) {
                        mTabInterpreter.onCurrentTabClick(position);
                    }
                } else {
                    // Switches without animation. onPageSelected then updates the selection and
                    // informs the interpreter.
                    mViewPager.setCurrentItem(position, false);
                }
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
        mHints.add(hint);
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
            // Both the frame and the title are marked, so selectors on either one follow the
            // current page.
            mTabs.get(i).findViewById(R.id.tv_main_tab).setSelected(i == position);
        }
    }

    public void setHint(int position, boolean shown) {
        // Positions outside the tabs are ignored, including calls made before setViewPager.
        if (position < 0 || position >= mHints.size()) {
            return;
        }
        mHints.get(position).setVisibility(shown ? VISIBLE : GONE);
    }
}
