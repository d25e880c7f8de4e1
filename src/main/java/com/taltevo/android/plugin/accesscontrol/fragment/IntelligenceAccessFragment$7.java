/*
 * Slides the access$900 view upward by its own height over 300 ms, then lets
 * IntelligenceAccessFragment$7$1 change its visibility.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import com.nineoldandroids.animation.ObjectAnimator;

class IntelligenceAccessFragment$7 implements Runnable {
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$7(IntelligenceAccessFragment fragment) {
		this.this$0 = fragment;
	}
	
	public void run() {
		// Animates "y" from 0 to minus the view's height; a 120 px view ends at y = -120. The
		// height is read at run time, so before layout it is 0 and the view does not move.
		ObjectAnimator animator = ObjectAnimator.ofFloat(IntelligenceAccessFragment.access$900(this.this$0), "y", new float[] { 0.0f, (float) (-IntelligenceAccessFragment.access$900(this.this$0).getHeight()) });
		animator.setDuration(300);
		animator.addListener(new IntelligenceAccessFragment$7$1(this));
		animator.start();
	}
}
