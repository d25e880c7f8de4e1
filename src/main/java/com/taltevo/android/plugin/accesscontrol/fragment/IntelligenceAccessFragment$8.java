package com.taltevo.android.plugin.accesscontrol.fragment;

import android.content.DialogInterface;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$8 implements DialogInterface.OnClickListener {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$8(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void onClick(DialogInterface dialog, int i) {
		boolean[] $jacocoInit = $jacocoInit();
		IntelligenceAccessFragment.access$1900(this.this$0, 1);
		$jacocoInit[1] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(-1866674484657633279L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$8", 2);
			$jacocoData = probes;
		}
		return probes;
	}
}
