package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.map.MyMapView;

/**
 * Shows where the device is on the map; the user names the place and confirms, and the point comes
 * back under "key_poi_info" as an Address.
 */
public class LocateByMapActivity extends Activity implements LocateResultListener, View.OnClickListener {

    private static final String KEY_REGION = "key_region";
    private static final String KEY_COMMUNITY = "key_community";

    private MapHelper mMapHelper;
    private MyMapView mMapView;
    private EditText mEtAddress;
    private LocationMsg mLocation;

    public static Intent buildIntent(Context context, String region, String community) {
        Intent intent = new Intent(context, LocateByMapActivity.class);
        intent.putExtra(KEY_REGION, region);
        intent.putExtra(KEY_COMMUNITY, community);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_by_map);
        mMapView = (MyMapView) findViewById(R.id.map_view);
        mEtAddress = (EditText) findViewById(R.id.et_address);
        mEtAddress.setText(getIntent().getStringExtra(KEY_COMMUNITY));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        mMapHelper = new MapHelper(this);
        mMapHelper.locate(this);
    }

    @Override
    public void locateResult(LocationMsg msg) {
        if (msg == null) {
            return;
        }
        mLocation = msg;
        mMapHelper.showPointOnMap(mMapView, msg.getLatitude(), msg.getLongitude());
    }

    @Override
    public void onClick(View v) {
        if (mLocation == null) {
            return;
        }
        Address address = new Address();
        address.setLatitude(mLocation.getLatitude());
        address.setLongitude(mLocation.getLongitude());
        address.setAddress(mEtAddress.getText().toString());
        String region = getIntent().getStringExtra(KEY_REGION);
        address.setCityName(TextUtils.isEmpty(region) ? mLocation.getCity() : region);
        setResult(RESULT_OK, new Intent().putExtra("key_poi_info", address));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLocation == null) {
            mMapHelper.locate(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapHelper.stopLocate();
    }
}
