package com.taltevo.android.vendor.main.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

class MainFragmentClosure2 extends BroadcastReceiver {
    final MainFragment fragment;

    MainFragmentClosure2(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        switch (blueState) {
            case BluetoothAdapter.STATE_OFF:
                if (MainFragment.access$400(fragment) == null) {
                    MainFragment.access$402(fragment, new AlertDialog.Builder(fragment.getContext()).setTitle("提示")
                            .setMessage("若要使用门禁功能，请先打开蓝牙")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                                }
                            })
                            .create());
                }
                MainFragment.access$400(fragment).show();
                break;
            case BluetoothAdapter.STATE_ON:
                MainFragment.access$500(fragment).clear();
                fragment.checkScan();
                break;
        }
    }
}
