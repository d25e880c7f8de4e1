/*
 * Inflates the activities header layout once, at construction, and holds it so callers can fetch
 * it through getView. The private visible helper switches that same view between shown and removed
 * from layout.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.viewpagerindicator.PushBannerAdapter;

public class ActivitiesGalleryView{
    private static final String TAG = ActivitiesGalleryView.class.getName();
    private View mView;
    private Context mContext;
    private ViewPager pager;
    private PushBannerAdapter bannerAdapter;
    private boolean isBannerMoved = false;
    private boolean isShown = false;    //view是否对用户可见

    private final static int MSG_CODE_AUTO_SCROLL = 10;

    public ActivitiesGalleryView(Context context){
        mContext = context;
        // The layout is inflated with no parent, so the attributes on its root element are not
        // applied until the caller adds the view to a container.
        mView = LayoutInflater.from(context).inflate(R.layout.list_header_activities, null);
    }

    public View getView(){
        return mView;
    }

    private void visible(boolean isVisible){
        if(isVisible){
            getView().setVisibility(View.VISIBLE);
        }else{
            // GONE also frees the space the header took, unlike INVISIBLE, which would leave a
            // blank gap.
            getView().setVisibility(View.GONE);
        }
    }

    public void autoScroll(boolean flag) {

    }

    public void refreshBanner() {

    }
}
