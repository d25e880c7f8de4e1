package com.taltevo.android.plugin.accesscontrol.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.taltevo.android.plugin.accesscontrol.view.listview.common.SwipeMenu;
import com.taltevo.android.plugin.accesscontrol.view.listview.common.SwipeMenuItem;
import com.taltevo.android.plugin.accesscontrol.view.listview.interfaces.SwipeMenuCreator;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$5 implements SwipeMenuCreator {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$5(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void create(SwipeMenu menu) {
		boolean[] $jacocoInit = $jacocoInit();
		switch (menu.getViewType()) {
		case 1:
			SwipeMenuItem openItem = new SwipeMenuItem(this.this$0.getContext());
			$jacocoInit[2] = true;
			openItem.setBackground(new ColorDrawable(Color.rgb(11, 135, 217)));
			$jacocoInit[3] = true;
			openItem.setWidth(IntelligenceAccessFragment.access$1700(this.this$0, 90));
			$jacocoInit[4] = true;
			openItem.setTitle("WIFI");
			$jacocoInit[5] = true;
			openItem.setTitleSize(18);
			$jacocoInit[6] = true;
			openItem.setTitleColor(-1);
			$jacocoInit[7] = true;
			menu.addMenuItem(openItem);
			$jacocoInit[8] = true;
			break;
		case 2:
			SwipeMenuItem upgradeItem = new SwipeMenuItem(this.this$0.getContext());
			$jacocoInit[9] = true;
			upgradeItem.setBackground(new ColorDrawable(Color.rgb(255, 169, 2)));
			$jacocoInit[10] = true;
			upgradeItem.setWidth(IntelligenceAccessFragment.access$1700(this.this$0, 90));
			$jacocoInit[11] = true;
			upgradeItem.setTitle("升级");
			$jacocoInit[12] = true;
			upgradeItem.setTitleSize(18);
			$jacocoInit[13] = true;
			upgradeItem.setTitleColor(-1);
			$jacocoInit[14] = true;
			menu.addMenuItem(upgradeItem);
			$jacocoInit[15] = true;
			SwipeMenuItem openItem2 = new SwipeMenuItem(this.this$0.getContext());
			$jacocoInit[16] = true;
			openItem2.setBackground(new ColorDrawable(Color.rgb(11, 135, 217)));
			$jacocoInit[17] = true;
			openItem2.setWidth(IntelligenceAccessFragment.access$1700(this.this$0, 90));
			$jacocoInit[18] = true;
			openItem2.setTitle("WIFI");
			$jacocoInit[19] = true;
			openItem2.setTitleSize(18);
			$jacocoInit[20] = true;
			openItem2.setTitleColor(-1);
			$jacocoInit[21] = true;
			menu.addMenuItem(openItem2);
			$jacocoInit[22] = true;
			break;
		default:
			$jacocoInit[1] = true;
			break;
		}
		$jacocoInit[23] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(-7640965849823081619L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$5", 24);
			$jacocoData = probes;
		}
		return probes;
	}
}
