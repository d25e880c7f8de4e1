/*
 * Fills a list with one row per ServiceAllianceDTO. getView inflates
 * recycler_item_service_alliance only when no recycled row is passed in, and getHolder caches a
 * ViewHolder in the row's tag so the child views are looked up once per row. The holder's bindView
 * writes the poster, the name, the HTML description and the discount text. It resets or hides
 * every field so that a reused row shows nothing from its previous item.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ServiceAllianceAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<ServiceAllianceDTO> mServiceAllianceDTOs;

    public ServiceAllianceAdapter(Context context, List<ServiceAllianceDTO> serviceAllianceDTOs) {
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
        // Row ids are just positions, so they do not stay attached to an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_service_alliance, parent, false);
        }
        ViewHolder holder = getHolder(convertView);
        ServiceAllianceDTO serviceAllianceDTO = mServiceAllianceDTOs.get(position);
        holder.bindView(serviceAllianceDTO);
        return convertView;
    }

    private ViewHolder getHolder(View convertView) {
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
        TextView content;
        LinearLayout discountContainer;
        TextView discountDesc;

        public ViewHolder(View view) {
            logo = (NetworkImageView)view.findViewById(R.id.logo);
            title = (TextView)view.findViewById(R.id.title);
            content = (TextView)view.findViewById(R.id.content);
            discountContainer = (LinearLayout) view.findViewById(R.id.discount_container);
            discountDesc = (TextView)view.findViewById(R.id.discount_desc);
        }

        public void bindView(ServiceAllianceDTO serviceAllianceDTO) {
            RequestManager.applyPortrait(logo, serviceAllianceDTO.getPosterUrl());
            if(!TextUtils.isEmpty(serviceAllianceDTO.getName())) {
                title.setText(serviceAllianceDTO.getName());
            } else {
                // Empty strings are set explicitly because the row may be recycled from another
                // item.
                title.setText("");
            }
            if(!TextUtils.isEmpty(serviceAllianceDTO.getDescription())) {
                // Strips a trailing empty paragraph, then the last closing p tag, then the last
                // opening p tag, so the final paragraph reaches fromHtml as bare text. Example:
                // "<p>Hi</p><p><br/></p>" becomes "<p>Hi</p>", then "<p>Hi", then "Hi".
                String str = replaceLast(StringUtils.removeEnd(StringUtils.removeEnd(serviceAllianceDTO.getDescription(), "<p><br/></p>"), "</p>"), "<p>", "");
                Spanned sp = Html.fromHtml(str);
                if(sp != null){
                    content.setText(sp);
                }
            } else {
                content.setText("");
            }

            //优惠的文字
            if(!Utils.isNullString(serviceAllianceDTO.getDiscountDesc())){
                // The whole discount container is toggled for each item so that a recycled row
                // never keeps a stale discount.
                discountContainer.setVisibility(View.VISIBLE);
                discountDesc.setText(serviceAllianceDTO.getDiscountDesc());
            }else{
                discountContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces only the last occurrence: the text is split at lastIndexOf and replaceFirst
         * acts on the tail. replaceFirst treats the pattern as a regex, which is harmless for
         * "<p>" but matters for other patterns. Example: "<p>a<p>b" splits at 3 into "<p>a" and
         * "<p>b", giving "<p>ab".
         */
        String replaceLast(String text, String pattern, String replacement) {
            int LastPosition = text.lastIndexOf(pattern);
            if (LastPosition < 0) {// pattern not in text
                return text;
            } else {
                return text.substring(0, LastPosition) + text.substring(LastPosition).replaceFirst(pattern, replacement);
            }
        }
    }
}
