/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the markers it is given and the map's centre and
 * zoom, and has its MapView redraw them. No tiles: the stand-in map is a plain surface.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    final List<MarkerOptions> mMarkers = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            mMarkers.add((MarkerOptions) options);
        }
        mMapView.invalidate();
    }

    public void clear() {
        mMarkers.clear();
        mMapView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = new MapStatus(update.target, update.zoom);
        mMapView.invalidate();
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }
}
