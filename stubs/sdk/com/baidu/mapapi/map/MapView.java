/*
 * Stand-in for the Baidu map SDK's MapView: a plain surface that draws its map's markers, the
 * centre of the map in the middle of the view, one zoom step doubling the scale.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = mMap.getMapStatus();
        // pixels per degree at this zoom: 256 px show the whole world at zoom 0
        double scale = 256 * Math.pow(2, status.zoom) / 360;
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (MarkerOptions marker : mMap.mMarkers) {
            if (marker.position == null) {
                continue;
            }
            float x = (float) (getWidth() / 2 + (marker.position.longitude - status.target.longitude) * scale);
            float y = (float) (getHeight() / 2 - (marker.position.latitude - status.target.latitude) * scale);
            canvas.drawCircle(x, y, radius, mPaint);
        }
    }
}
