package com.taltevo.android.plugin.accesscontrol.fragment;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.taltevo.android.plugin.bt.helper.BleHelper;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$10 implements BleHelper.StartBtServiceListener {
    private static transient boolean[] probeData;

    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$10(IntelligenceAccessFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.this$0 = fragment;
        probes[0] = true;
    }

    @Override
    public void startBtServiceResult(int result) {
        boolean[] probes = $jacocoInit();
        if (result != 1) {
            probes[1] = true;
        } else {
            probes[2] = true;
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            probes[3] = true;
            boolean isOpenBluetooth = bluetoothAdapter.isEnabled();
            if (!isOpenBluetooth) {
                probes[4] = true;
                IntelligenceAccessFragment.access$700(this.this$0).setVisibility(View.VISIBLE);
                probes[5] = true;
                IntelligenceAccessFragment.access$800(this.this$0).setVisibility(View.GONE);
                probes[6] = true;
            } else {
                IntelligenceAccessFragment.access$700(this.this$0).setVisibility(View.GONE);
                probes[7] = true;
                IntelligenceAccessFragment.access$800(this.this$0).setVisibility(View.VISIBLE);
                probes[8] = true;
                if (IntelligenceAccessFragment.access$1000(this.this$0).size() != 0) {
                    probes[9] = true;
                } else {
                    probes[10] = true;
                    this.this$0.checkScan(IntelligenceAccessFragment.access$1100(this.this$0));
                    probes[11] = true;
                }
            }
        }
        probes[12] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = probeData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(5406009806085770465L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$10", 13);
        probeData = probes;
        return probes;
    }
}
