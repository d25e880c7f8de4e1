package com.taltevo.android.plugin.accesscontrol.fragment;

import com.nineoldandroids.animation.ObjectAnimator;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$7 implements Runnable {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$7(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void run() {
		boolean[] $jacocoInit = $jacocoInit();
		ObjectAnimator animator = ObjectAnimator.ofFloat(IntelligenceAccessFragment.access$900(this.this$0), "y", new float[] { 0.0f, (float) (-IntelligenceAccessFragment.access$900(this.this$0).getHeight()) });
		$jacocoInit[1] = true;
		animator.setDuration(300);
		$jacocoInit[2] = true;
		animator.addListener(new IntelligenceAccessFragment$7$1(this));
		$jacocoInit[3] = true;
		animator.start();
		$jacocoInit[4] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(-5396076671036823689L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$7", 5);
			$jacocoData = probes;
		}
		return probes;
	}
}
