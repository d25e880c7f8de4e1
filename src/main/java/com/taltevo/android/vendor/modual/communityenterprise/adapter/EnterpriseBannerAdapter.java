/*
 * Pages an enterprise's attachments in a ViewPager, inflating one banner view per attachment and
 * loading its content URL into the image. A null list gives zero pages.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.enterprise.EnterpriseAttachmentDTO;

import java.util.List;

/**
 * The pictures of an enterprise as banner pages.
 */
public class EnterpriseBannerAdapter extends PagerAdapter {
    private List<EnterpriseAttachmentDTO> mBannerList;

    public EnterpriseBannerAdapter(List<EnterpriseAttachmentDTO> bannerList) {
        mBannerList = bannerList;
    }

    @Override
    public int getCount() {
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, which instantiateItem returns and destroyItem
        // removes.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
        NetworkImageView image = (NetworkImageView) view.findViewById(R.id.banner_page);
        String url = mBannerList.get(position).getContentUrl();
        // When Utils.isNullString reports the URL as missing, no image load is started and the
        // image stays unset.
        if (!Utils.isNullString(url)) {
            RequestManager.applyPortrait(image, url);
        }
        // The page is added to the container here and returned as its key, which isViewFromObject
        // compares by identity.
        container.addView(view);
        return view;
    }
}
