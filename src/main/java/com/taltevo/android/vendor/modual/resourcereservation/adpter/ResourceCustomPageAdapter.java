/*
 * Splits a list of rental sites into pages of six and shows each page as an inflated grid.
 * Clicking a grid cell opens the reservation screen, passing the chosen site serialized to JSON
 * together with the launch-pad item id. notifyDataSetChanged and getItemPosition work as a pair,
 * so a refresh rebuilds every page instead of keeping stale grids.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceReserveActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.RentalSiteDTO;

import java.util.List;

public class ResourceCustomPageAdapter extends PagerAdapter implements
        AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 6;

    private Long launchPadItemId;
    private int mChildCount = 0;
    private List<RentalSiteDTO> rentalSiteDTOs;

    public ResourceCustomPageAdapter(List<RentalSiteDTO> rentalSiteDTOs, Long launchPadItemId) {
        this.rentalSiteDTOs = rentalSiteDTOs;
        this.launchPadItemId = launchPadItemId;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Rounds the page count up: 13 sites give 12/6+1 = 3 pages. An empty list gives -1/6+1 =
        // 1, because integer division truncates toward zero, so one empty page is still shown.
        return (rentalSiteDTOs.size() - 1) / PAGE_SIZE + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        GridView gridView = (GridView) inflater.inflate(R.layout.pager_item_grid, null);

        // A page is full when at least six sites remain from its start, otherwise it takes the
        // remainder: with 13 sites, page 2 gets 13-12 = 1.
        int count = rentalSiteDTOs.size() - (position + 1) * PAGE_SIZE >= 0 ? PAGE_SIZE : rentalSiteDTOs.size() - position * PAGE_SIZE;

        if (count == PAGE_SIZE) {
            gridView.setAdapter(new ResourceTypeAdapter(rentalSiteDTOs.subList(position * PAGE_SIZE, (position + 1) * PAGE_SIZE)));
        } else {
            gridView.setAdapter(new ResourceTypeAdapter(rentalSiteDTOs.subList(position * PAGE_SIZE, rentalSiteDTOs.size())));
        }
        gridView.setOnItemClickListener(this);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because the grid's ResourceTypeAdapter returns the RentalSiteDTO itself
        // from getItem.
        RentalSiteDTO rentalSiteDTO = (RentalSiteDTO) parent.getItemAtPosition(position);
        ResourceReserveActivity.actionActivity(parent.getContext(), GsonHelper.toJson(rentalSiteDTO), launchPadItemId);
    }

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages exist, so the getItemPosition calls that follow can mark that
        // many pages as removed.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and re-instantiate the page with the
        // current data. Once the counter runs out, the default result applies again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
