package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

/**
 * Settings of an activated keypad lock. Shows the lock (name, address, firmware version); the settings it changes on the lock are
 * not in the code.
 */
public class KeypadModifyActivity extends BaseFragmentActivity {

    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_LOCK_VERSION = "lock_version";

    public static void actionActivity(Context context, LockDevice device) {
        Intent intent = new Intent(context, KeypadModifyActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, device.getDeviceAddress());
        intent.putExtra(KEY_DEVICE_NAME, device.getDeviceName());
        intent.putExtra(KEY_LOCK_VERSION, device.getLockVersion());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_lock);
        setTitle(R.string.access_modify_title);
        ((TextView) findViewById(R.id.tv_lock_name)).setText(getIntent().getStringExtra(KEY_DEVICE_NAME));
        ((TextView) findViewById(R.id.tv_lock_address)).setText(getIntent().getStringExtra(KEY_DEVICE_ADDRESS));
        ((TextView) findViewById(R.id.tv_lock_version)).setText(getIntent().getStringExtra(KEY_LOCK_VERSION));
    }
}
