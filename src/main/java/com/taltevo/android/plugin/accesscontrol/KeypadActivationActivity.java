package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

/**
 * Activation of a keypad lock found by the scan: it goes through the app's activation screen
 * (ActiveActivity) for the organization in context, as the activate button of the door list does.
 */
public class KeypadActivationActivity extends BaseFragmentActivity {

    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_LOCK_VERSION = "lock_version";

    public static void actionActivity(Context context, LockDevice device) {
        Intent intent = new Intent(context, KeypadActivationActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, device.getDeviceAddress());
        intent.putExtra(KEY_DEVICE_NAME, device.getDeviceName());
        intent.putExtra(KEY_LOCK_VERSION, device.getLockVersion());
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
