/*
 * Feeds a RecyclerView with one card per rental site, followed by a single load-more footer as the
 * last row. Calling setStopLoadingMore hides or shows the footer's loading view and triggers a
 * full rebind. Each card shows a cover, name, address, an optional spec and a price line. The
 * wording of the price line depends on the rental type and time step, and a free label replaces it
 * when the average price is zero.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.vendor.widget.aspectratioview.NetworkAspectRatioImageView;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.RentalType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * <p>
 * 资源预约默认列表的Adapter
 * </p>
 */
public class ResourceDefaultPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prints at most two decimals and drops trailing zeros, so 12.50 becomes "12.5" and 30.00
     * becomes "30".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    /**
     * The caller's list is kept by reference, so items the caller adds show up after a notify
     * call.
     */
    private List<RentalSiteDTO> rentalSites;
    // 停止加载更多
    private boolean isStopLoadingMore;

    public ResourceDefaultPageAdapter(Context context, List<RentalSiteDTO> rentalSites) {
        mContext = context;
        this.rentalSites = rentalSites;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two handled below; getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_default_page, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not its position, decides how it is bound, matching what
        // onCreateViewHolder built for each view type.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(rentalSites.get(position));
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(isStopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 sites getItemCount is 4, so position 3 is
        // TYPE_FOOTER and positions 0 to 2 are items.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the footer; an empty list yields only the
        // footer.
        return rentalSites == null ? 0 : rentalSites.size() + 1;
    }

    /**
     * 设置停住加载更多
     *
     * @param isStopLoadingMore
     */
    public void setStopLoadingMore(boolean isStopLoadingMore) {
        this.isStopLoadingMore = isStopLoadingMore;
        // Rebinds every row so the footer picks up the new visibility.
        notifyDataSetChanged();
    }

    public boolean isStopLoadingMore() {
        return isStopLoadingMore;
    }

    /**
     * item ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPrice;
        public TextView tvSpec;
        public NetworkAspectRatioImageView ivCover;
        public TextView tvResourceName;
        public TextView tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvSpec = (TextView) itemView.findViewById(R.id.tv_spec);
            ivCover = (NetworkAspectRatioImageView) itemView.findViewById(R.id.iv_cover);
            tvResourceName = (TextView) itemView.findViewById(R.id.tv_resource_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }

        public void bindData(RentalSiteDTO rentalSiteDTO) {

            // A null average price hides the price line, and exactly zero shows the free label
            // instead of a number.
            if (rentalSiteDTO.getAvgPrice() == null) {
                tvPrice.setVisibility(View.GONE);
            } else if (rentalSiteDTO.getAvgPrice().doubleValue() == 0) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(R.string.resource_reservation_free);
            } else {
                tvPrice.setVisibility(View.VISIBLE);
                // Per-day wording is the fallback when the rental type is null or is not one of
                // the cases below.
                int resId = R.string.page_item_average_price_per_day;
                if (rentalSiteDTO.getRentalType() != null) {
                    switch (RentalType.fromCode(rentalSiteDTO.getRentalType())) {
                        case HOUR:
                            // A time step of exactly 0.5 switches hour pricing to per-half-hour
                            // wording; a null or any other step keeps per-hour wording.
                            if (rentalSiteDTO.getTimeStep() != null && rentalSiteDTO.getTimeStep().doubleValue() == 0.5) {
                                resId = R.string.page_item_average_price_per_half_hour;
                            } else {
                                resId = R.string.page_item_average_price_per_hour;
                            }
                            break;
                        case HALFDAY:
                            resId = R.string.page_item_average_price_per_half_day;
                            break;
                        case THREETIMEADAY:
                            resId = R.string.page_item_average_price_per_half_day;
                            break;
                        default:
                            resId = R.string.page_item_average_price_per_day;
                            break;
                    }
                }
                // The chosen string takes the formatted average as its argument; for example,
                // 25.50 is passed as "25.5".
                tvPrice.setText(mContext.getString(resId, DECIMAL_FORMAT.format(rentalSiteDTO.getAvgPrice())));
            }
            // A null spec hides the spec line, so recycled cards do not keep the previous site's
            // text.
            if (rentalSiteDTO.getSpec() != null) {
                tvSpec.setVisibility(View.VISIBLE);
                tvSpec.setText(rentalSiteDTO.getSpec());
            } else {
                tvSpec.setVisibility(View.GONE);
            }
            RequestManager.applyPortrait(ivCover, rentalSiteDTO.getCoverUrl());
            tvResourceName.setText(rentalSiteDTO.getSiteName());
            tvAddress.setText(rentalSiteDTO.getAddress());
        }
    }

    /**
     * 更多 ViewHolder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;

        public FooterViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading_view);
        }

        /**
         * Only the inner loading view changes; the footer row itself remains the last item in the
         * list.
         */
        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

}
