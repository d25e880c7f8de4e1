/*
 * Builds each icon grid cell in code: a network icon sized by grid style, a single-line label
 * except in GALLERY style, and optional delete and add badges over the top corners. Each badge
 * needs both a support flag and an active flag set by the host, plus the item's own deletable or
 * editable flag. Cell clicks, badge clicks and removal requests all go through a single
 * OnNavItemDelete callback, and the constructor installs the cell click forwarding on the grid it
 * is given.
 */
package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;

import java.util.List;

/**
 * 图标栅格的适配器：图标、名称，删除状态下可删除的项显示删除角标，添加状态下可编辑的项显示添加角标
 */
public class NavAdapter extends BaseAdapter {

    /**
     * Receives cell clicks by position, and badge clicks with the item and its whole cell view.
     */
    public interface OnNavItemDelete {
        void onItemClicked(int position);

        void onAddItem(LaunchpadItem item, View view);

        void onDeleteItem(LaunchpadItem item, View view);
    }

    private Context mContext;
    /**
     * Held by reference; removeItem changes this same list.
     */
    private List<LaunchpadItem> mItems;
    private NavSupportType mType;
    private OnNavItemDelete mOnNavItemDelete;
    private boolean mDeleteSupport;
    private boolean mDeleteActive;
    private boolean mAddSupport;
    private boolean mAddActive;

    public NavAdapter(Context context, DragAndDropGridView gridView, List<LaunchpadItem> items,
                      NavSupportType type, OnNavItemDelete onNavItemDelete) {
        mContext = context;
        mItems = items;
        mType = type;
        mOnNavItemDelete = onNavItemDelete;
        // The adapter takes over the grid's item click listener here, so a listener set on the
        // grid afterwards replaces this forwarding.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnNavItemDelete != null) {
                    mOnNavItemDelete.onItemClicked(position);
                }
            }
        });
    }

    public void setDeleteSupport(boolean deleteSupport) {
        mDeleteSupport = deleteSupport;
    }

    public void setDeleteActive(boolean deleteActive) {
        mDeleteActive = deleteActive;
    }

    public void setAddSupport(boolean addSupport) {
        mAddSupport = addSupport;
    }

    public void setAddActive(boolean addActive) {
        mAddActive = addActive;
    }

    /**
     * Removes the first entry equal to item; the grid shows the change only after
     * notifyDataSetChanged.
     */
    public void removeItem(LaunchpadItem item) {
        mItems.remove(item);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public LaunchpadItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an item before them is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LaunchpadItem item = getItem(position);
        // A new cell is built on every call and convertView is not reused, so badges always
        // reflect the flags at the time of the call.
        final FrameLayout itemView = new FrameLayout(mContext);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.navigator_item_padding);
        itemView.setPadding(padding, padding, padding, padding);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // GALLERY style uses its own icon width dimension; every other style shares one.
        int iconSize = mContext.getResources().getDimensionPixelSize(mType == NavSupportType.GALLERY
                ? R.dimen.navigator_gallery_icon_size : R.dimen.navigator_icon_size);
        NetworkImageView icon = new NetworkImageView(mContext);
        icon.setId(R.id.img_nav_icon);
        // The bundled icon serves as both the placeholder and the error image; with no
        // launchPadItemDTO the URL passed on is null.
        icon.setDefaultImageResId(item.navItem.iconResId);
        icon.setErrorImageResId(item.navItem.iconResId);
        RequestManager.setImageUrl(icon, item.launchPadItemDTO == null ? null : item.launchPadItemDTO.getIconUrl());
        // Icon height is width times heightWidthScale, e.g. a width of 100 px and a scale of 0.5
        // gives a 50 px tall icon.
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, (int) (iconSize * item.navItem.heightWidthScale)));
        if (mType != NavSupportType.GALLERY) {
            TextView label = new TextView(mContext);
            label.setId(R.id.tv_nav_label);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setText(item.navItem.text);
            content.addView(label);
        }
        itemView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // All three conditions must hold, e.g. with delete supported but not active no badge is
        // drawn; the click hands over the whole cell, not just the badge.
        if (mDeleteSupport && mDeleteActive && item.navItem.deletable) {
            TextView delete = new TextView(mContext);
            delete.setId(R.id.tv_nav_delete);
            delete.setText(R.string.launchpad_item_delete_badge);
            delete.setTextColor(0xFFFFFFFF);
            delete.setBackgroundColor(0xFFE53935);
            delete.setGravity(Gravity.CENTER);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnNavItemDelete != null) {
                        mOnNavItemDelete.onDeleteItem(item, itemView);
                    }
                }
            });
            // Delete badge sits in the top end corner, above the content.
            itemView.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Add badge uses the same three-way check with editable and sits in the top start corner,
        // so one cell can show both badges.
        if (mAddSupport && mAddActive && item.navItem.editable) {
            TextView add = new TextView(mContext);
            add.setId(R.id.tv_nav_add);
            add.setText(R.string.launchpad_item_add_badge);
            add.setTextColor(0xFFFFFFFF);
            add.setBackgroundColor(0xFF43A047);
            add.setGravity(Gravity.CENTER);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnNavItemDelete != null) {
                        mOnNavItemDelete.onAddItem(item, itemView);
                    }
                }
            });
            itemView.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        return itemView;
    }
}
