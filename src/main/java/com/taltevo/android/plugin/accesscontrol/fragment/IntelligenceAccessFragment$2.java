package com.taltevo.android.plugin.accesscontrol.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$2 extends BroadcastReceiver {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$2(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void onReceive(Context context, Intent intent) {
		boolean[] $jacocoInit = $jacocoInit();
		switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0)) {
		case 10:
			IntelligenceAccessFragment.access$700(this.this$0).setVisibility(0);
			$jacocoInit[2] = true;
			IntelligenceAccessFragment.access$800(this.this$0).setVisibility(8);
			$jacocoInit[3] = true;
			IntelligenceAccessFragment.access$900(this.this$0).setVisibility(4);
			$jacocoInit[4] = true;
			break;
		case 12:
			IntelligenceAccessFragment.access$700(this.this$0).setVisibility(8);
			$jacocoInit[5] = true;
			IntelligenceAccessFragment.access$800(this.this$0).setVisibility(0);
			$jacocoInit[6] = true;
			IntelligenceAccessFragment.access$900(this.this$0).setVisibility(0);
			$jacocoInit[7] = true;
			IntelligenceAccessFragment.access$1000(this.this$0).clear();
			$jacocoInit[8] = true;
			this.this$0.checkScan(IntelligenceAccessFragment.access$1100(this.this$0));
			$jacocoInit[9] = true;
			break;
		default:
			$jacocoInit[1] = true;
			break;
		}
		$jacocoInit[10] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(7552957313262005821L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$2", 11);
			$jacocoData = probes;
		}
		return probes;
	}
}
