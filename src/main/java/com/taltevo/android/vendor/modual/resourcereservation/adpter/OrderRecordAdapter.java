/*
 * Shows a list of rental bills in a RecyclerView, one inflated order-record row per bill. The
 * adapter holds the list and a context, and creates a ViewHolder that looks up its views once. On
 * bind it hands the bill at that position to the holder, which fills in reservation time, a status
 * badge, site name, use detail, an optional rental count and the total price.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.SiteBillStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class OrderRecordAdapter extends RecyclerView.Adapter{

    /**
     * The pattern gives the month unpadded, a two-digit day and an unpadded 24-hour hour, e.g.
     * March 5 at 9:07 renders as 3月05日  9:07. SimpleDateFormat is not thread-safe, so this shared
     * instance suits use from a single thread such as the UI thread.
     */
    private static final SimpleDateFormat MDDHMM_FORMAT = new SimpleDateFormat("M月dd日  H:mm", Locale.CHINA);
    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 12.50 prints as 12.5 and 3.0
     * prints as 3.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    private List<RentalBillDTO> rentalBills;

    private Context mContext;

    public OrderRecordAdapter(Context mContext,List<RentalBillDTO> rentalBills) {
        this.mContext = mContext;
        this.rentalBills = rentalBills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_order_record,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The framework calls this untyped overload. The cast holds because onCreateViewHolder
        // creates only this ViewHolder type.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(rentalBills.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than throwing.
        return rentalBills != null? rentalBills.size():0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvReserveTime;
        public TextView tvStatus;
        public TextView tvResourceName;
        public TextView tvInfo;
        public TextView tvUseDetail;
        public LinearLayout reserveNumContainer;
        public TextView tvReserveNum;
        public TextView tvOrderPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReserveTime = (TextView) itemView.findViewById(R.id.tv_reserve_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvResourceName = (TextView) itemView.findViewById(R.id.tv_resource_name);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvUseDetail = (TextView) itemView.findViewById(R.id.tv_use_info);
            reserveNumContainer = (LinearLayout) itemView.findViewById(R.id.container_reserve_num);
            tvReserveNum = (TextView) itemView.findViewById(R.id.tv_reserve_num);
            tvOrderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
        }

        public void bindData(RentalBillDTO rentalBillDTO) {
            // Every field is set on both branches because rows are recycled. Skipping a reset
            // would leave the previous bill's text showing.
            if (rentalBillDTO.getReserveTime() != null) {
                tvReserveTime.setText(MDDHMM_FORMAT.format(rentalBillDTO.getReserveTime()));
            } else {
                tvReserveTime.setText("");
            }
            // fromCode maps the bill's numeric status to an enum. Only completed, refunding and
            // refunded show a coloured badge, and any other status hides it.
            switch (SiteBillStatus.fromCode(rentalBillDTO.getStatus())) {
                case COMPLETE:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_coupon_10_green_dark));
                    tvStatus.setText(R.string.order_completed);
                    break;
                case REFUNDING:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_coupon_2_red));
                    tvStatus.setText(R.string.order_refunding);
                    break;
                case REFUNDED:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_coupon_10_green_dark));
                    tvStatus.setText(R.string.order_refunded);
                    break;
                default:
                    tvStatus.setVisibility(View.GONE);
                    break;
            }
            tvResourceName.setText(rentalBillDTO.getSiteName());
            tvUseDetail.setText(rentalBillDTO.getUseDetail());
            // A present rental count switches the label to usage time and shows the count row,
            // e.g. a count of 2.0 shows as 2. Without a count, the row is hidden and the label
            // reads usage info.
            if (rentalBillDTO.getRentalCount() != null) {
                tvInfo.setText("使用时间");
                reserveNumContainer.setVisibility(View.VISIBLE);
                tvReserveNum.setText(DECIMAL_FORMAT.format(rentalBillDTO.getRentalCount()));
            } else {
                tvInfo.setText("使用信息");
                reserveNumContainer.setVisibility(View.GONE);
            }
            if (rentalBillDTO.getTotalPrice() != null) {
                // The formatted total is inserted into the reserve_price string resource. Rounding
                // happens first, e.g. 99.999 formats as 100.
                tvOrderPrice.setText(mContext.getString(R.string.reserve_price,DECIMAL_FORMAT.format(rentalBillDTO.getTotalPrice())));
            } else {
                tvOrderPrice.setText("");
            }
        }
    }
}
