/*
 * Caches a row's display-name text view and its text1 view; the section adapter creates one per
 * row and keeps it in the view tag.
 */
package com.taltevo.android.modual.region.adapter;

import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

class Holder {

    TextView tvDisplayName;
    TextView tvCityName;
    public Holder(View view) {
        tvDisplayName = (TextView) view.findViewById(R.id.tv_pnc_display_name);
        tvCityName = (TextView) view.findViewById(android.R.id.text1);
    }
}
