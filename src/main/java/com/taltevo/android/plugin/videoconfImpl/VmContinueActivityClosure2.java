package com.taltevo.android.plugin.videoconfImpl;

import android.text.style.ClickableSpan;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.support.utils.DeviceUtils;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class VmContinueActivityClosure2 extends ClickableSpan {
	private static transient boolean[] $jacocoData = null;
	final VmContinueActivity activity;

	VmContinueActivityClosure2(VmContinueActivity activity) {
		super();
		boolean[] zArray = $jacocoInit();
		this.activity = activity;
		zArray[0] = true;
	}

	@Override
	public void onClick(View widget) {
		boolean[] zArray = $jacocoInit();
		DeviceUtils.call(this.activity, this.activity.getString(R.string.meeting_buyaccount_phone));
		zArray[1] = true;
	}

	private static boolean[] $jacocoInit() {
		boolean[] zArray = $jacocoData;
		if (zArray == null) {
			zArray = Offline.getProbes(5230289819718774592L, "com/taltevo/android/plugin/videoconfImpl/VmContinueActivity$2", 2);
			$jacocoData = zArray;
		}
		return zArray;
	}
}
