/*
 * Builds, in code, a horizontally scrolling row of filter chips under a one-pixel divider and
 * tracks which chip is selected. reset replaces the items and chooses a selection, render rebuilds
 * every chip from scratch, and both a chip tap and a selection change inside reset are reported to
 * OnFilterChanged. The selection is matched by id across resets but by reference while drawing;
 * this works because reset stores an object taken from the new list.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行可选的筛选项；选中项改变时通知 OnFilterChanged
 */
public class FilterView {

    public interface OnFilterChanged {
        void onFilterChanged(FilterItem item);
    }

    public static class FilterItem {
        public String name;
        public long id;
        public String avatar;
        /**
         * Caller-owned payload that this class never reads.
         */
        public Object data;

        public FilterItem(String name, long id, Object data) {
            this(name, id, null, data);
        }

        public FilterItem(String name, long id, String avatar, Object data) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
            this.data = data;
        }
    }

    private Context mContext;
    private OnFilterChanged mOnFilterChanged;
    private LinearLayout mView;
    private View mTopDivider;
    private LinearLayout mItemsLayout;
    /**
     * Own list of the items, so later changes to the caller's list do not show until the next
     * reset.
     */
    private List<FilterItem> mItems = new ArrayList<>();
    /**
     * Either null or one of the objects in mItems; render and the click handler compare it with
     * ==.
     */
    private FilterItem mCurrentItem;
    /**
     * Read only during render, so a change takes effect at the next reset or chip tap.
     */
    private boolean mAvatarVisible = true;

    public FilterView(Context context, OnFilterChanged onFilterChanged) {
        mContext = context;
        mOnFilterChanged = onFilterChanged;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mTopDivider = new View(context);
        mTopDivider.setBackgroundColor(0xFFDDDDDD);
        mView.addView(mTopDivider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(mItemsLayout);
        mView.addView(scrollView);
    }

    public View getView() {
        return mView;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void hideTopDivider() {
        mTopDivider.setVisibility(View.GONE);
    }

    public void setAvatarVisible(boolean visible) {
        mAvatarVisible = visible;
    }

    public FilterItem getCurrentItem() {
        return mCurrentItem;
    }

    /** 换一组筛选项；原选中项仍在则保留，否则选中第一项 */
    public void reset(List<FilterItem> items) {
        // A null list is treated as empty.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        FilterItem selected = null;
        // Matching by id carries the selection over to a new object, e.g. a selected id 7 stays
        // selected if the new items contain id 7, even under a new name.
        for (FilterItem item : mItems) {
            if (mCurrentItem != null && item.id == mCurrentItem.id) {
                selected = item;
                break;
            }
        }
        // If nothing matched, the first item is chosen; an empty list leaves no selection.
        if (selected == null && mItems.size() > 0) {
            selected = mItems.get(0);
        }
        // Fires only when the selected id changes, e.g. 7 to 7 stays silent, while nothing to the
        // first item or 7 to 3 fires; clearing to an empty list also stays silent.
        boolean changed = selected != null && (mCurrentItem == null || mCurrentItem.id != selected.id);
        mCurrentItem = selected;
        // Drawn before notifying, so the listener already sees the new selection on screen and
        // from getCurrentItem.
        render();
        if (changed && mOnFilterChanged != null) {
            mOnFilterChanged.onFilterChanged(selected);
        }
    }

    private void render() {
        // Every chip is rebuilt from the current list, dropping the old views and their click
        // listeners.
        mItemsLayout.removeAllViews();
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.navigator_item_padding);
        for (final FilterItem item : mItems) {
            LinearLayout itemLayout = new LinearLayout(mContext);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setPadding(padding, padding, padding, padding);
            // An avatar needs the flag and a non-empty URL; it is a square half the navigator icon
            // size.
            if (mAvatarVisible && item.avatar != null && item.avatar.length() > 0) {
                NetworkImageView avatar = new NetworkImageView(mContext);
                RequestManager.setImageUrl(avatar, item.avatar);
                int size = mContext.getResources().getDimensionPixelSize(R.dimen.navigator_icon_size) / 2;
                itemLayout.addView(avatar, new LinearLayout.LayoutParams(size, size));
            }
            TextView name = new TextView(mContext);
            name.setText(item.name);
            name.setTextColor(item == mCurrentItem ? 0xFF1E88E5 : 0xFF333333);
            itemLayout.addView(name);
            itemLayout.setSelected(item == mCurrentItem);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected is ignored, so no repeat change is
                    // reported.
                    if (item == mCurrentItem) {
                        return;
                    }
                    mCurrentItem = item;
                    render();
                    if (mOnFilterChanged != null) {
                        mOnFilterChanged.onFilterChanged(item);
                    }
                }
            });
            mItemsLayout.addView(itemLayout);
        }
    }
}
