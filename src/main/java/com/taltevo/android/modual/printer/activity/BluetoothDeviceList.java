/*
 * Lets the user pick one paired Bluetooth device and returns its address to the starting activity.
 * onCreate fills two parallel lists, display labels for the adapter and bare addresses, in the
 * same order, so a tapped row index maps straight to its address.
 */
package com.taltevo.android.modual.printer.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gprinter.io.PortParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 已配对的蓝牙设备列表，选中后返回 bluetooth.addr 与 port.type
 */
public class BluetoothDeviceList extends ListActivity {

    /**
     * Same order and size as the shown labels; indexed by list position.
     */
    private final List<String> addresses = new ArrayList<String>();

    public static void actionActivity(Activity activity, int requestCode) {
        // The caller receives the choice in onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, BluetoothDeviceList.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter or no bonded set, the list stays empty.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                // Label is the name and the address on two lines; a null name prints as the text
                // null.
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent data = new Intent();
        data.putExtra("bluetooth.addr", addresses.get(position));
        data.putExtra("port.type", PortParameters.BLUETOOTH);
        // Returns RESULT_OK with both extras; leaving with Back keeps the default canceled result
        // and no data.
        setResult(RESULT_OK, data);
        finish();
    }
}
