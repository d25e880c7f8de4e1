/*
 * Pages through service alliance banner attachments, inflating one banner_page_view per position
 * and loading its image from the attachment's content URL. Each page view is itself the key object
 * handed back to the pager. That is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.yellowPage.ServiceAllianceAttachmentDTO;

import java.util.List;

/**
 * 服务联盟-banner
 * */
public class BannerAdapter extends PagerAdapter {

    private List<ServiceAllianceAttachmentDTO> bannerList;

    public BannerAdapter(List<ServiceAllianceAttachmentDTO> bannerList){
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return bannerList == null ? 0 : bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
        NetworkImageView bannerImage = (NetworkImageView)view.findViewById(R.id.banner_page);

        String contentUrl = getBanner(position).getContentUrl();
        if(!Utils.isNullString(contentUrl)){
            RequestManager.applyPortrait(bannerImage, contentUrl);
        }
        // The URL is kept as the view's tag even when it is empty, but the image is only requested
        // for a non-empty URL.
        view.setTag(contentUrl);
        container.addView(view);
        return view;
    }

    private ServiceAllianceAttachmentDTO getBanner(int position){
        // Returns null for a null list or for a position at or past the end, e.g. position 3 in a
        // list of 3.
        return bannerList == null ? null : position < bannerList.size() ? bannerList.get(position) : null;
    }
}
