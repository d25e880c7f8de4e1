/*
 * Shows a list of service contacts, one row each with name, cellphone and address, and switches
 * each row between a selection mode and an edit mode. getView reuses recycled rows and binds each
 * through a Holder that is cached in the row's tag. In normal mode a check mark marks the row
 * matching currentItem. In edit mode the check mark is hidden and a delete icon is shown, and
 * tapping it reports that row's item through the OnItemDelete callback passed to the constructor.
 */
package com.taltevo.android.modual.address4service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address4service.ServiceInfoItem;

import java.util.List;

public class ServiceInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<ServiceInfoItem> items;
    private OnItemDelete onItemDelete;

    /**
     * The item whose row gets the check mark in normal mode; a row matches when both sourceType
     * and targetId are equal (by ==) to this item's.
     */
    private ServiceInfoItem currentItem;
    private boolean isEditMode = false;

    public ServiceInfoAdapter(Context context, List<ServiceInfoItem> items, OnItemDelete onItemDelete) {
        this.mContext = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.onItemDelete = onItemDelete;
    }

    /**
     * Does not call notifyDataSetChanged, so the check mark moves only when the list is next
     * redrawn.
     */
    public void setCurrentItem(ServiceInfoItem currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Redraws every visible row, because bindView reads isEditMode to choose which icons to show.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getServiceInfoItem(position);
    }

    public ServiceInfoItem getServiceInfoItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so a new row is inflated;
        // otherwise the old row is rebound in place.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_service_info, parent, false);
        }
        Holder holder = getHolder(convertView);
        holder.bindView(getServiceInfoItem(position));
        return convertView;
    }

    /**
     * The Holder is created once per row view and kept in its tag, so findViewById runs only the
     * first time a row view is used.
     */
    public Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (null == holder) {
            holder = new Holder(convertView, onItemDelete);
            convertView.setTag(holder);
        }
        return holder;
    }

    public interface OnItemDelete {
        void onDelete(ServiceInfoItem item);
    }

    class Holder {
        public TextView tvName;
        public TextView tvCellphone;
        public TextView tvAddress;
        public ImageView imgChecked;
        public ImageView imgDeletable;
        public ServiceInfoItem item;
        public OnItemDelete onItemDelete;
        public Holder(View convertView, final OnItemDelete onItemDelete) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCellphone = (TextView) convertView.findViewById(R.id.tv_cellphone);
            tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            imgChecked = (ImageView) convertView.findViewById(R.id.img_checked);
            imgDeletable = (ImageView) convertView.findViewById(R.id.img_deletable);
            this.onItemDelete = onItemDelete;
            // The listener reads the holder's item field at click time, so a recycled row reports
            // the item it was last bound to.
            imgDeletable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemDelete.onDelete(item);
                }
            });
        }

        public void bindView(ServiceInfoItem item) {
            this.item = item;
            tvName.setText(item.name);
            tvCellphone.setText(item.cellphone);
            tvAddress.setText(item.address);


            // INVISIBLE keeps the icon's space in the row, so the rows stay aligned; GONE removes
            // the space.
            if (isEditMode) {
                imgChecked.setVisibility(View.GONE);

                // sourceType 为 2 的项不可删除
                if (item.sourceType == 2) {
                    imgDeletable.setVisibility(View.INVISIBLE);
                } else {
                    imgDeletable.setVisibility(View.VISIBLE);
                }
            } else {
                imgDeletable.setVisibility(View.GONE);

                // Example: if currentItem has sourceType 1 and targetId 5, a row with sourceType 1
                // and targetId 5 shows the check, while a row with sourceType 2 and targetId 5
                // does not.
                if (null == ServiceInfoAdapter.this.currentItem) {
                    imgChecked.setVisibility(View.INVISIBLE);
                } else if (ServiceInfoAdapter.this.currentItem.sourceType != item.sourceType) {
                    imgChecked.setVisibility(View.INVISIBLE);
                } else if (ServiceInfoAdapter.this.currentItem.targetId == item.targetId) {
                    imgChecked.setVisibility(View.VISIBLE);
                } else {
                    imgChecked.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


}
