package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

/**
 * Activation of a lock with a face camera found by the scan: it goes through the app's activation screen
 * (ActiveActivity) for the organization in context, as the activate button of the door list does.
 */
public class ActivationAccessActivity extends BaseFragmentActivity {

    private static final String KEY_DEVICE_ADDRESS = "device_address";

    public static void actionActivity(Context context, LockDevice device) {
        Intent intent = new Intent(context, ActivationAccessActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, device.getDeviceAddress());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceAddress = getIntent().getStringExtra(KEY_DEVICE_ADDRESS);
        if (deviceAddress != null) {
            ActiveActivity.actionActivity(this, deviceAddress, (byte) 1, EntityHelper.getEntityContextId());
        }
        finish();
    }
}
