/*
 * Backs one grid page with a slice of rental sites, showing each site's name in a cell sized from
 * the screen width. Views are recycled through convertView. A ViewHolder cached in each view's tag
 * avoids repeating the view lookup.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.rentalv2.RentalSiteDTO;

import java.util.List;

/**
 * Grid adapter showing the names of rental sites
 */
public class ResourceTypeAdapter extends BaseAdapter {

    private List<RentalSiteDTO> rentalSiteDTOs;

    public ResourceTypeAdapter(List<RentalSiteDTO> rentalSiteDTOs) {
        super();
        this.rentalSiteDTOs = rentalSiteDTOs;
    }

    @Override
    public int getCount() {
        return rentalSiteDTOs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the RentalSiteDTO itself, which ResourceCustomPageAdapter's click handler casts
        // back.
        return rentalSiteDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are unique only within this slice.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_service_type, parent, false);
            // The size is set only when a cell is first inflated, so recycled cells keep it. Width
            // is half, and height a third, of the display width minus a margin. On a 1080px screen
            // where 45dp is 135px and 90dp is 270px, a cell is 472 by 270 pixels.
            convertView.getLayoutParams().width = (StaticUtils.getDisplayWidth() - DensityUtils.dip2px(parent.getContext(), 45)) / 2;
            convertView.getLayoutParams().height = (StaticUtils.getDisplayWidth() - DensityUtils.dip2px(parent.getContext(), 90)) / 3;

        }

        ViewHolder holder = getHolder(convertView);
        RentalSiteDTO rentalSiteDTO = rentalSiteDTOs.get(position);
        holder.bindView(rentalSiteDTO);
        return convertView;
    }

    static class ViewHolder{
        TextView tvSiteName;

        public ViewHolder(View view) {
            tvSiteName = (TextView) view.findViewById(R.id.tv_site_name);
        }

        public void bindView(RentalSiteDTO rentalSiteDTO) {
            tvSiteName.setText(rentalSiteDTO.getSiteName());
        }
    }

    public ViewHolder getHolder(View view) {
        // Views inflated here start with no tag, so the first call builds and stores the holder
        // and later calls reuse it.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        return holder;
    }
}
