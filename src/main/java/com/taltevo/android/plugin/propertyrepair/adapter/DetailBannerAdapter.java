/*
 * Pages through a task's attachments as a swipeable banner, with one image page per attachment,
 * and opens the full-screen image viewer on tap. Each page carries its index as a tag. The shared
 * click listener reads that tag and starts the viewer at the tapped image, passing every
 * attachment's URL.
 */
package com.taltevo.android.plugin.propertyrepair.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.pmtask.PmTaskAttachmentDTO;

import java.util.ArrayList;
import java.util.List;

public class DetailBannerAdapter extends PagerAdapter {

    private List<PmTaskAttachmentDTO> mBannerList;
    private Context mContext;

    public DetailBannerAdapter(Context context, List<PmTaskAttachmentDTO> bannerList) {
        this.mBannerList = bannerList;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
        NetworkImageView bannerPage = (NetworkImageView) view.findViewById(R.id.banner_page);

        String url = getBanner(position).getContentUrl();
        // With an empty URL no image request is made, and the page keeps the layout's default
        // look.
        if (Utils.isNullString(url)) {

        } else {
            RequestManager.applyPortrait(bannerPage, url);
        }
        view.setTag(position);
        view.setOnClickListener(mOnClickListener);
        container.addView(view);
        return view;
    }

    private PmTaskAttachmentDTO getBanner(int position) {
        // Returns null instead of throwing when the list is null or the position is past the end.
        return mBannerList == null || position >= mBannerList.size() ? null : mBannerList.get(position);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            // The tag was set to an Integer in instantiateItem, so this unboxing cast holds for
            // any page built here.
            int position = (int) v.getTag();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mBannerList.size(); i++) {
                list.add(mBannerList.get(i).getContentUrl());
            }
            // The URL list follows list order, so position indexes the same attachment that was
            // tapped.
            ImageViewerActivity.activeActivity(mContext, list, position, 0);
        }
    };

}
