/*
 * Feeds a RecyclerView with one row per provider plus one trailing footer row. The list is kept as
 * given, so rows follow the caller's later changes once the adapter is notified.
 * setStopLoadingMore shows or hides the footer's spinner and rebinds every row.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.List;

/**
 * The service providers of a list or tab page, one row each as ServiceAllianceAdapter shows them, and a
 * load-more footer as the last item while more pages remain.
 */
public class ServiceAllianceListAdapter extends RecyclerView.Adapter {
    private final static int TYPE_FOOTER = 1;
    private final static int TYPE_ITEM = 0;
    /**
     * Held by reference, not copied.
     */
    private List<ServiceAllianceDTO> mServiceAllianceDTOs;
    /**
     * When true the footer row stays in the list, but its loading view is gone.
     */
    private boolean isStopLoadingMore;

    public ServiceAllianceListAdapter(List<ServiceAllianceDTO> serviceAllianceDTOs) {
        mServiceAllianceDTOs = serviceAllianceDTOs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_service_alliance, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item holders bind the provider at the same position. The footer's position is size(),
        // one past the list's end, so it never reaches get().
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).holder.bindView(mServiceAllianceDTOs.get(position));
        } else {
            ((FooterViewHolder) holder).loadingView.setVisibility(isStopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 providers the count is 4, so position 3 (3 + 1
        // == 4) is the footer and 0..2 are items.
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even a footer; an empty list gives the footer
        // alone (count 1).
        return mServiceAllianceDTOs == null ? 0 : mServiceAllianceDTOs.size() + 1;
    }

    public boolean isStopLoadingMore() {
        return isStopLoadingMore;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        isStopLoadingMore = stopLoadingMore;
        // Rebinds every row so the footer picks up the new visibility.
        notifyDataSetChanged();
    }

    /**
     * Reuses ServiceAllianceAdapter's row binding on this adapter's item view.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ServiceAllianceAdapter.ViewHolder holder;

        ItemViewHolder(View view) {
            super(view);
            holder = new ServiceAllianceAdapter.ViewHolder(view);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View loadingView;

        FooterViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading_view);
        }
    }
}
