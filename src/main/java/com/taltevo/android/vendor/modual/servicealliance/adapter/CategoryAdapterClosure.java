package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.support.v7.widget.GridLayoutManager;

class CategoryAdapterClosure extends GridLayoutManager.SpanSizeLookup {

    final CategoryAdapter categoryAdapter;
    final GridLayoutManager gridManager;

    CategoryAdapterClosure(CategoryAdapter categoryAdapter, GridLayoutManager gridManager) {
        this.categoryAdapter = categoryAdapter;
        this.gridManager = gridManager;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSize;
        // items of view type 0 take the whole row, all others a single span
        if (categoryAdapter.getItemViewType(position) == 0){
            spanSize = gridManager.getSpanCount();
        } else {
            spanSize = 1;
        }
        return spanSize;
    }
}
