/*
 * Shows one point on a map at the latitude and longitude passed by actionActivity. onCreate reads
 * both doubles from the intent and hides the map's relocate button. It then either shows a
 * data-error toast or places the point and sets the map scale to 15.
 */
package com.taltevo.android.vendor.modual.enterprisesettled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.map.MyMapView;

public class ShowLocationActivity extends BaseFragmentActivity {

    private static final String LOCATION_LATITUDE = "location_latitude";
    private static final String LOCATION_LONGITUDE = "location_longitude";
    private double latitude;
    private double longitude;
    private MapHelper mMapHelper;
    private MyMapView mMyMapView;

    public static void actionActivity(Context ctx, double latitude, double longitude) {
        Intent intent = new Intent(ctx, ShowLocationActivity.class);
        intent.putExtra(LOCATION_LATITUDE, latitude);
        intent.putExtra(LOCATION_LONGITUDE, longitude);
        ctx.startActivity(intent);
    }

    private void parseArgument() {
        // An absent extra reads as 0, which onCreate treats as invalid.
        latitude = getIntent().getDoubleExtra(LOCATION_LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(LOCATION_LONGITUDE, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_location);

        parseArgument();
        mMyMapView = (MyMapView) findViewById(R.id.map_view);
        // The relocate button is hidden; the map only displays the passed point.
        mMyMapView.getRelocateBtn().setVisibility(View.GONE);
        // A coordinate of exactly 0 on either axis, including a missing extra, gives the same
        // toast and leaves the map with no point and no MapHelper.
        if (latitude == 0) {
            ToastManager.showToastShort(this, R.string.toast_data_error);
        }else {
            if(longitude == 0){
                ToastManager.showToastShort(this, R.string.toast_data_error);
            }else {
                mMapHelper = new MapHelper(this);
                mMapHelper.showPointOnMap(mMyMapView, latitude, longitude);
                mMapHelper.setMapScale(mMyMapView, 15f);
            }
        }
    }
}
