/*
 * Listens to the slide-up animation started by IntelligenceAccessFragment$7 and, once it ends,
 * sets the animated access$900 view's visibility to 4; the other callbacks do nothing.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import com.nineoldandroids.animation.Animator;

class IntelligenceAccessFragment$7$1 implements Animator.AnimatorListener {
	
	final /* synthetic */ IntelligenceAccessFragment$7 this$1;
	
	IntelligenceAccessFragment$7$1(IntelligenceAccessFragment$7 outer) {
		this.this$1 = outer;
	}
	
	public void onAnimationStart(Animator animation) {
	}
	
	public void onAnimationEnd(Animator animation) {
		IntelligenceAccessFragment.access$900(this.this$1.this$0).setVisibility(4);
	}
	
	public void onAnimationCancel(Animator animation) {
	}
	
	public void onAnimationRepeat(Animator animation) {
	}
}
