package com.taltevo.android.plugin.accesscontrol.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$3 extends BroadcastReceiver {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$3(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void onReceive(Context context, Intent intent) {
		boolean[] $jacocoInit = $jacocoInit();
		String action = intent.getAction();
		$jacocoInit[1] = true;
		if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
			$jacocoInit[2] = true;
			int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
			$jacocoInit[3] = true;
			int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
			$jacocoInit[4] = true;
			int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
			$jacocoInit[5] = true;
			IntelligenceAccessFragment.access$1200(this.this$0, progress, currentPart, totalParts, false);
			$jacocoInit[6] = true;
			$jacocoInit[7] = true;
		} else if (!"no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
			$jacocoInit[8] = true;
		} else {
			$jacocoInit[9] = true;
			int errorCode = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
			$jacocoInit[10] = true;
			IntelligenceAccessFragment.access$1200(this.this$0, errorCode, 0, 0, true);
			$jacocoInit[11] = true;
		}
		$jacocoInit[12] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(-337458461673778793L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$3", 13);
			$jacocoData = probes;
		}
		return probes;
	}
}
