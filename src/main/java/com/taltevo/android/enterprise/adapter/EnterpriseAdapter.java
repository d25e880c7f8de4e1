/*
 * Feeds a list of EnterpriseDTO objects to an Android list view, showing each entry's name in a
 * single text row inflated from simple_list_item. The adapter keeps the caller's list reference,
 * so later changes to that list show once the adapter is told to refresh. A null list counts as
 * empty, and rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.taltevo.android.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.enterprise.EnterpriseDTO;

import java.util.List;

public class EnterpriseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<EnterpriseDTO> enterpriseDTOs;

    public EnterpriseAdapter(Context context, List<EnterpriseDTO> enterpriseDTOs) {
        super();
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.enterpriseDTOs = enterpriseDTOs;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing, so an adapter built before data
        // arrives renders an empty list.
        return enterpriseDTOs == null?0:enterpriseDTOs.size();
    }

    @Override
    public EnterpriseDTO getItem(int position) {
        return enterpriseDTOs==null?null:enterpriseDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private class ViewHolder {
        TextView tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // On first use the row is inflated and its TextView cached in the tag; a recycled
        // convertView reuses that cached holder and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_list_item, null);
            holder.tv = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tv.setText(getItem(position).getName());

        return view;
    }
}
