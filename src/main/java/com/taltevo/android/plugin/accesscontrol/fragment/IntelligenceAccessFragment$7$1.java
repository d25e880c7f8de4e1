package com.taltevo.android.plugin.accesscontrol.fragment;

import com.nineoldandroids.animation.Animator;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$7$1 implements Animator.AnimatorListener {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment$7 this$1;
	
	IntelligenceAccessFragment$7$1(IntelligenceAccessFragment$7 outer) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$1 = outer;
		$jacocoInit[0] = true;
	}
	
	public void onAnimationStart(Animator animation) {
		$jacocoInit()[1] = true;
	}
	
	public void onAnimationEnd(Animator animation) {
		boolean[] $jacocoInit = $jacocoInit();
		IntelligenceAccessFragment.access$900(this.this$1.this$0).setVisibility(4);
		$jacocoInit[2] = true;
	}
	
	public void onAnimationCancel(Animator animation) {
		$jacocoInit()[3] = true;
	}
	
	public void onAnimationRepeat(Animator animation) {
		$jacocoInit()[4] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(-5894153652765301933L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$7$1", 5);
			$jacocoData = probes;
		}
		return probes;
	}
}
