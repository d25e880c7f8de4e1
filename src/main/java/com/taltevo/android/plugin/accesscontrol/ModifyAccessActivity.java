/*
 * Reads the lock's address, name, version and door access id from the intent that intent builds,
 * and fills the three text fields. It wires two buttons that pass the address and door access id
 * on to the Wi-Fi and upgrade screens. KeypadModifyActivity reuses both intent and this onCreate
 * under its own class.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

/**
 * Settings of an activated lock with a face camera. Shows the lock (name, address, firmware version) and
 * leads to giving the lock Wi-Fi (WifiSettingActivity) and to its firmware upgrade (UpgradeActivity).
 */
public class ModifyAccessActivity extends BaseFragmentActivity {

    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_LOCK_VERSION = "lock_version";
    private static final String KEY_DOOR_ACCESS = "door_access";

    public static void actionActivity(Context context, LockDevice device) {
        context.startActivity(intent(context, ModifyAccessActivity.class, device));
    }

    /**
     * Builds the extras for any screen class, so a subclass such as KeypadModifyActivity starts
     * itself with the same keys and gets this onCreate.
     */
    static Intent intent(Context context, Class<?> screen, LockDevice device) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(KEY_DEVICE_ADDRESS, device.getDeviceAddress());
        intent.putExtra(KEY_DEVICE_NAME, device.getDeviceName());
        intent.putExtra(KEY_LOCK_VERSION, device.getLockVersion());
        intent.putExtra(KEY_DOOR_ACCESS, device.getDoorAccess());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_lock);
        setTitle(R.string.access_modify_title);
        // Final so the click listeners below can capture them. They are read once here, not at
        // click time.
        final String address = getIntent().getStringExtra(KEY_DEVICE_ADDRESS);
        final String name = getIntent().getStringExtra(KEY_DEVICE_NAME);
        // Defaults to 0 when the extra is absent, and that 0 is then passed on to both screens.
        final long doorAccess = getIntent().getLongExtra(KEY_DOOR_ACCESS, 0);
        ((TextView) findViewById(R.id.tv_lock_name)).setText(name);
        ((TextView) findViewById(R.id.tv_lock_address)).setText(address);
        ((TextView) findViewById(R.id.tv_lock_version)).setText(getIntent().getStringExtra(KEY_LOCK_VERSION));
        findViewById(R.id.btn_lock_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Wi-Fi screen also gets the name; the upgrade screen below gets only the
                // address and door access id.
                WifiSettingActivity.actionActivity(ModifyAccessActivity.this, address, name, doorAccess);
            }
        });
        findViewById(R.id.btn_lock_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeActivity.actionActivity(ModifyAccessActivity.this, address, doorAccess);
            }
        });
    }
}
