/*
 * Feeds a list view with AccessCategory rows, inflating one ac_item_accessgroup layout per item
 * and reusing recycled rows whose child views are cached in a Holder kept in the view tag. The
 * type field, set through setType, picks the row mode when each row is bound: 0 shows a navigation
 * arrow, and any other value hides the arrow and shows a check mark for selected items. A null
 * list is treated as empty, so the view shows no rows.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.accesscontrol.model.AccessCategory;

import java.util.List;

public class AccessCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<AccessCategory> dataList;
    /**
     * Row mode read by every bindView call: 0 is arrow mode and any other value is selection mode.
     * It starts at 0 until setType is called.
     */
    private int type;

    /**
     * Only stores the mode. Rows already on screen keep their old look until the list binds them
     * again.
     */
    public void setType(int type) {
        this.type = type;
    }

    public AccessCategoryAdapter(Context context, List<AccessCategory> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null?null:dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false for attachToRoot leaves it to the list view to add the row, while
            // still using the parent's layout parameters.
            convertView = mInflater.inflate(R.layout.ac_item_accessgroup, parent, false);
        }
        final AccessCategory item = (AccessCategory) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(item);
        return convertView;
    }

    /**
     * Creates the Holder the first time a view is seen and keeps it in the tag, so later reuse of
     * that view skips the findViewById lookups.
     */
    public Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        ImageView imgChecked, imgArrow;
        TextView tvCategory;

        public Holder(View view) {
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            imgChecked = (ImageView) view.findViewById(R.id.img_checked);
            imgArrow = (ImageView) view.findViewById(R.id.img_arrow);
        }

        public void bindView(final AccessCategory accessCategory) {
            if (type == 0) {
                imgArrow.setVisibility(View.VISIBLE);
            } else {
                imgArrow.setVisibility(View.GONE);
                if (accessCategory.isSelect()) {
                    imgChecked.setVisibility(View.VISIBLE);
                } else {
                    imgChecked.setVisibility(View.GONE);
                }
            }
            if (accessCategory != null) {
                // A null name is shown as two spaces rather than leaving the text a recycled row
                // showed for its previous item.
                tvCategory.setText(accessCategory.getName() == null ? "  " : accessCategory.getName());
            }
        }
    }
}
