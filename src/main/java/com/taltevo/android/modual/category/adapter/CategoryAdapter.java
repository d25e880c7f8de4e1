/*
 * Feeds a list with one single-choice row per category name and ticks the row whose category id
 * equals the id last given to setCheckId. The category list is kept by reference, so changes to it
 * show once the list redraws.
 */
package com.taltevo.android.modual.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.taltevo.rest.category.CategoryDTO;

import java.util.List;

/**
 * 分类单选列表，选中项打勾
 */
public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<CategoryDTO> mCategories;
    /**
     * Id of the ticked category; null ticks no row. Rows read it only in getView, so a new id
     * shows once the list redraws.
     */
    private Long mCheckId;

    public CategoryAdapter(Context context, List<CategoryDTO> categories) {
        mContext = context;
        mCategories = categories;
    }

    public void setCheckId(Long checkId) {
        mCheckId = checkId;
    }

    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public CategoryDTO getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = getItem(position).getId();
        // Falls back to the row position when the category has no id, e.g. a null id at position 3
        // yields 3.
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the root of the platform single-choice row
        // layout is a CheckedTextView, so the cast holds for both branches.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        CategoryDTO category = getItem(position);
        view.setText(category.getName());
        // equals compares the boxed Long ids by value; a null check id or a null category id ticks
        // nothing.
        view.setChecked(mCheckId != null && mCheckId.equals(category.getId()));
        return view;
    }
}
