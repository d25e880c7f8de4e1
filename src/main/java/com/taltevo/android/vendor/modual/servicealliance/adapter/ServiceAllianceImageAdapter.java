/*
 * Fills a list with compact image rows for ServiceAllianceDTOs, inflating
 * recycler_item_service_alliance_type only when no recycled row is passed in. A ViewHolder cached
 * in each row's tag binds the poster, the name and a labelled discount line. No description is
 * shown.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.List;

public class ServiceAllianceImageAdapter extends BaseAdapter{

    private Context mContext;
    private List<ServiceAllianceDTO> mServiceAllianceDTOs;

    public ServiceAllianceImageAdapter(Context context, List<ServiceAllianceDTO> serviceAllianceDTOs) {
        mContext = context;
        mServiceAllianceDTOs = serviceAllianceDTOs;
    }

    @Override
    public int getCount() {
        return mServiceAllianceDTOs.size();
    }

    @Override
    public ServiceAllianceDTO getItem(int position) {
        return mServiceAllianceDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they do not stay attached to an item across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_service_alliance_type, parent, false);
        }
        ViewHolder holder = getHolder(convertView);
        ServiceAllianceDTO serviceAllianceDTO = mServiceAllianceDTOs.get(position);
        holder.bindView(serviceAllianceDTO);
        return convertView;
    }

    private ViewHolder getHolder(View convertView) {
        // The holder is created once per row view and reused whenever that view is recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if(holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {

        NetworkImageView logo;
        TextView title;
        TextView discountDesc;

        public ViewHolder(View view) {
            logo = (NetworkImageView)view.findViewById(R.id.logo);
            title = (TextView)view.findViewById(R.id.title);
            discountDesc = (TextView)view.findViewById(R.id.discount_desc);
        }

        public void bindView(ServiceAllianceDTO serviceAllianceDTO) {
            // Unlike the list adapter, this passes the default_bg drawable along with the poster
            // URL.
            RequestManager.applyPortrait(logo, R.drawable.default_bg, serviceAllianceDTO.getPosterUrl());
            if(!TextUtils.isEmpty(serviceAllianceDTO.getName())) {
                title.setText(serviceAllianceDTO.getName());
            } else {
                // Cleared rather than skipped, because a recycled row would otherwise keep the
                // previous item's name.
                title.setText("");
            }

            //优惠的文字
            if(!Utils.isNullString(serviceAllianceDTO.getDiscountDesc())){
                // Here only the TextView itself is shown or hidden, not a container. The discount
                // gets the fixed label as a prefix, so "10% off" displays as "优惠：10% off".
                discountDesc.setVisibility(View.VISIBLE);
                discountDesc.setText("优惠：" + serviceAllianceDTO.getDiscountDesc());
            }else{
                discountDesc.setVisibility(View.GONE);
            }
        }
    }
}
