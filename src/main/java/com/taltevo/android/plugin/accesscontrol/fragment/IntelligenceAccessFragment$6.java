package com.taltevo.android.plugin.accesscontrol.fragment;

import com.taltevo.android.plugin.accesscontrol.WifiSettingActivity;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.view.listview.common.SwipeMenu;
import com.taltevo.android.plugin.accesscontrol.view.listview.interfaces.OnMenuItemClickListener;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$6 implements OnMenuItemClickListener {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$6(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		boolean[] $jacocoInit = $jacocoInit();
		LockDevice device = (LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(position);
		switch (index) {
		case 0:
			if (IntelligenceAccessFragment.access$1800(this.this$0).getItemViewType(position) == 1) {
				$jacocoInit[2] = true;
				WifiSettingActivity.actionActivity(this.this$0.getContext(), device.getDeviceAddress(), device.getDeviceName(), device.getDoorAccess());
				$jacocoInit[3] = true;
			} else if (IntelligenceAccessFragment.access$1800(this.this$0).getItemViewType(position) != 2) {
				$jacocoInit[4] = true;
			} else {
				$jacocoInit[5] = true;
				this.this$0.loadUpgradeMsg(device.getDeviceAddress(), device.getDoorAccess());
				$jacocoInit[6] = true;
			}
			break;
		case 1:
			WifiSettingActivity.actionActivity(this.this$0.getContext(), device.getDeviceAddress(), device.getDeviceName(), device.getDoorAccess());
			$jacocoInit[7] = true;
			break;
		default:
			$jacocoInit[1] = true;
			break;
		}
		$jacocoInit[8] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(-4310531399870429675L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$6", 9);
			$jacocoData = probes;
		}
		return probes;
	}
}
