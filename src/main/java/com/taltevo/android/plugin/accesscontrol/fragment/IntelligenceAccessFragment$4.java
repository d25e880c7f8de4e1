package com.taltevo.android.plugin.accesscontrol.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$4 extends Handler {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$4(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void handleMessage(Message message) {
		boolean[] $jacocoInit = $jacocoInit();
		switch (message.what) {
		case 0:
			if (IntelligenceAccessFragment.access$1400(this.this$0) == null) {
				$jacocoInit[6] = true;
			} else if (!IntelligenceAccessFragment.access$1400(this.this$0).isShowing()) {
				$jacocoInit[7] = true;
			} else {
				$jacocoInit[8] = true;
				IntelligenceAccessFragment.access$1400(this.this$0).dismiss();
				$jacocoInit[9] = true;
				Toast.makeText(this.this$0.getContext(), "\u65e0\u6cd5\u4e0b\u8f7d\u5b89\u88c5\u6587\u4ef6\uff0c\u8bf7\u68c0\u67e5SD\u5361\u662f\u5426\u6302\u8f7d", 0).show();
				$jacocoInit[10] = true;
			}
			break;
		case 1:
			IntelligenceAccessFragment.access$1400(this.this$0).setProgress(IntelligenceAccessFragment.access$1300(this.this$0));
			$jacocoInit[2] = true;
			break;
		case 2:
			IntelligenceAccessFragment.access$1400(this.this$0).setProgress(100);
			$jacocoInit[3] = true;
			IntelligenceAccessFragment.access$1500(this.this$0, this.this$0.getContext(), "\u5347\u7ea7\u5305\u4e0b\u8f7d\u5b8c\u6210\uff0c\u53d1\u9001\u5347\u7ea7\u6307\u4ee4", false);
			$jacocoInit[4] = true;
			this.this$0.sendUpgradeCmd(IntelligenceAccessFragment.access$1600(this.this$0));
			$jacocoInit[5] = true;
			break;
		default:
			$jacocoInit[1] = true;
			break;
		}
		$jacocoInit[11] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(1980441062340376912L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$4", 12);
			$jacocoData = probes;
		}
		return probes;
	}
}
