package com.taltevo.android.contacts.neighbors.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.address.ApartmentDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies grid cells for a list of ApartmentDTO, each showing the apartment name and an image
 * level taken from the living status. The adapter holds the caller's list by reference and
 * recycles cells through a ViewHolder kept in the view tag.
 */
public class NeighborAptsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ApartmentDTO> mList = new ArrayList<ApartmentDTO>();



    @Override
    public ApartmentDTO getItem(int position) {
        // Returns null when the list is null, and List.get throws for an out-of-range index on a
        // non-null list.
        return mList == null ? null : mList.get(position);
    }

    public NeighborAptsAdapter(Context context, List<ApartmentDTO> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            // Only a new cell is inflated here, and a recycled cell reuses the holder stored in
            // its tag.
            convertView = View.inflate(mContext, R.layout.grid_item_doorplate, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }



        ApartmentDTO apartmentDTO = getItem(position);
        holder.setData(apartmentDTO);

        return convertView;
    }


    private class ViewHolder {


        ImageView ivFlag;
        TextView tvText;
        ApartmentDTO mApartmentDTO;

        public ViewHolder(View convertView) {
            ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
            tvText = (TextView) convertView.findViewById(R.id.tv_text);
        }

        public void setData(ApartmentDTO apartmentDTO){
            this.mApartmentDTO = apartmentDTO;
            // A null DTO leaves a recycled cell showing its previous text and image level.
            if(apartmentDTO != null){
                tvText.setText(String.valueOf(apartmentDTO.getApartmentName()));
                // Any positive status maps to level 1, and zero, a negative value or null maps to
                // level 0. For example, a status of 3 gives level 1 and a status of 0 gives level
                // 0.
                ivFlag.setImageLevel(apartmentDTO.getLivingStatus() == null? 0 : apartmentDTO.getLivingStatus() > 0 ? 1 : 0);
            }
        }
    }


}
