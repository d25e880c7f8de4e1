/*
 * Wraps an SDK MapView filling the whole frame, with an ImageView on top of it. The button's tap
 * handling is left to callers, who reach both views through the getters.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.taltevo.android.R;

/*
 * A map with a relocate button in its lower left corner.
 */
public class MyMapView extends FrameLayout {

    private final MapView mMapView;
    private final ImageView mRelocateBtn;

    public MyMapView(Context context) {
        this(context, null);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRelocateBtn = new ImageView(context);
        mRelocateBtn.setImageResource(R.drawable.sdk_ic_map_relocate);
        // Converts 16dp to pixels; at density 2.0 the margin is 32px on every side.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        addView(mRelocateBtn, params);
    }

    public MapView getMapView() {
        return mMapView;
    }

    public ImageView getRelocateBtn() {
        return mRelocateBtn;
    }
}
