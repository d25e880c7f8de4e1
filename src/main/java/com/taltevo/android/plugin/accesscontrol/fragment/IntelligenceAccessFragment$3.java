/*
 * Receives DFU library broadcasts and forwards them to access$1200 on the fragment. Progress
 * broadcasts pass the percentage, the current part and the total parts with false. Error
 * broadcasts pass the error code with zero parts and true. Other actions are ignored.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntelligenceAccessFragment$3 extends BroadcastReceiver {
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$3(IntelligenceAccessFragment fragment) {
		this.this$0 = fragment;
	}
	
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
			// Missing extras default to 0 progress and part 1 of 1, which treats the update as
			// single-part.
			int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
			int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
			int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
			IntelligenceAccessFragment.access$1200(this.this$0, progress, currentPart, totalParts, false);
		} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
			int errorCode = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
			IntelligenceAccessFragment.access$1200(this.this$0, errorCode, 0, 0, true);
		}
	}
}
