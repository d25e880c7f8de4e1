/*
 * Shows one location on a Baidu map. actionActivity packs the latitude and longitude into the
 * launching intent. onCreate reads them back, places a marker there and animates the map to that
 * point at zoom level 16. The activity passes its pause, resume and destroy callbacks on to the
 * MapView, as the Baidu map SDK requires.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

public class ActivityMapActivity extends BaseFragmentActivity {

    private BaiduMap mBaiduMap;
    private MapView mMapView;

    public static void actionActivity(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context,ActivityMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);
        Intent intent = getIntent();
        // Missing extras default to 0, so the marker then lands at latitude 0, longitude 0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap =BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        MarkerOptions option =new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);
        // The map animates to the marker rather than jumping to it.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point,16.0f);
        mBaiduMap.animateMapStatus(update);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The location layer is turned off before the map view is destroyed, and the field is then
        // cleared so the activity no longer holds the view.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
