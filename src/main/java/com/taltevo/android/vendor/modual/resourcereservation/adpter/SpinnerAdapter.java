/*
 * Supplies a list of CommunityDTO entries to a material spinner and shows each entry's name as a
 * row. Rows are inflated once and then reused through a ViewHolder kept in the view's tag. getView
 * reads its label through getText, so the row and the spinner's text lookup show the same name.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.widget.spinner.MaterialSpinnerBaseAdapter;
import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

public class SpinnerAdapter extends MaterialSpinnerBaseAdapter {

    /**
     * Stored as passed in and read on every call, so a position outside 0..size-1 throws from
     * List.get.
     */
    private List<CommunityDTO> communityDTOs;


    public SpinnerAdapter(Context context, List<CommunityDTO> communityDTOs) {
        super(context);
        this.communityDTOs = communityDTOs;
    }

    @Override
    public CommunityDTO getItem(int position) {
        return communityDTOs.get(position);
    }

    @Override
    public int getCount() {
        return communityDTOs.size()  ;
    }

    @Override
    public CommunityDTO get(int position) {
        return communityDTOs.get(position);
    }

    @Override
    public String getText(int position) {
        return communityDTOs.get(position).getName() ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ms__list_item, viewGroup, false);

            TextView textView = (TextView) view.findViewById(R.id.tv_tinted_spinner);
            // Layout direction is only read on API 17 and later. On an RTL configuration the row
            // text is forced right-to-left; on older devices it keeps its inflated direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration config = viewGroup.getContext().getResources().getConfiguration();
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
            }

            // The holder goes in the tag so that a recycled row skips findViewById and the
            // direction check. The text is still set on every call, for new and reused rows alike.
            viewHolder = new ViewHolder(textView);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(getText(i));

        return view;
    }

    private static class ViewHolder {
        private TextView textView;
        private ViewHolder(TextView textView) {
            this.textView = textView;
        }
    }
}
