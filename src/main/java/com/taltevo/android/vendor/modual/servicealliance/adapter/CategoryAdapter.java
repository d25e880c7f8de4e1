/*
 * Feeds a grid whose first item is a title and whose other items are categories from a list it
 * shares with its caller, read at position minus one. The constructor installs a span lookup on
 * the given GridLayoutManager that asks this adapter for each position's view type. The title then
 * fills a whole row while each category takes one span. With four spans and six categories, the
 * grid shows the title row, a row of four and a row of two.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

import java.util.List;

/**
 * A title row (view type 0, the whole width) followed by one cell per category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CATEGORY = 1;
    private final List<ServiceAllianceCategoryDTO> mCategories;
    private final String mTitle;

    public CategoryAdapter(List<ServiceAllianceCategoryDTO> categories, String title, GridLayoutManager gridManager) {
        mCategories = categories;
        mTitle = title;
        gridManager.setSpanSizeLookup(new TitleSpanSizeLookup(this, gridManager));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_CATEGORY;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain tv_site_name, because Holder looks up that one id for every
        // view type.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                viewType == TYPE_TITLE ? R.layout.park_service_alliance_title : R.layout.grid_item_service_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(position == 0 ? mTitle : mCategories.get(position - 1).getName());
    }

    @Override
    public int getItemCount() {
        // One more than the number of categories to make room for the title, so an empty list
        // still shows the title row.
        return mCategories.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_site_name);
        }
    }

    private static class TitleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * It asks the adapter for the view type and the manager for the span count on every call,
         * so the title still fills a row if the span count changes later.
         */
        final CategoryAdapter categoryAdapter;
        final GridLayoutManager gridManager;

        TitleSpanSizeLookup(CategoryAdapter categoryAdapter, GridLayoutManager gridManager) {
            this.categoryAdapter = categoryAdapter;
            this.gridManager = gridManager;
        }

        @Override
        public int getSpanSize(int position) {
            int spanSize;
            // items of view type 0 take the whole row, all others a single span
            if (categoryAdapter.getItemViewType(position) == TYPE_TITLE){
                spanSize = gridManager.getSpanCount();
            } else {
                spanSize = 1;
            }
            return spanSize;
        }
    }
}
